/*
 * Shows a party member's details. onResume reads orgId and userId from the launch intent and asks
 * OrganizationPresenter to load that member, and the presenter returns the result through the
 * LoadCallback methods. onLoadResult passes it to showUserDetail, which fills the header views,
 * loads the avatar and puts one of two detail fragments into the fragment_holder container with
 * the same ids. The ids are kept in fields, so the fragment arguments depend on onResume having
 * set them first.
 */
package com.briverex.party.pingyao.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.bean.PartyUserDetail;
import com.briverex.party.pingyao.presenter.OrganizationPresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.util.ImageLoader2;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.ui.fragment.NormalCpntactDetail;
import com.briverex.party.pingyao.ui.fragment.SpecialDetailFragment;
import de.hdodenhof.circleimageview.CircleImageView;

public class ContactDetailActivity extends BaseActivity implements LoadCallback {

    /**
     * Set in onResume from the intent extra, or -1 when the extra is absent, and passed on to the
     * detail fragment.
     */
    int userId;
    @BindView(R.id.circlr_icon)
    CircleImageView icon;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.job)
    TextView job;
    @BindView(R.id.title_text)
    TextView title;
    @BindView(R.id.title_back)
    ImageView back;
    @BindView(R.id.gender)
    ImageView ivGender;

    OrganizationPresenter presenter;
    int orgId;
    @BindView(R.id.fragment_holder)
    FrameLayout frameLayout;

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_contact_detail;
    }

    public void showUserDetail(PartyUserDetail user) {
        if (user != null) {
            FragmentTransaction ft;
            LazyLoadFragment fragment;
            // Any gender other than "男", including null, shows the female icon.
            if ("男".equals(user.gender)) {
                ivGender.setBackgroundResource(R.drawable.male);
            } else {
                ivGender.setBackgroundResource(R.drawable.female);
            }
            name.setText(user.name);
            job.setText(user.administrationJob);
            // A null mobilePicUrl loads no picture. Only the text before the first comma is used, so
            // "a,b" gives "a", with the address then replaced.
            if (user.mobilePicUrl != null) {
                Log.i(TAG,user.mobilePicUrl.split(",")[0].replace("10.71.54.202","203.0.113.10"));
                ImageLoader2.loadImage(icon,this,user.mobilePicUrl.split(",")[0].replace("10.71.54.202","203.0.113.10"));
            }
            // powerFlag 0 selects NormalCpntactDetail and any other value selects
            // SpecialDetailFragment. Both receive identical orgId and userId arguments.
            if (user.powerFlag == 0) {
                ft =
                        getSupportFragmentManager().beginTransaction();
                fragment =  new NormalCpntactDetail();
                Bundle bd = new Bundle();
                bd.putInt("orgId", orgId);
                bd.putInt("userId", userId);
                fragment.setArguments(bd);
            } else {
                ft =
                        getSupportFragmentManager().beginTransaction();
                fragment =  new SpecialDetailFragment();
                Bundle bd = new Bundle();
                bd.putInt("orgId", orgId);
                bd.putInt("userId",userId);
                fragment.setArguments(bd);
            }

            // replace removes whatever fragment the container held, so a repeated load still
            // leaves only one detail fragment.
            ft.replace(R.id.fragment_holder, fragment);
            ft.commit();
        }

    }


    @Override
    public void initView() {
        title.setText(getResources().getString(R.string.title_detail));
        back.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        presenter = new OrganizationPresenter(this);
    }

    @OnClick(R.id.title_back)
    public void onClick(View view) {
        // Closes the screen only for the back arrow's id.
        if (view.getId() == R.id.title_back)
            finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked because presenter stays null until initView runs.
        if (presenter != null)
            presenter.unsubscribe();
    }


    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadResult(Object dataObject) {

        // A null result passes through, and showUserDetail then does nothing. Any other object
        // that is not a PartyUserDetail makes this cast throw ClassCastException.
        showUserDetail((PartyUserDetail) dataObject);

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            orgId = getIntent().getIntExtra("orgId", -1);
            userId = getIntent().getIntExtra("userId", -1);
            // The load starts only when both extras are present.
            if (userId != -1 && orgId != -1) {
                presenter.loadPartyUserDetail(orgId, userId);

            }
            // Clearing the intent makes getIntent return null on later resumes, so the detail
            // loads once instead of every time the screen returns to the front.
            setIntent(null);
        }
    }
}
