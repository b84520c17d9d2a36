/*
 * Connects a MenuAdapter.MenuHolder to the views of its row: the constructor looks up the name
 * text, the menu_item_more image and the counter text by id and stores them in the holder's
 * fields, and unbind sets them back to null. unbind works only once after construction.
 */
package com.briverex.party.pingyao.adapter.mycenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class MenuAdapter$MenuHolder_ViewBinding implements Unbinder {
  private MenuAdapter.MenuHolder target;

  public MenuAdapter$MenuHolder_ViewBinding(MenuAdapter.MenuHolder target, View source) {
    this.target = target;

    // If the layout lacks an id or holds a different view type there, the lookup throws at once
    // with a message naming the field.
    target.menuItemName = Utils.findRequiredViewAsType(source, R.id.menu_item_name, "field 'menuItemName'", TextView.class);
    target.menuItemMore = Utils.findRequiredViewAsType(source, R.id.menu_item_more, "field 'menuItemMore'", ImageView.class);
    target.menuItemNum = Utils.findRequiredViewAsType(source, R.id.menu_item_num, "field 'menuItemNum'", TextView.class);
  }

  @Override
  public void unbind() {
    MenuAdapter.MenuHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind call fails on the check above.
    this.target = null;

    target.menuItemName = null;
    target.menuItemMore = null;
    target.menuItemNum = null;
  }
}
