/*
 * A fragment whose whole view is one TextView at size 30. It shows the "index" string argument, or
 * "fragment" when that value is absent, and getArguments() must be non-null.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TabFragment extends Fragment {
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    TextView text = new TextView(inflater.getContext());

    text.setText(getArguments().getString("index", "fragment"));

    text.setTextSize(30.0f);

    return text;
  }
  
}
