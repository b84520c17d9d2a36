/*
 * Lists the sub-organizations a user can manage and opens the member screen for a chosen one, with
 * a search popup that filters them by name. onResume reads the parent organization's id and name
 * from the launching intent, loads it once through OrganizationPresenter, and clears the intent.
 * onLoadResult stores the returned organizations both in the list adapter and in orgs, which the
 * search popup filters. A list tap and a search-result tap follow the same permission rule: an
 * organization whose havePower is 0 shows a toast instead of opening ManageMemberActivity.
 */
package com.briverex.party.pingyao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.ContactOrgAdapter;
import com.briverex.party.pingyao.adapter.SearchResultAdapter;
import com.briverex.party.pingyao.bean.ManageOrgRep;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.presenter.OrganizationPresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.ui.fragment.DividerItemDecoration;
import com.briverex.party.pingyao.ui.state.StateListener;
import com.briverex.party.pingyao.ui.state.StateManager;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.widget.WrapContentLayoutManager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;

/**
 * 组织人员管理
 */
public class ManageOrgActivity extends BaseActivity implements ItemClickListener, LoadCallback {
    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.layout_content)
    View layoutContent;

    private OrganizationPresenter presenter;
    private ContactOrgAdapter orgAdapter;
    /**
     * Replaced whole by each load's result list; the search popup filters whichever list is
     * current when a key is typed.
     */
    private List<ManageOrgRep.ManageOrg> orgs = new ArrayList<>();
    private StateManager stateManager;
    private String orgName;
    /**
     * Set from the intent, and also overwritten by a tap in the search results. The retry button
     * reloads with whatever value is current.
     */
    private int orgId;

    /**
     * Same popup flow as the member screen, but it matches organization names and applies the
     * permission check before opening a branch.
     */
    private <T> void showSearchPopup(View view) {
        final List<T> list = new ArrayList<>();
        final SearchResultAdapter adapter = new SearchResultAdapter(ManageOrgActivity.this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.search_layout_secretary, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            public void dismiss() {
                super.dismiss();
            }
        };
        final ImageView clearView = (ImageView) contentView.findViewById(R.id.clear_search);
        final EditText searchEdit = (EditText) contentView.findViewById(R.id.et_search);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the popup instead of the activity; the first of down or up consumes
                // it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Closes only the popup; the key is consumed so the activity does not also go
                    // back.
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        contentView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Clears this popup's matches and closes it.
        contentView.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.clear();
                popupWindow.dismiss();
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearView.setVisibility(TextUtils.isEmpty(searchEdit.getText().toString())
                            ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the matches on every edit. An empty or all-space key clears the
                // results and hides the clear icon.
                list.clear();
                String key = s.toString().trim();
                if (TextUtils.isEmpty(key)) {
                    adapter.setResults(null, null);
                    clearView.setVisibility(View.INVISIBLE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                    Log.i(TAG, s.toString());
                    for (ManageOrgRep.ManageOrg org : orgs) {
                        // Case-sensitive substring match on the organization name.
                        if (org.orgName.contains(key)) {
                            list.add((T) org);
                        }
                    }
                    adapter.setResults(list, key);
                }
            }
        });
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The row's tag holds its position in the current search results.
                int position = (int) view.getTag();
                ManageOrgRep.ManageOrg org = (ManageOrgRep.ManageOrg) adapter.getItem(position);
                // The field changes here before the permission check, so it takes this
                // organization's id even when access is refused.
                orgId = org.orgId;
                // A havePower of 0 means the user may not view this branch; the toast shows and
                // the popup stays open.
                if (org.havePower == 0) {
                    ToastUtil.showToast(ManageOrgActivity.this, "您没有权限查看当前支部党员信息");
                    return;
                }
                Intent intent = new Intent(ManageOrgActivity.this, ManageMemberActivity.class);
                // ManageMemberActivity reads these two extras in its onResume.
                intent.putExtra("org_name", org.orgName);
                intent.putExtra("org_id", org.orgId);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        popupWindow.showAsDropDown(view, 0, 0);
    }

    private void initState() {
        // Only a retry handler is hooked up; the empty state gets no button handler here.
        stateManager = StateManager.create(layoutContent, new StateListener() {
            @Override
            public void onRetryViewCreated(View view) {
                addRetryEvent(view);
            }
        });
        stateManager.showContent();
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_manage_org;
    }

    /**
     * 添加重新点击事件
     */
    public void addRetryEvent(View view) {
        view = view.findViewById(R.id.id_btn_retry);
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(orgName)) {
                    titleText.setText(orgName);
                }
                // Reloads the managed organizations for the current orgId, without switching to
                // the loading state itself.
                presenter.loadManageOrgById(orgId, null);
            }
        });
    }

    @Override
    public void initViews() {
        titleBack.setVisibility(View.VISIBLE);
        presenter = new OrganizationPresenter(this);
        // The false flag is passed to ContactOrgAdapter's constructor as it stands.
        orgAdapter = new ContactOrgAdapter(this, false);
        orgAdapter.setOnItemClick(this);
        // Rows fade in for 500 ms each time they are bound, not only the first time.
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(orgAdapter);
        animationAdapter.setFirstOnly(false);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(0.5f));
        recyclerView.setAdapter(animationAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.listdivider2,
                LinearLayoutManager.VERTICAL, false));
        initState();
    }

    @OnClick({R.id.title_back, R.id.search_view})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.search_view) {
            // Drops the search popup down from emptyView.
            showSearchPopup(emptyView);
        }
    }

    @Override
    public void onItemClick(View view) {
        int position = recyclerView.getChildAdapterPosition(view);
        // getOrgAt may return null for the tapped position, and then the tap is ignored.
        ManageOrgRep.ManageOrg org = orgAdapter.getOrgAt(position);
        if (org == null) {
            return;
        }
        if (org.havePower == 0) {
            ToastUtil.showToast(this, "您没有权限查看当前支部党员信息");
        } else {
            Intent intent = new Intent(ManageOrgActivity.this, ManageMemberActivity.class);
            intent.putExtra("org_name", org.orgName);
            intent.putExtra("org_id", org.orgId);
            startActivity(intent);
        }
    }


    @Override
    public void onLoadStart() {
        stateManager.showLoading();
    }

    @Override
    public void onLoadResult(Object result) {
        if (result == null) {
            // Unlike the member screen, a null result shows the error state, whose retry button
            // reloads.
            stateManager.showError();
            return;
        }
        ManageOrgRep rep = CommonUtil.cast(result);
        // Keeps the search pool the same as what the list shows.
        orgs = rep.dataList;
        // The adapter also gets the response's totalUser value along with the list.
        orgAdapter.setOrgs(rep.dataList, rep.totalUser);
        stateManager.showContent();
    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while the launching intent is still set; clearing it afterwards stops reloads
        // when returning from the member screen.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            orgName = bundle.getString("org_name");
            orgId = bundle.getInt("org_id");
            if (!TextUtils.isEmpty(orgName)) {
                titleText.setText(orgName);
            }
            presenter.loadManageOrgById(orgId, null);
            setIntent(null);
        }
    }
}
