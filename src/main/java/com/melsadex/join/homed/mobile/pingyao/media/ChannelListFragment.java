/*
 * Shows the child types of the type found for AppConfig.liveTypeId as tabs over a pager of
 * ChannelViewPagerFragment pages, or shows an error page when that type is absent. onCreateView
 * binds the views, reads the type from MobileApplication and calls loadChannels. loadChannels
 * builds parallel title and id lists, installs a ChannelPagerAdapter and links it to the
 * TabPageIndicator. When the type is null, showErrorState hides the tabs and the pager and picks
 * an image and a message from the network state; the error page's refresh action re-reads the type
 * and retries. loadChannels also starts a Handler that re-posts itself every 120 seconds, which
 * onPause cancels and onResume restarts.
 */
package com.melsadex.join.homed.mobile.pingyao.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util2.NetworkUtil;
import com.melsadex.join.homed.mobile.pingyao.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.pingyao.widget.TabPageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class ChannelListFragment extends BaseFragment {
    public static String TAG = "ChannelListFragment";

    TabPageIndicator tabIndicator;
    ViewPager channelPager;
    List<String> titles = null;
    List<Integer> channelIds = null;
    /**
     * Twenty colour strings in "#rrggbb" form, laid out as four groups of five.
     */
    public static String[] CHANNEL_COLORS = {
            "#e886fa",
            "#dd67bf",
            "#b69ce7",
            "#bf8cf5",
            "#82bbfe",

            "#609de8",
            "#43bac8",
            "#2ab0c9",
            "#9492ff",
            "#7673fd",

            "#9bd05a",
            "#74b51d",
            "#d7c842",
            "#c3b005",
            "#f1a357",

            "#d67e28",
            "#fd8254",
            "#e65e2c",
            "#e78383",
            "#ca5858"
    };
    List<UserListObject.UserListItem> userItems = new ArrayList<UserListObject.UserListItem>();
    ChannelPagerAdapter pagerAdapter = null;
    TypeListObject.TypeChildren pType = null;
    /**
     * Given to the tab indicator in loadChannels; all three callbacks are empty, so tab changes
     * trigger nothing extra here.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private PageStateLayout pageStateLayout;
    private Handler refreshHandler;
    /**
     * Cleared by the first onRefreshed call from any page.
     */
    private boolean firstRefresh = true;
    /**
     * Starts true and is cleared after the first error toast, so at most one load-error toast
     * appears per fragment instance.
     */
    private boolean toastShown = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_channellist, container, false);
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.channel__indicator);
        channelPager = (ViewPager) view.findViewById(R.id.channel_pager);
        pType = MobileApplication.getTypeChildrenByLabelPosition(AppConfig.liveTypeId);
        pageStateLayout = (PageStateLayout)view.findViewById(R.id.page_state);
        pageStateLayout.setRefreshListener(new PageStateLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // The type is re-read before retrying. showContent runs first, and if the type is
                // still null, loadChannels calls showErrorState, which hides the tabs and pager
                // again.
                pType = MobileApplication.getTypeChildrenByLabelPosition(AppConfig.liveTypeId);
                showContent();
                loadChannels();
            }
        });
        loadChannels();
        return view;
    }

    private void showToast(String text){
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
    private void showErrorState(){
        tabIndicator.setVisibility(View.GONE);
        channelPager.setVisibility(View.GONE);
        int netState = NetworkUtil.getNetworkState(getActivity());
        // A state of 0 selects the not-connected page; any other state lets
        // NetworkUtil.isNetworkAvailable() choose between the server-exception page and the
        // network-disabled page.
        if (netState == 0) {
            pageStateLayout.setResources(R.drawable.image_network_not_connection,getResources().getString(R.string.network_disconnection),true).show();
        } else {
            if(NetworkUtil.isNetworkAvailable()){
                Log.d(TAG,"cannot connect Server");
                pageStateLayout.setResources(R.drawable.image_service_exception,getResources().getString(R.string.service_exception),true).show();
            }else{
                pageStateLayout.setResources(R.drawable.image_network_disable,getResources().getString(R.string.network_disable),true).show();
            }
        }
    }
    private void showContent(){
        tabIndicator.setVisibility(View.VISIBLE);
        channelPager.setVisibility(View.VISIBLE);
        // Hides the error page so the tabs and the pager become visible again.
        pageStateLayout.setVisibility(View.GONE);
    }

    public void loadChannels() {
        // Without a type there is nothing to list, so this returns before the adapter and the
        // refresh Handler are created.
        if(pType==null){
            showErrorState();
            return;
        }
        // Fresh lists are built on each call, so a retry does not append to the earlier titles.
        titles = new ArrayList<>();
        channelIds = new ArrayList<>();
        // Index 0 is a fixed first tab with channel id 0, placed ahead of the child types. For
        // example, a type with three children yields four tabs, with ids 0 and then the three
        // child ids in order.
        titles.add("喜爱");
        channelIds.add(0);
        if (pType != null&&pType.getChildren().size()>0) {
            for (TypeListObject.TypeChildren tp : pType.getChildren()) {
                titles.add(tp.getName());
                channelIds.add(tp.getId());
            }
        }
        if (channelIds.size() > 0) {
            // Uses the child fragment manager, so the page fragments are managed by this fragment.
            pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), titles, channelIds);
            channelPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.setOnPageChangeListener(pageChangeListener);
            tabIndicator.setViewPager(channelPager);
            // Opens on index 1, the first child type, rather than on the fixed tab at 0.
            channelPager.setCurrentItem(1);
        }
        // Re-schedules itself every two minutes until paused.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Removing pending messages before re-posting leaves one refresh queued, even if
                // onResume has posted a second one.
                if (msg.what == 0) {
                    channelPager.getCurrentItem();
                    refreshHandler.removeMessages(0);
                    refreshHandler.sendEmptyMessageDelayed(0, 120000);
                }
                super.handleMessage(msg);
            }
        };
        if (refreshHandler != null) {
            refreshHandler.sendEmptyMessageDelayed(0, 120000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (refreshHandler != null) {
            // Cancels the pending refresh so that no message arrives while paused; onResume posts
            // a new one 120 seconds out.
            refreshHandler.removeMessages(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshHandler != null) {
            refreshHandler.sendEmptyMessageDelayed(0, 120000);
        }
    }

    /**
     * Shared by every page the adapter creates.
     */
    ChannelListListener callback = new ChannelListListener() {
        @Override
        public void onRefreshed() {
            if(firstRefresh){
                firstRefresh=false;
            }
        }

        @Override
        public void onLoadError(String errorText) {
            // Only the first error text is shown; later errors from any page are dropped.
            if(toastShown){
                showToast(errorText);
                toastShown = false;
            }
        }
    };

    /**
     * The contract each ChannelViewPagerFragment uses to report a finished refresh or a load error
     * back to this fragment.
     */
    interface ChannelListListener {
        void onRefreshed();

        void onLoadError(String errorText);
    }

    /**
     * FragmentStatePagerAdapter creates pages on demand through getItem. titles and channelIds are
     * kept parallel, so position p pairs title p with id p.
     */
    class ChannelPagerAdapter extends FragmentStatePagerAdapter {
        List<String> titles = new ArrayList<>();
        List<Integer> channelIds = new ArrayList<>();

        public ChannelPagerAdapter(FragmentManager fm, List<String> titles, List<Integer> ids) {
            super(fm);
            // Holds the caller's list references in place of the empty initial lists.
            this.titles = titles;
            this.channelIds = ids;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its channel id and the shared callback.
            ChannelViewPagerFragment frag = ChannelViewPagerFragment.newInstance(channelIds.get(position));
            frag.setChannelStateListener(callback);
            return frag;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
