/*
 * Runs the home screen: a Banner carousel and a title filled from school info that
 * SchoolInfoPresenterImpl fetches, and seven tiles that open attendance or web pages. Once
 * checkLogin passes, each tile click picks a web route and title for WebUrlActivity, or starts
 * AttendanceActivity directly. onResume and onHiddenChanged read the stored login flag every time:
 * when it is false they show a default image and an empty title. The presenter reports results
 * through the BaseView callbacks, and only onSuccess acts on them.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.bean.SchoolInfo;
import com.dalrero.kindergarten.ui.ControlListener;
import com.dalrero.kindergarten.presenter.SchoolInfoPresenterImpl;
import com.dalrero.kindergarten.presenter.view.BaseView;
import com.dalrero.kindergarten.ui.activity.AttendanceActivity;
import com.dalrero.kindergarten.ui.activity.WebUrlActivity;
import com.dalrero.kindergarten.ui.base.BaseFragment;
import com.dalrero.kindergarten.util.ActivityNavigator;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.Arrays;

/**
 * 首页fragment
 */

public class FragmentHome extends BaseFragment implements BaseView {
    @BindView(R.id.banner)
    Banner banner;
    /**
     * Becomes true only when the server returns at least one banner image; onHiddenChanged then
     * stops re-requesting, but onResume still requests while logged in.
     */
    private boolean bannerLoaded = false;
    /**
     * A single local drawable, used as the banner list whenever no server images apply.
     */
    private Integer[] defaultBanners = new Integer[]{R.drawable.xtc_06};
    private SchoolInfoPresenterImpl presenter;

    private ControlListener navigationCallback;

    @BindView(R.id.title_text)
    TextView title;

    @Override
    public Integer getLayoutId() {
        return R.layout.kindergarten_fragment_home;
    }

    /**
     * Style 1 and indicator gravity 6 are raw int values passed to the Banner library; slides
     * advance every 5000 ms.
     */
    private void initBanner() {
        // 设置banner样式
        banner.setBannerStyle(1);
        // 设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // 设置banner动画效果
        banner.setBannerAnimation(com.youth.banner.Transformer.Default);
        // 设置自动轮播
        banner.isAutoPlay(true);
        // 设置轮播时间
        banner.setDelayTime(5000);
        // 设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
    }

    /**
     * Loads whatever path the Banner passes, whether one of the drawable ids in defaultBanners or
     * a value from the school info list.
     */
    class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    @Override
    public void initView(View content) {
        initBanner();

        // The presenter receives this fragment as its view, so results arrive in onSuccess. It is
        // created here, in onCreateView, before onResume or onHiddenChanged can call
        // loadSchoolInfo.
        presenter = new SchoolInfoPresenterImpl(this);
    }

    public void setNavigationCallback(ControlListener callback) {
        this.navigationCallback = callback;
    }

    @OnClick({R.id.home_image1, R.id.home_image2, R.id.home_image3, R.id.home_image4,
            R.id.home_image5, R.id.home_image6,R.id.home_image7})
    public void onClick(final View v) {
        // 登录
        if (!checkLogin()) {
            return;
        }
        // intent stays null for home_image2, which starts AttendanceActivity itself, and for any
        // other id; null returns early, so no title is sent.
        Intent intent = null;
        String typeStr = "";
        switch (v.getId()) {
            case R.id.home_image1:{
                intent = new Intent(activity, WebUrlActivity.class);
                intent.putExtra("url",AppConfig.webUrl + "#/introduce");
				// Example: home_image1 sends url = AppConfig.webUrl + "#/introduce" and the
				// introduction string as title.
				typeStr = getString(R.string.introduction);
                break;}
            case R.id.home_image2: {
                ActivityNavigator.startActivity(activity, AttendanceActivity.class); //考勤统计
                break;
            }
            case R.id.home_image3: {
                intent = new Intent(activity, WebUrlActivity.class); //幼教监控
                intent.putExtra("url", AppConfig.webUrl + "#/online");
                typeStr = getResources().getString(R.string.monitor);
                break;
            }
            case R.id.home_image5: {
                intent = new Intent(activity, WebUrlActivity.class);//课程表
                intent.putExtra("url", AppConfig.webUrl + "#/class");
				typeStr = getString(R.string.schedule);
                break;
            }
            case R.id.home_image6: {
                intent = new Intent(activity, WebUrlActivity.class);//食谱
                intent.putExtra("url", AppConfig.webUrl + "#/recipe");
                typeStr = getString(R.string.recipe);
                break;
            }
            case R.id.home_image7: {
                intent = new Intent(activity, WebUrlActivity.class);//通知公告
                intent.putExtra("url", AppConfig.webUrl + "#/dynamic");
                typeStr = getString(R.string.notice);
                break;
            }
            case R.id.home_image4: {
                intent = new Intent(activity, WebUrlActivity.class);
                intent.putExtra("url", AppConfig.webUrl + "#/infant");
                typeStr = getString(R.string.youertd);
                break;
            }
            default:
                break;
        }
        if (intent == null) {
            return;
        }
        // WebUrlActivity receives two extras: "url" and "title".
        intent.putExtra("title", typeStr);
        activity.startActivity(intent);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown, a logged-out user gets the empty title and default
        // banner. School info is requested whenever the fragment is shown with no server banner
        // yet, whether or not the user is logged in.
        PreferenceHelper sp = PreferenceHelper.getInstance(activity, "user_preferences");
        boolean isLogin = (boolean) AppUtils.cast(sp.get("is_login", false));
        if (!hidden && !isLogin) {
            title.setText("");
            banner.setImages(Arrays.asList(defaultBanners));
            banner.start();
        }
        if (!hidden && !bannerLoaded) {
            presenter.loadSchoolInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceHelper sp = PreferenceHelper.getInstance(activity, "user_preferences");
        boolean isLogin = (boolean) AppUtils.cast(sp.get("is_login", false));
        // While logged out, defaults are shown without a request; while logged in, school info is
        // requested again on every resume.
        if (!isLogin) {
            title.setText("");
            banner.setImages(Arrays.asList(defaultBanners));
            banner.start();
        } else {
            presenter.loadSchoolInfo();
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSuccess(Object response) {
        // A null response is ignored. success false shows the default banner and leaves the title
        // unchanged, and null data changes nothing.
        if (response == null) {
            return;
        }
        SchoolInfo info = (SchoolInfo) AppUtils.cast(response);
        if (info.success) {
            SchoolInfo.SchoolData data = info.getObj();
            if (data == null) {
                return;
            }
            // An empty or missing image list leaves the banner untouched and bannerLoaded false,
            // but the title below is still updated.
            if (data.getValues() != null
                    && data.getValues().size() > 0) {
                bannerLoaded = true;
                banner.setImages(info.getObj().getValues());
                banner.start();
            }
            if (!TextUtils.isEmpty(data.getName())) {
                title.setText(data.getName());
            } else {
                // Falls back to the title_home_name string when the school name is null or empty.
                title.setText(getString(R.string.title_home_name));
            }
        } else {
            banner.setImages(Arrays.asList(defaultBanners));
            banner.start();
        }
    }
}
