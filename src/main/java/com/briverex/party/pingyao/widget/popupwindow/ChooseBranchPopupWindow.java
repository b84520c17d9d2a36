/*
 * Shows a full-screen list of organizations that OrganizationPresenter loads, and reports the one
 * the user picks. The constructor binds the layout, builds a BranchListAdapter with a header
 * prompt and starts a load by id or by name. The load callback puts the loaded rows into the
 * adapter. Tapping a row either shows a no-permission toast, or writes the name into chosenOrg and
 * passes the tagged row view to onItemClickCallBack. dismiss closes the window and then calls
 * presenter.unsubscribe().
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.brvah.BranchListAdapter;
import com.briverex.party.pingyao.bean.ManageOrgRep;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.callback.PlaybackMarker;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.OrganizationPresenter;
import com.briverex.party.pingyao.ui.fragment.DividerItemDecoration;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.DensityUtils;
import com.briverex.party.pingyao.util.ToastUtil;

public class ChooseBranchPopupWindow extends PopupWindow {

    private BranchListAdapter adapter;
    private OrganizationPresenter presenter;
    private Context mContext;
    private Unbinder unbinder;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.chosen_org)
    TextView chosenOrg;

    /**
     * Set through the chainable setter. While it is null, a permitted tap only updates the
     * chosenOrg label.
     */
    private ItemClickListener onItemClickCallBack;
    private PlaybackMarker onItemLongClickCallBack;

    public ChooseBranchPopupWindow(Context context, String orgid) {
        super(context);
        this.mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_choose_branch, null);
        // Binding must come before any use of recyclerView or chosenOrg below, because those
        // fields stay null until it runs.
        unbinder = ButterKnife.bind(this, view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable());

        // The adapter starts with null data; rows arrive only through setNewData in onLoadResult.
        adapter = new BranchListAdapter(null);

        // 15 dp is converted to pixels once and used as the padding on all four sides of the
        // header.
        int padding15 = DensityUtils.dpToPx(mContext, 15);
        TextView headView = new TextView(mContext);
        headView.setText("点击选择");
        headView.setTextColor(mContext.getResources().getColor(R.color.red1));
        headView.setTextSize(10);
        headView.setPadding(padding15, padding15, padding15, padding15);
        // The header is added before any rows exist, so it stays above every row that setNewData
        // later inserts.
        adapter.addHeaderView(headView);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, R.drawable.listdivider2, 1, false));

        recyclerView.setAdapter(adapter);

        presenter = new OrganizationPresenter(new LoadCallback() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadResult(Object result) {
                // A null result leaves the list unchanged, so after a failed first load only the
                // header shows.
                if (result == null) return;
                // The result is treated as a ManageOrgRep, and its dataList replaces every row in
                // the adapter.
                ManageOrgRep rep = CommonUtil.cast(result);

                adapter.setNewData(rep.dataList);
            }

            @Override
            public void onLoadFinish() {

            }
        });

        // A null or empty orgid loads by name with a null argument. Any other value must be a
        // decimal integer: for example, "42" becomes 42. A value such as "a1" makes
        // Integer.parseInt throw NumberFormatException out of the constructor.
        if (TextUtils.isEmpty(orgid))
            presenter.loadManageOrgByName(null);
        else
            presenter.loadManageOrgById(Integer.parseInt(orgid), null);

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ManageOrgRep.ManageOrg item = adapter.getItem(position);
                // The item is stored on the view's tag, so a listener that receives only the view
                // can get the ManageOrg back through getTag().
                view.setTag(item);

                // havePower 0 blocks the choice and shows a toast. Any other value, such as 1,
                // sets the label and notifies the callback.
                if (item.havePower == 0)
                    ToastUtil.showToast(mContext, "您没有权限查看当前党委党员信息");
                else {
                    chosenOrg.setText("所选党支部: " + item.orgName);
                    if (onItemClickCallBack != null)
                        onItemClickCallBack.onItemClick(view);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        presenter.unsubscribe();
    }

    /**
     * Bound to the close button; the click reaches this method through the binding's debounced
     * listener.
     */
    @OnClick(R.id.tab_manage_close)
    public void onClick(View view) {
        dismiss();
    }

    /**
     * Returns this so the setter can be chained onto the constructor, as in new
     * ChooseBranchPopupWindow(ctx, id).setOnItemClickCallBack(listener).
     */
    public ChooseBranchPopupWindow setOnItemClickCallBack(ItemClickListener onItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack;

        return this;
    }

    public void setOnItemLongClickCallBack(PlaybackMarker onItemLongClickCallBack) {
        this.onItemLongClickCallBack = onItemLongClickCallBack;
    }
}
