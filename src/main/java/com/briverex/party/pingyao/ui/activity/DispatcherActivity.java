/*
 * Hosts one of several screens in a single activity: initViews reads the integer extra
 * "FragmentType", sets the title text, builds the matching fragment with any arguments copied from
 * the intent extras, and places it in R.id.fragment_holder through one fragment transaction. Most
 * cases assign the local fragment and leave the replace to the shared step after the switch. Cases
 * 260, 265 and 274 instead call replace inside their own case and leave fragment null. The back
 * arrow in the title bar is made visible here, and tapping it finishes the activity.
 */
package com.briverex.party.pingyao.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.ui.fragment.AddInteractionFragment;
import com.briverex.party.pingyao.ui.fragment.AlterPwdFragment;
import com.briverex.party.pingyao.ui.fragment.AppUpdateFragment;
import com.briverex.party.pingyao.ui.fragment.BranchInfoFragment;
import com.briverex.party.pingyao.ui.fragment.CoursewareStatFragment;
import com.briverex.party.pingyao.ui.fragment.InteractionDetailFragment;
import com.briverex.party.pingyao.ui.fragment.MsgCenterFragment;
import com.briverex.party.pingyao.ui.fragment.PartyActivityDetailFragment;
import com.briverex.party.pingyao.ui.fragment.PartyOrgInfoFragment;
import com.briverex.party.pingyao.ui.fragment.newversion.ContactDetailFragment;
import com.briverex.party.pingyao.ui.fragment.statistics.CourseStatFragment;
import com.briverex.party.pingyao.ui.fragment.statistics.NoticeStatFragment;
import com.briverex.party.pingyao.ui.fragment.statistics.SelfStatFragment;
import com.briverex.party.pingyao.ui.fragment.statistics.StudyStatFragment;

import java.io.Serializable;

public class DispatcherActivity extends BaseActivity {

    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.fragment_holder)
    FrameLayout fragmentHolder;

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_dispatcher;
    }

    @Override
    public void initViews() {

        // The transaction is begun before the type is known so every case can add to it; it is
        // committed once at the end, or never when the type matches no case.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        titleBack.setVisibility(View.VISIBLE);

        // Stays null in the cases that call replace themselves, so the shared replace after the
        // switch is skipped and the holder is not replaced twice.
        LazyLoadFragment fragment = null;

        // A missing extra gives 0, which matches no case and falls through to default.
        int type = getIntent().getIntExtra("FragmentType", 0);
        switch (type) {
            case 257: {
                titleText.setText("修改密码");
                fragment = new AlterPwdFragment();
                break;
            }
            case 258: {
                titleText.setText("消息中心");
                fragment = new MsgCenterFragment();
                break;
            }
            case 259: {
                titleText.setText("版本更新");
                fragment = new AppUpdateFragment();
                break;
            }
            case 260: {
                titleText.setText("详情");

                // Unlike case 261, the id goes through the fragment constructor rather than an
                // arguments bundle; -1 is passed when the extra is absent.
                int interactionId = getIntent().getIntExtra("interaction_id", -1);
                transaction.replace(R.id.fragment_holder, new InteractionDetailFragment(interactionId));

                break;
            }
            case 261: {
                titleText.setText("党员活动");

                // The id, or -1 if absent, is forwarded in the arguments bundle under the same key
                // it had in the intent.
                int activityId = getIntent().getIntExtra("activity_id", -1);
                fragment = new PartyActivityDetailFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("activity_id", activityId);
                fragment.setArguments(bundle);
                break;
            }
            case 262: {
                titleText.setText("我的支部");
                fragment = new BranchInfoFragment();
                break;
            }
            case 263: {
                titleText.setText("党组织信息");
                // Forwarded as is; if the extra is missing, the fragment receives null under
                // "org_info".
                Serializable orgBean = getIntent().getSerializableExtra("org_info");

                fragment = new PartyOrgInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("org_info", orgBean);
                fragment.setArguments(bundle);
                break;
            }
            case 264: {
                titleText.setText("发表学习交流");
                fragment = new AddInteractionFragment();
                break;
            }
            case 265: {
                titleText.setText("党员学习统计");
                // Four extras are forwarded under their intent keys; the int ones default to -1,
                // and stat_time is null when absent.
                int orgId = getIntent().getIntExtra("org_id", -1);
                String time = getIntent().getStringExtra("stat_time");
                final int statType = getIntent().getIntExtra("stat_type", -1);
                final int category = getIntent().getIntExtra("category", -1);
                StudyStatFragment statFragment = new StudyStatFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("org_id", orgId);
                bundle.putString("stat_time", time);
                bundle.putInt("stat_type", statType);
                bundle.putInt("category", category);
                statFragment.setArguments(bundle);
                // Placed directly with replace, so fragment stays null and the shared replace is
                // skipped.
                transaction.replace(R.id.fragment_holder, statFragment);
                break;
            }
            case 273: {
                titleText.setText("课程排行统计");
                String time = getIntent().getStringExtra("stat_time");
                final int statType = getIntent().getIntExtra("stat_type", -1);
                // Cases 273 and 272 forward only stat_time and stat_type, and they reach the
                // holder through the shared replace by assigning fragment, which requires these
                // classes to be LazyLoadFragment subtypes.
                CourseStatFragment statFragment = new CourseStatFragment();
                Bundle bundle = new Bundle();
                bundle.putString("stat_time", time);
                bundle.putInt("stat_type", statType);
                statFragment.setArguments(bundle);
                fragment = statFragment;
                break;
            }

            case 272: {
                titleText.setText("课件排行统计");
                String time = getIntent().getStringExtra("stat_time");
                final int statType = getIntent().getIntExtra("stat_type", -1);
                CoursewareStatFragment statFragment = new CoursewareStatFragment();
                Bundle bundle = new Bundle();
                bundle.putString("stat_time", time);
                bundle.putInt("stat_type", statType);
                statFragment.setArguments(bundle);
                fragment = statFragment;
                break;
            }

            case 274: {
                titleText.setText("通知公告统计");
                String time = getIntent().getStringExtra("stat_time");
                final int statType = getIntent().getIntExtra("stat_type", -1);
                // Same extras as case 273 plus org_id, with -1 when absent; like case 265, the
                // fragment is placed directly below.
                int orgId = getIntent().getIntExtra("org_id", -1);
                NoticeStatFragment statFragment = new NoticeStatFragment();
                Bundle bundle = new Bundle();
                bundle.putString("stat_time", time);
                bundle.putInt("stat_type", statType);
                bundle.putInt("org_id", orgId);
                statFragment.setArguments(bundle);
                transaction.replace(R.id.fragment_holder, statFragment);
                break;
            }
            case 275: {
                titleText.setText("党员信息");
                fragment = new ContactDetailFragment();
                break;
            }
            case 276: {
                titleText.setText("个人统计");
                fragment = new SelfStatFragment();
                break;
            }
            default:
                // unknown type: nothing is shown and the transaction is not committed
                return;
        }

        // Null only for cases 260, 265 and 274, which have already replaced the holder.
        if (fragment != null) {
            transaction.replace(R.id.fragment_holder, fragment);
        }

        // Reached for every matched type; commit schedules the change rather than applying it
        // immediately.
        transaction.commit();
    }

    @OnClick({R.id.title_back})
    public void onClick(View view) {
        // Tapping title_back closes the screen without setting a result.
        if (view.getId() == R.id.title_back) {
            finish();
        }

    }
}
