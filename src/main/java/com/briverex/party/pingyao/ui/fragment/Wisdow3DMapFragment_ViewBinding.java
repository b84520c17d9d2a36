/*
 * Connects a Wisdow3DMapFragment to the views in its layout and disconnects it later. The
 * constructor finds each required view by id, casts it to the field's type and stores it in the
 * fragment. Three views, the search bar, the info panel and the positioning button, also get click
 * listeners that forward to the fragment's onClick. These three are also kept in this object's own
 * fields so unbind can remove their listeners. unbind nulls the fragment's fields and its own, and
 * throws if it is called twice.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.briverex.party.pingyao.R;

public class Wisdow3DMapFragment_ViewBinding implements Unbinder {
  private Wisdow3DMapFragment target;

  private View layoutSearchView;

  private View pointInfoLayoutView;

  private View positioningView;

  public Wisdow3DMapFragment_ViewBinding(final Wisdow3DMapFragment target, View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", TextureMapView.class);
    target.iconSearch = Utils.findRequiredViewAsType(source, R.id.icon_search, "field 'iconSearch'", ImageView.class);
    // The search bar is found once as a plain View and then cast, so the same instance serves both
    // as the field and as the click target; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layoutSearch' and method 'onClick'");
    target.layoutSearch = Utils.castView(view, R.id.layout_search, "field 'layoutSearch'", LinearLayout.class);
    layoutSearchView = view;
    // DebouncingOnClickListener ignores repeat clicks until the main thread has run again, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.orgName = Utils.findRequiredViewAsType(source, R.id.org_name, "field 'orgName'", TextView.class);
    target.orgAddress = Utils.findRequiredViewAsType(source, R.id.org_address, "field 'orgAddress'", TextView.class);
    target.orgContactPerson = Utils.findRequiredViewAsType(source, R.id.org_contact_person, "field 'orgContactPerson'", TextView.class);
    target.orgContactNum = Utils.findRequiredViewAsType(source, R.id.org_contact_num, "field 'orgContactNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_point_info, "field 'pointInfoLayout' and method 'onClick'");
    target.pointInfoLayout = view;
    pointInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The positioning button has no field in the fragment and is reached only through this
    // listener.
    view = Utils.findRequiredView(source, R.id.positioning, "method 'onClick'");
    positioningView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    Wisdow3DMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.iconSearch = null;
    target.layoutSearch = null;
    target.emptyView = null;
    target.orgName = null;
    target.orgAddress = null;
    target.orgContactPerson = null;
    target.orgContactNum = null;
    target.pointInfoLayout = null;

    // Removing the listeners drops the views' references back to the fragment through the
    // anonymous listeners.
    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
    pointInfoLayoutView.setOnClickListener(null);
    pointInfoLayoutView = null;
    positioningView.setOnClickListener(null);
    positioningView = null;
  }
}
