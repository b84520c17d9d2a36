/*
 * Hosts one of several list or detail fragments in a single holder, chosen by an integer type from
 * the launching intent. onCreate reads the type (default 101) and an optional bundle named datas.
 * showFragment then clears the back stack and swaps in a fresh fragment for that type. Types 107
 * to 109 take their inputs from that bundle, type 110 receives the activity, and the rest are
 * built with no arguments.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melsadex.join.homed.mobile.pingyao.media.BrowseImageFragment;
import com.melsadex.join.homed.mobile.pingyao.media.SeriesListFragment;
import com.melsadex.join.homed.mobile.pingyao.setting.SetFragment;
import com.melsadex.join.homed.mobile.pingyao.user.FavoriteListFragment;
import com.melsadex.join.homed.mobile.pingyao.user.HistoryListFragment;
import com.melsadex.join.homed.mobile.pingyao.user.OfflineListFragment;
import com.melsadex.join.homed.mobile.pingyao.user.OrderListFragment;

public class MyHomeActivity extends BaseActivity {
    /**
     * Set only in onCreate from the intent's type extra. showFragment takes its type as a
     * parameter and does not update this field.
     */
    private int fragmentType = 101;//101.观看记录  102.我的收藏  103.离线缓存  104.我的订单  105.会员中心  106.消息列表
    /**
     * The intent's datas bundle. Types 107, 108 and 109 read it, so it has to be present when the
     * activity opens with those types.
     */
    Bundle extras;

    /**
     * Public so other code can switch the content. The back stack is popped for every type, even
     * when an unknown type or a matching fragment already in place leaves the holder unchanged.
     */
    public void showFragment(int type) {
        BaseFragment newFragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragment_holder);
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        switch (type) {
            case 101:
                // When a fragment of the requested class already fills the holder, newFragment stays
                // null and the existing instance is kept unchanged.
                if (!(currentFragment instanceof HistoryListFragment)) {
                    newFragment = new HistoryListFragment();
                }
                break;
            case 102:
                if (!(currentFragment instanceof FavoriteListFragment)) {
                    newFragment = new FavoriteListFragment();
                }
                break;
            case 103:
                if (!(currentFragment instanceof OfflineListFragment)) {
                    newFragment = new OfflineListFragment();
                }
                break;
            case 104:
                if (!(currentFragment instanceof OrderListFragment)) {
                    newFragment = new OrderListFragment();
                }
                break;
            case 105:
                if (!(currentFragment instanceof MemberFragment)) {
                    newFragment = new MemberFragment();
                }
                break;
            case 106:
                if (!(currentFragment instanceof MessageListFragment)) {
                    newFragment = new MessageListFragment();
                }
                break;
            case 107://海报和剧照
                if (!(currentFragment instanceof PosterFragment)) {
                    newFragment = PosterFragment.newInstance(extras.getStringArrayList("urls"));
                }
                break;
            case 108://查看大图
                if (!(currentFragment instanceof BrowseImageFragment)) {
                    // Example: urls [a, b, c] with position 2 passes that list and 2. The position
                    // defaults to 0 when the extra is absent.
                    newFragment = BrowseImageFragment.newInstance(extras.getStringArrayList("urls"), extras.getInt("position",0));
                }
                break;
            case 109:
                if (!(currentFragment instanceof SeriesListFragment)) {
                    newFragment = SeriesListFragment.newInstance(extras);
                }
                break;
            case 110://设置
                if (!(currentFragment instanceof SetFragment)) {
                    newFragment = SetFragment.newInstance(this);
                }
                break;
            default:
                break;
        }
        if (newFragment == null)
            return;
        // Uses plain commit(), so this must be called before the activity saves its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, newFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home);
        fragmentType = getIntent().getIntExtra("type", 101);
        extras = getIntent().getBundleExtra("datas");
        showFragment(fragmentType);
    }
}
