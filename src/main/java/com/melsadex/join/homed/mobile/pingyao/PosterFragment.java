/*
 * Shows a grid of image URLs passed in through the arguments. Tapping a cell opens a popup over
 * the grid with the whole list and the tapped position. newInstance stores the list under the key
 * data. onCreateView reads it back before inflating the view and wiring the title, back button and
 * grid adapter.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.widget.ImagePopupWindow;
import com.melsadex.join.homed.mobile.pingyao.widget.RatioImageView;
import com.melsadex.join.homed.util.ViewStyler;

import java.util.ArrayList;
import java.util.List;

public class PosterFragment extends BaseFragment {
    public static String TAG = PosterFragment.class.getSimpleName();
    private TextView backButton, titleText;
    private GridView gridView;
    private List<String> posters;

    /**
     * The cast needs the list to be an ArrayList, and any other List type throws
     * ClassCastException here. MyHomeActivity passes the result of getStringArrayList, which is an
     * ArrayList.
     */
    public static PosterFragment newInstance(List<String> list) {
        PosterFragment fragment = new PosterFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("data", (ArrayList<String>) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {
        backButton = (TextView) view.findViewById(R.id.title_back);
        ViewStyler.applyStyle(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText("\u6d77\u62a5\u548c\u5267\u7167(" + 60 + ")");
        gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setAdapter(new PosterAdapter(posters));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read before initViews because the adapter created there takes this
        // list.
        posters = getArguments().getStringArrayList("data");
        View view = inflater.inflate(R.layout.fragment_poster, container, false);
        initViews(view);
        return view;
    }

    /**
     * Holds the same list instance as the fragment, so the grid cells and the popup index the same
     * entries.
     */
    class PosterAdapter extends BaseAdapter {
        List<String> posters;

        public PosterAdapter(List<String> posters) {
            this.posters = posters;
        }

        @Override
        public int getCount() {
            return posters.size();
        }

        @Override
        public Object getItem(int position) {
            return posters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated for every position and convertView is not reused.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_poster, parent, false);
            final RatioImageView img = (RatioImageView) view.findViewById(R.id.img);
            view.setPadding((int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(0));
            // Null or empty URLs leave the image unloaded, but the cell still gets its click
            // listener.
            if (!TextUtils.isEmpty(posters.get(position)))
                ImageLoader3.getInstance(img.getContext()).loadImage(posters.get(position), img);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup gets the fragment's full list and this cell's position. It is
                    // anchored at the bottom centre of the grid's window.
                    ImagePopupWindow window = new ImagePopupWindow(getActivity(), PosterFragment.this.posters, position, 0);
                    window.showAtLocation(gridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
            return view;
        }
    }

}
