/*
 * Shows the managed organizations in a list and opens one in ManageOrgActivity, either from a
 * tapped row or from a name search in a popup. loadData asks the presenter for organizations, and
 * onLoadResult stores the returned list in orgs and hands it to the list adapter. The search popup
 * filters that same stored list locally and does not make a new request. Both tap paths record the
 * organization id in selectedOrgId and pass the name and id as the "org_name" and "org_id" extras.
 * loadData relies on the presenter that initViews creates.
 */
package com.briverex.party.pingyao.ui.fragment;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.ContactOrgAdapter;
import com.briverex.party.pingyao.adapter.SearchResultAdapter;
import com.briverex.party.pingyao.bean.ManageOrgRep;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.presenter.OrganizationPresenter;
import com.briverex.party.pingyao.ui.activity.ManageOrgActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.widget.WrapContentLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends LazyLoadFragment implements ItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.contact_title)
    TextView contactTitle;
    @BindView(R.id.org_layout)
    View orgLayout;
    @BindView(R.id.empty_view)
    View emptyView;

    private int selectedOrgId;
    private OrganizationPresenter presenter;
    private ContactOrgAdapter orgAdapter;
    /**
     * Starts as an empty list so a search before the first result finds nothing instead of
     * failing. Each successful load replaces the whole list.
     */
    private List<ManageOrgRep.ManageOrg> orgs = new ArrayList<>();

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_contacts;
    }

    /**
     * Only state 1 does anything here, showing the loading view. State 2 and any other value leave
     * the current state view as it is.
     */
    @Override
    public void setLoadState(int loadState) {
        switch (loadState) {
            case 1:
                stateManager.showLoading();
                break;
            case 2:
                break;
        }
    }


    @Override
    public void initViews(View view) {
        orgAdapter = new ContactOrgAdapter(activity, true);
        orgAdapter.setOnItemClick(this);
        // setFirstOnly(false) fades rows in each time they are bound, not only on their first
        // appearance. The overshoot makes the 500 ms fade slightly pass full opacity before it
        // settles.
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(orgAdapter);
        animationAdapter.setFirstOnly(false);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(0.5f));
        recyclerView.setAdapter(animationAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.listdivider2, LinearLayoutManager.VERTICAL, false));
        presenter = new OrganizationPresenter(this);
        // Loading, error and content views are swapped over orgLayout, so the state manager calls
        // in this class act on that region.
        attachStateView(orgLayout);
    }

    @Override
    public void loadData() {
        // The name argument is null here. The result arrives later in onLoadResult.
        presenter.loadManageOrgByName(null);
    }

    @OnClick(R.id.search_view)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_view:
                // The popup drops down below emptyView, not below the search view that was tapped.
                showSearchPopup(emptyView);
                break;
        }
    }

    /**
     * Each call builds a new popup, adapter and result list, and nothing is kept between openings,
     * so every search starts with an empty field and no results.
     */
    private <T> void showSearchPopup(View anchor) {
        // Shared by the text watcher and the search icon. It is cleared and refilled on every text
        // change, then given to the adapter.
        List<ManageOrgRep.ManageOrg> shows = new ArrayList<>();
        final SearchResultAdapter<ManageOrgRep.ManageOrg> searchAdapter = new SearchResultAdapter<>(activity);
        View searchPop = LayoutInflater.from(activity).inflate(R.layout.search_layout_secretary, null, false);
        final PopupWindow popupWindow = new PopupWindow(searchPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            public void dismiss() {
                super.dismiss();
            }
        };

        final ImageView ivClear = (ImageView) searchPop.findViewById(R.id.clear_search);
        final EditText etSearch = (EditText) searchPop.findViewById(R.id.et_search);

        // Toggles the soft keyboard as the popup opens. Any exception is printed and ignored, so
        // the popup is still shown.
        InputMethodManager inputMethodService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodService != null) {
            try {
                inputMethodService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back pressed while the field has focus closes the popup and consumes the key.
                // Every other key returns false and gets normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        searchPop.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        searchPop.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shows.clear();
                popupWindow.dismiss();
            }
        });

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // When the field gains focus, the clear icon is visible only if the field
                    // already holds text.
                    ivClear.setVisibility(TextUtils.isEmpty(etSearch.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                shows.clear();
                // Surrounding spaces are trimmed first, so a key of only spaces counts as empty
                // and clears the results.
                String key = s.toString().trim();
                if (TextUtils.isEmpty(key)) {
                    searchAdapter.setResults(null, null);
                    ivClear.setVisibility(View.INVISIBLE);
                    return;
                }
                ivClear.setVisibility(View.VISIBLE);
                Log.i(className, s.toString());
                for (ManageOrgRep.ManageOrg org : orgs) {
                    // The match is a case-sensitive substring test. For example, the key "Branch"
                    // matches "North Branch" but not "north branch".
                    if (org.orgName.contains(key)) {
                        shows.add(org);
                    }
                }
                searchAdapter.setResults(shows, key);

            }
        });
        searchAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The result row's tag holds its index in the search adapter, and that index is
                // used to fetch the organization.
                int index = (int) view.getTag();
                ManageOrgRep.ManageOrg org = searchAdapter.getItem(index);
                selectedOrgId = org.orgId;
                Intent intent = new Intent(activity, ManageOrgActivity.class);
                intent.putExtra("org_name", org.orgName);
                intent.putExtra("org_id", org.orgId);
                activity.startActivity(intent);
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup dismisses it. Focusable lets the search field receive typed input.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        RecyclerView rvSearch = (RecyclerView) searchPop.findViewById(R.id.recyclerView);

        rvSearch.setAdapter(searchAdapter);
        LinearLayoutManager manager = new WrapContentLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        rvSearch.setLayoutManager(manager);
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void onItemClick(View view) {
        // The row position comes from the recycler view and is used for both the item id and the
        // organization lookup.
        int pos = recyclerView.getChildAdapterPosition(view);
        selectedOrgId = (int) orgAdapter.getItemId(pos);
        // A row whose adapter item id is -1 opens nothing. selectedOrgId still keeps the -1.
        if (selectedOrgId == -1) {
            return;
        }
        ManageOrgRep.ManageOrg manageOrg = orgAdapter.getOrgAt(pos);
        Intent intent = new Intent(activity, ManageOrgActivity.class);
        intent.putExtra("org_name", manageOrg.orgName);
        intent.putExtra("org_id", manageOrg.orgId);
        activity.startActivity(intent);
    }


    @Override
    public void onLoadResult(Object result) {
        // A null result shows the error view. A result of any type other than ManageOrgRep is
        // ignored and leaves the current state unchanged.
        if (result == null) {
            stateManager.showError();
            return;
        }
        if (result instanceof ManageOrgRep) {
            ManageOrgRep rep = CommonUtil.cast(result);
            if (rep.dataList != null) {
                // orgs is replaced here, so later searches filter the newest list.
                orgs = rep.dataList;
                orgAdapter.setOrgs(rep.dataList, rep.totalUser);
                stateManager.showContent();
            } else {
                stateManager.showError();
            }
        }
    }
}
