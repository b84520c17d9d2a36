/*
 * Shows one party activity in a lazily loaded fragment: its poster, a status badge, its title and
 * a menu list, with a poster tap that opens the images and a submit button that sends a join
 * request. initViews reads activity_id from the arguments, and loadData requests that activity's
 * detail. onLoadResult handles two kinds of result: a PartyActivityDetail fills the views and
 * stores the poster URLs, and a BaseBean shows a toast with the outcome. imageUrls is shared by
 * onLoadResult and onClick, so poster taps do nothing until a detail with pictures has arrived.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.ActivityDetailMenuAdapter;
import com.briverex.party.pingyao.bean.BaseBean;
import com.briverex.party.pingyao.bean.PartyActivityDetail;
import com.briverex.party.pingyao.presenter.PartyActivityPresenter;
import com.briverex.party.pingyao.ui.activity.ImageBrowerActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ImageLoader2;
import com.briverex.party.pingyao.util.ToastUtil;

public class PartyActivityDetailFragment extends LazyLoadFragment {
    @BindView(R.id.poster)
    ImageView poster;

    @BindView(R.id.iv_status)
    ImageView ivStatus;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.bt_submit)
    Button btSubmit;

    private ActivityDetailMenuAdapter menuAdapter;
    private PartyActivityPresenter presenter;
    private int activityId;
    /**
     * Holds the mobilePic value split on commas; it stays null until a detail with a non-empty
     * mobilePic has loaded.
     */
    private String[] imageUrls;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_party_activity_deail;
    }

    @Override
    public void setLoadState(int state) {

    }

    @Override
    public void initViews(View rootView) {
        // getArguments must be non-null; a missing activity_id key gives 0.
        activityId = getArguments().getInt("activity_id");
        menuAdapter=new ActivityDetailMenuAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(menuAdapter);
        DividerItemDecoration decoration = new DividerItemDecoration(activity,
                R.drawable.listdivider2, LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(decoration);
        presenter=new PartyActivityPresenter(this);
    }

    @Override
    public void loadData() {
        presenter.getPartyActivityDetail(activityId);
    }
    /**
     * The click listeners set by the binding class call this method for both the poster and the
     * submit button.
     */
    @OnClick({R.id.poster,R.id.bt_submit})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.poster) {
            if (imageUrls!=null){
                Intent intent = new Intent(activity, ImageBrowerActivity.class);
                intent.putExtra("images_urls", imageUrls);
                startActivity(intent);
            }
        } else if (id == R.id.bt_submit) {
            // The join result comes back as the BaseBean branch of onLoadResult.
            presenter.joinPartyActivity(activityId);
        }

    }

    @Override
    public void onLoadResult(Object data) {
        super.onLoadResult(data);
        if (data==null){
            return;
        }
        // PartyActivityDetail is tested first, so even if it were a BaseBean subtype it would
        // still take this branch.
        if (data instanceof PartyActivityDetail){
            PartyActivityDetail detail= CommonUtil.cast(data);
            title.setText(detail.name);
            // Only an exact match of this literal selects image_going; any other status, including
            // null, selects image_end.
            if ("未开始".equals(detail.status)){
                ivStatus.setBackgroundResource(R.drawable.image_going);
            }else {
                ivStatus.setBackgroundResource(R.drawable.image_end);
            }
            if (!TextUtils.isEmpty(detail.mobilePic)){
                // For example, "a.jpg,b.jpg" loads a.jpg as the poster and stores both URLs;
                // String.split drops trailing empty parts, so "a.jpg," stores only a.jpg.
                String url = detail.mobilePic.split(",")[0];
                ImageLoader2.loadImage(poster,activity,url);
                imageUrls=detail.mobilePic.split(",");
            }
            // String.valueOf turns a null address into the text "null" instead of throwing.
            Log.i(className,String.valueOf(detail.address));
            menuAdapter.setActivityDetail(detail);
        }else if (data instanceof BaseBean){
            BaseBean bean = CommonUtil.cast(data);
            // The match on "ok" is exact and case-sensitive; any other result shows the message
            // from the bean instead.
            if ("ok".equals(bean.result)){
                ToastUtil.showToast(activity,"报名成功");
            }else {
                ToastUtil.showToast(activity,bean.msg);
            }
        }
    }
}
