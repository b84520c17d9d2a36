/*
 * Connects a PartyActivityDetailFragment's layout to the fragment: it fills the poster, status,
 * title, list and submit button fields, and sends taps on the poster and on the submit button to
 * the fragment's onClick. The constructor looks up each id under source and casts it to the
 * field's type, failing with the given description if an id is missing or a type does not match.
 * The two clickable views are kept in their own fields so that unbind can remove their listeners.
 * unbind nulls every field it set, clears both listeners, and throws if it is called a second
 * time.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PartyActivityDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null means the bindings are already cleared.
   */
  private PartyActivityDetailFragment target;

  /**
   * Kept only so unbind can detach the poster's click listener.
   */
  private View posterView;

  private View submitView;

  public PartyActivityDetailFragment_ViewBinding(final PartyActivityDetailFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.poster, "field 'poster' and method 'onClick'");
    target.poster = Utils.castView(view, R.id.poster, "field 'poster'", ImageView.class);
    posterView = view;
    // The debounced listener drops rapid repeat taps, so a quick double tap on the poster opens
    // the image browser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The same view variable is reused; its previous value is already saved in posterView.
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onClick'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    submitView = view;
    // Debouncing here keeps a fast double tap from sending two join requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PartyActivityDetailFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.ivStatus = null;
    target.title = null;
    target.recyclerView = null;
    target.btSubmit = null;

    // Clearing the listeners drops the anonymous listeners' references to the fragment.
    posterView.setOnClickListener(null);
    posterView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
