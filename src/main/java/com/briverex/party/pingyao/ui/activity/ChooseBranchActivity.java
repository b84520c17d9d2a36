/*
 * Shows the party organizations from OrganizationPresenter in a vertical list and returns the
 * tapped one to the calling screen. initView builds the adapter and list, then asks the presenter
 * for organizations with a null name. The presenter reports back through the LoadCallback methods,
 * and onLoadResult fills the adapter. A red hint line sits above the list as an adapter header.
 */
package com.briverex.party.pingyao.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.brvah.BranchListAdapter;
import com.briverex.party.pingyao.bean.ManageOrgRep;
import com.briverex.party.pingyao.presenter.OrganizationPresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.DensityUtils;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.ui.fragment.DividerItemDecoration;

public class ChooseBranchActivity extends BaseActivity implements LoadCallback {

    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private OrganizationPresenter presenter;
    private BranchListAdapter adapter;

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_choose_branch;
    }

    @Override
    public void initView() {
        titleBack.setVisibility(View.VISIBLE);
        titleText.setText("党组织选择");
        // Starts with no data; rows arrive later through setNewData in onLoadResult.
        adapter = new BranchListAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.listdivider2, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The presenter receives this activity as its LoadCallback. bindListeners must run after
        // the adapter exists because it registers listeners on it.
        presenter = new OrganizationPresenter(this);
        bindListeners();
        // Requests the organization list with a null name argument; the result arrives in
        // onLoadResult.
        presenter.loadManageOrgByName(null);
        // Converts 15 dp to pixels for this screen's density and uses the value as padding on all
        // four sides of the hint.
        int padding = DensityUtils.dpToPx(this,15);
        TextView hintTxt = new TextView(this);
        hintTxt.setText("点击选择、长按选择支部");
        hintTxt.setTextColor(getResources().getColor(R.color.red1));
        hintTxt.setTextSize(10);
        hintTxt.setPadding(padding, padding, padding, padding);
        adapter.addHeaderView(hintTxt);
    }
    /**
     * A tapped branch goes back to the caller as org_name and org_id. The long-click handler
     * returns false, so the long click is not consumed.
     */
    private void bindListeners() {
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ManageOrgRep.ManageOrg org = adapter.getItem(position);
                setResult(RESULT_OK, new android.content.Intent().putExtra("org_name", org.orgName).putExtra("org_id", org.orgId));
                finish();
            }
        });
        adapter.setOnRecyclerViewItemLongClickListener(new BaseQuickAdapter.OnRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }
    /**
     * The title back arrow closes the screen without calling setResult, so the caller receives
     * RESULT_CANCELED.
     */
    @OnClick(R.id.title_back)
    public void onClick(View view){
        finish();
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadResult(Object dataObject) {
        // A null result leaves the current list untouched.
        if (dataObject == null)
            return ;
        // The result is treated as a ManageOrgRep, and its dataList replaces whatever the adapter
        // showed before.
        ManageOrgRep responce = CommonUtil.cast(dataObject);
        adapter.setNewData(responce.dataList);
    }

    @Override
    public void onLoadFinish() {

    }
}
