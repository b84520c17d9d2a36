/*
 * Shows a swipeable gallery of image URLs, opened at a chosen index, with a one-based
 * "current/total" counter in the title. newInstance packs the URL list and the start index into
 * the arguments. onCreateView unpacks them, and initViews wires the ViewPager, its
 * ImagePagerAdapter and the title and menu controls. The adapter builds one ImageView per page and
 * loads that page's URL into it. Tapping any page shows or hides the title bar and the
 * share/download menu together, while the page listener keeps the counter and the position field
 * in step with the visible page.
 */
package com.melsadex.join.homed.mobile.pingyao.media;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;

import java.util.ArrayList;
import java.util.List;

public class BrowseImageFragment extends BaseFragment implements View.OnClickListener{
    public final String TAG = BrowseImageFragment.class.getSimpleName();
    private ViewPager viewPager;
    private List<String> imageUrls = new ArrayList<>();
    private int position = 0;
    private TextView titleText,backButton,rightButton;
    private View newTitleView,popMenuView;
    private TextView shareButton,downloadButton;

    /**
     * The list must be an ArrayList because it is cast to one for the Bundle; any other List
     * implementation throws ClassCastException here.
     */
    public static BrowseImageFragment newInstance(List<String> imageUrls, int position) {
        final BrowseImageFragment f = new BrowseImageFragment();
        final Bundle args = new Bundle();
        args.putInt("position", position);
        args.putStringArrayList("urls", (ArrayList<String>) imageUrls);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = null;

        // Assumes the fragment was built by newInstance; without arguments, getArguments() returns
        // null and this line throws.
        position = getArguments().getInt("position");
        imageUrls = getArguments().getStringArrayList("urls");

        contextView = inflater.inflate(R.layout.image_pager, container, false);
        initViews(contextView);
        return contextView;
    }
    private void initViews(View view){
        viewPager = (ViewPager) view.findViewById(R.id.image_pager);
        titleText = (TextView) view.findViewById(R.id.title_text);
        // The adapter holds the same list reference as imageUrls, so the page count follows that
        // list.
        pagerAdapter = new ImagePagerAdapter(imageUrls);
        viewPager.setAdapter(pagerAdapter);
        newTitleView = (View)view.findViewById(R.id.newtitle1);
        // The title bar and the menu start hidden, and the page tap listener in the adapter
        // reveals them.
        newTitleView.setVisibility(View.INVISIBLE);
        popMenuView = (View)view.findViewById(R.id.popMenuView);
        popMenuView.setVisibility(View.INVISIBLE);
        shareButton = (TextView)view.findViewById(R.id.share);
        downloadButton = (TextView)view.findViewById(R.id.download);
        backButton = (TextView)view.findViewById(R.id.title_back);
        rightButton = (TextView)view.findViewById(R.id.title_right);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        com.melsadex.join.homed.util.ViewStyler.apply(backButton);
        com.melsadex.join.homed.util.ViewStyler.apply(shareButton);
        com.melsadex.join.homed.util.ViewStyler.apply(downloadButton);
        // Index 0 needs the counter set by hand: setCurrentItem(0) on a pager already at 0 selects
        // no new page, so onPageSelected would not fire. Any other start index gets its counter
        // from that callback.
        if(position==0) {
            titleText.setText("1/"+imageUrls.size());
        }
        rightButton.setVisibility(View.INVISIBLE);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Converts the zero-based page index to the one-based counter; for example, page 2
                // of 5 URLs shows "3/5".
                titleText.setText((i+1)+"/"+imageUrls.size());
                position = i;
            }
        });
        // Must run after the page listener is attached, so that a nonzero start index updates the
        // counter and the position field.
        viewPager.setCurrentItem(position);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                getActivity().onBackPressed();
            }
        });
    }

    private ImagePagerAdapter pagerAdapter;

    /**
     * Receives taps from the share and download buttons registered in initViews.
     */
    @Override
    public void onClick(View view) {
        view.getId();
    }

    class ImagePagerAdapter extends PagerAdapter {
        List<String> urls;

        public ImagePagerAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the ImageView returned by instantiateItem, so it can be removed from the
            // container directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated with attachToRoot false so that it can be added explicitly below and then
            // returned as the page key.
            ImageView imageView = (ImageView) LayoutInflater.from(view.getContext()).inflate(R.layout.pager_item_image, view, false);
            // An empty or null URL leaves the page as a blank ImageView, with no load started.
            if(!TextUtils.isEmpty(urls.get(position))) {
                ImageLoader3.getInstance(imageView.getContext()).displayImage(urls.get(position), imageView);
            }
            // Tapping the image toggles the title bar and the menu together.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title bar's visibility decides which way to switch, and the menu is set
                    // to match, so the two stay in step.
                    if(newTitleView.getVisibility()==View.INVISIBLE){
                        newTitleView.setVisibility(View.VISIBLE);
                        popMenuView.setVisibility(View.VISIBLE);
                    }else{
                        newTitleView.setVisibility(View.INVISIBLE);
                        popMenuView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            view.addView(imageView, 0);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, so an identity comparison matches a view to its
            // key.
            return view == object;
        }

    }
}
