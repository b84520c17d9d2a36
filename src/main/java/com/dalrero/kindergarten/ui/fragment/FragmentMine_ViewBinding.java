/*
 * Connects FragmentMine's fields, string resources and click handlers to the inflated layout. The
 * constructor looks up each view by id and casts it into the target's field. It also wires
 * ListView row clicks to onOptionItemClick and clicks on choose_baby_layout and mine_top to
 * onClick, then reads the four menu names. unbind may run only once; it nulls the fields and
 * detaches the listeners through the saved view references.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentMine_ViewBinding implements Unbinder {
  private FragmentMine target;

  /**
   * Kept only so unbind can remove the listeners after the target's fields are nulled.
   */
  private View viewListview;
  private View viewChooseBaby;
  private View viewMineTop;

  public FragmentMine_ViewBinding(final FragmentMine target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.listview_mine_menu, "field 'listview' and method 'onOptionItemClick'");
    target.listview = Utils.castView(view, R.id.listview_mine_menu, "field 'listview'", ListView.class);
    viewListview = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onOptionItemClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_baby_layout, "field 'chooseBaby' and method 'onClick'");
    target.chooseBaby = Utils.castView(view, R.id.choose_baby_layout, "field 'chooseBaby'", LinearLayout.class);
    viewChooseBaby = view;
    // A debouncing listener filters rapid repeat clicks before calling the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.chooseBaby2 = Utils.findRequiredViewAsType(source, R.id.choose_baby_layout2, "field 'chooseBaby2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.mine_top, "field 'mineTop' and method 'onClick'");
    target.mineTop = view;
    viewMineTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.account = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'account'", TextView.class);
    target.accountLayout = Utils.findRequiredView(source, R.id.layout_account, "field 'accountLayout'");
    target.noLoginLayout = Utils.findRequiredView(source, R.id.layout_unlogin, "field 'noLoginLayout'");
    target.accountNum = Utils.findRequiredViewAsType(source, R.id.account_num, "field 'accountNum'", TextView.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'userIcon'", CircleImageView.class);
    target.tvChoose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'tvChoose'", TextView.class);

    // Menu names are resolved through the layout's own context.
    Resources res = source.getContext().getResources();
    target.alterPwd = res.getString(R.string.menu2_name);
    target.logout = res.getString(R.string.menu4_name);
    target.about = res.getString(R.string.menu1_name);
    target.status = res.getString(R.string.menu3_name);
  }

  @Override
  public void unbind() {
    FragmentMine target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.chooseBaby = null;
    target.chooseBaby2 = null;
    target.mineTop = null;
    target.account = null;
    target.accountLayout = null;
    target.noLoginLayout = null;
    target.accountNum = null;
    target.userIcon = null;
    target.tvChoose = null;

    ((AdapterView<?>) viewListview).setOnItemClickListener(null);
    viewListview = null;
    viewChooseBaby.setOnClickListener(null);
    viewChooseBaby = null;
    viewMineTop.setOnClickListener(null);
    viewMineTop = null;
  }
}
