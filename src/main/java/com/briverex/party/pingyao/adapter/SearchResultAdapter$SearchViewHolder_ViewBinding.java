/*
 * Looks up the three views of a search result row inside the given root view, stores them in the
 * holder's fields, and clears those fields on unbind. Each lookup is required and typed, so a
 * missing id or a view of another class fails the binding, and the quoted field name labels that
 * failure.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class SearchResultAdapter$SearchViewHolder_ViewBinding implements Unbinder {
  private SearchResultAdapter.SearchViewHolder target;

  public SearchResultAdapter$SearchViewHolder_ViewBinding(SearchResultAdapter.SearchViewHolder target,
      View source) {
    this.target = target;

    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    target.tv_job = Utils.findRequiredViewAsType(source, R.id.tv_result_job, "field 'tv_job'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultAdapter.SearchViewHolder target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_search = null;
    target.tv_result = null;
    target.tv_job = null;
  }
}
