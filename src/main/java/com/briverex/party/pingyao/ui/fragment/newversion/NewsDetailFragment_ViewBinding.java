/*
 * Looks up the five views NewsDetailFragment declares (title, description, poster, poster author
 * and content) by id in the inflated layout. unbind clears all five again and may be called only
 * once; a second call throws IllegalStateException because target is nulled first.
 */
package com.briverex.party.pingyao.ui.fragment.newversion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class NewsDetailFragment_ViewBinding implements Unbinder {
  private NewsDetailFragment target;

  public NewsDetailFragment_ViewBinding(NewsDetailFragment target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing or the view has a different type, so the layout must
    // contain all five views.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.poster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'poster'", ImageView.class);
    target.posterAuthor = Utils.findRequiredViewAsType(source, R.id.poster_author, "field 'posterAuthor'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    NewsDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so no views are held after unbind.
    target.title = null;
    target.desc = null;
    target.poster = null;
    target.posterAuthor = null;
    target.content = null;
  }
}
