/*
 * Hosts one class-circle child fragment under a two-title segment tab, plus an edit button that
 * controls posting. initView either reuses a child already in the container or adds a new
 * RecommendCircleFragment hidden, and loadData later shows it. The edit button opens
 * AddCircleActivity only for a logged-in teacher.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.dalrero.kindergarten.util.ToastUtil;
import com.dalrero.kindergarten.ui.activity.AddCircleActivity;
import com.dalrero.kindergarten.ui.base.BaseFragment;
import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeCircleFragment extends BaseFragment {

  private String[] tabTitles = {"关注", "推荐"};

  @BindView(R.id.fragment_holder) FrameLayout frameLayout;
  @BindView(R.id.segment_tab) SegmentTabLayout segmentTabLayout;
  @BindView(R.id.message) ImageView message;

  private List<Fragment> childFragments;

  @Override public void initView(View v) {
    childFragments = new ArrayList<>();
    segmentTabLayout.setTabData(tabTitles);
    // A child found in the container was re-created by the fragment manager; reusing it avoids
    // adding a second copy.
    Fragment restored = getChildFragmentManager().findFragmentById(R.id.fragment_holder);
    if (restored != null) {
      childFragments.add(restored);
      return;
    }
    childFragments.add(new RecommendCircleFragment());
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    // The child is added hidden so it stays invisible until loadData runs.
    transaction.add(R.id.fragment_holder, childFragments.get(0)).hide(childFragments.get(0));
    // Allows the commit after the state has been saved, at the cost that this change may be lost
    // on restore.
    transaction.commitAllowingStateLoss();
  }

  @Override public void loadData() {
    super.loadData();
    // Relies on initView having put a child at index 0.
    getChildFragmentManager().beginTransaction().show(childFragments.get(0)).commitAllowingStateLoss();
  }

  @Override public Integer getLayoutId() {
    return R.layout.kindergarten_fragment_home_circle;
  }

  @OnClick(R.id.edit) public void onClick(View view) {
    // is_login defaults to false when unset; the role is checked only after login.
    if ((Boolean) AppUtils.cast(PreferenceHelper.getInstance(activity, "user_preferences").get("is_login", false))) {
      if (AppConfig.role.equals("teacher"))
        startActivity(new Intent(activity, AddCircleActivity.class));
      else
        ToastUtil.showToast(activity, "只有老师才能发表班级圈");
    } else {
      ToastUtil.showToast(activity, "请先登录");
    }
  }
}
