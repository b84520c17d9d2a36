/*
 * Fills the five views of the article header row, a NewsDetailAdapter.NewsContentHolder, from its
 * layout, with no click handling. Unbind nulls these fields once, and any later call throws.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class NewsDetailAdapter$NewsContentHolder_ViewBinding implements Unbinder {
  private NewsDetailAdapter.NewsContentHolder target;

  public NewsDetailAdapter$NewsContentHolder_ViewBinding(NewsDetailAdapter.NewsContentHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the layout lacks the id or holds a view of
    // another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.poster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'poster'", ImageView.class);
    target.posterAuthor = Utils.findRequiredViewAsType(source, R.id.poster_author, "field 'posterAuthor'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    NewsDetailAdapter.NewsContentHolder target = this.target;
    // A null target shows the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
    target.poster = null;
    target.posterAuthor = null;
    target.content = null;
  }
}
