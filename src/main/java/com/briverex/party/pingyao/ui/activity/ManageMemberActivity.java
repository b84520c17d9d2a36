/*
 * Shows the members of one organization as a list grouped by section letter, with a side letter
 * bar and a search popup. onResume reads the organization id and name from the launching intent,
 * asks OrganizationPresenter for the members, and clears the intent so a later resume does not
 * reload. The presenter answers through the LoadCallback methods: the grouped map fills the list
 * adapter, and the same groups are flattened into the members list that the search popup filters.
 * Tapping a row in the list or in the search results opens ContactDetailActivity with the
 * organization id and the member's id.
 */
package com.briverex.party.pingyao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.briverex.party.pingyao.adapter.ContactMemberAdapter;
import com.briverex.party.pingyao.adapter.SearchResultAdapter;
import com.briverex.party.pingyao.bean.OrganizationMemberContacts;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.presenter.OrganizationPresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.ui.fragment.DividerItemDecoration;
import com.briverex.party.pingyao.ui.state.StateListener;
import com.briverex.party.pingyao.ui.state.StateManager;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.widget.SlideBar;
import com.briverex.party.pingyao.widget.WrapContentLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;

/**
 * 党员管理
 */
public class ManageMemberActivity extends BaseActivity implements ItemClickListener, LoadCallback {
    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.letter_bar)
    SlideBar slideBar;
    @BindView(R.id.layout_content)
    View layoutContent;

    /**
     * Created in initViews; the retry and empty buttons and onResume all reload through it, so
     * they depend on initViews having run first.
     */
    private OrganizationPresenter presenter;
    private ContactMemberAdapter memberAdapter;
    private StateManager stateManager;
    private String orgName;
    private int orgId;
    /**
     * Flat copy of every loaded member, filled in onLoadResult; the search popup only searches
     * this list, so it is empty until the first load returns a non-empty map.
     */
    private List<OrganizationMemberContacts> members = new ArrayList<>();

    /**
     * Builds a new popup, adapter and result list on every call, so nothing from an earlier search
     * is kept. T is only the element type of the result list; the entries actually added are
     * always OrganizationMemberContacts.
     */
    private <T> void showSearchPopup(View view) {
        final List<T> list = new ArrayList<>();
        final SearchResultAdapter adapter = new SearchResultAdapter(ManageMemberActivity.this);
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
            // Toggles the soft keyboard for the search field; any exception is printed and the
            // popup still opens.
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
                // onKey fires for both key down and key up; the first one dismisses and is
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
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

        contentView.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the matches this popup built, then closes it.
                list.clear();
                popupWindow.dismiss();
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Shows the clear icon on focus only when the field already holds text.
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
                // Matches are rebuilt from scratch on every edit, so deleting characters widens
                // the results again.
                list.clear();
                // Surrounding spaces are trimmed, so a key of only spaces counts as empty and
                // clears the results.
                String key = s.toString().trim();
                if (TextUtils.isEmpty(key)) {
                    adapter.setResults(null, null);
                    clearView.setVisibility(View.INVISIBLE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                    for (OrganizationMemberContacts member : members) {
                        // Plain case-sensitive substring match on the name; for example the key
                        // "an" matches the names "Anan" and "Dan" but not "ANNA".
                        if (member.name.contains(key)) {
                            list.add((T) member);
                        }
                    }
                    adapter.setResults(list, key);
                }
            }
        });
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The search adapter stores each row's position in its tag, and that position
                // indexes the adapter's current results.
                int position = (int) view.getTag();
                OrganizationMemberContacts contact = (OrganizationMemberContacts) adapter.getItem(position);
                Intent intent = new Intent(ManageMemberActivity.this, ContactDetailActivity.class);
                intent.putExtra("orgId", orgId);
                intent.putExtra("userId", contact.id);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        // Focusable lets the search field take keyboard input; outside touches together with a
        // background drawable let a tap outside close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Anchored under the view passed in, with no offset.
        popupWindow.showAsDropDown(view, 0, 0);
    }

    private void initState() {
        // The state views are created lazily, so their buttons get click handlers through these
        // callbacks when each view first appears.
        stateManager = StateManager.create(layoutContent, new StateListener() {
            @Override
            public void onRetryViewCreated(View view) {
                addRetryEvent(view);
            }

            @Override
            public void onEmptyViewCreated(View view) {
                addEmptyEvent(view);
            }
        });
        // Starts on the content state; onResume then starts the first load.
        stateManager.showContent();
    }

    private void initListeners() {
        ///左侧快速定位控件的点击事件
        slideBar.setOnTouchingLetterChangedListener(new SlideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(final String s) {
                if (memberAdapter == null) {
                    return;
                }
                if (memberAdapter.getItemCount() == 0) {
                    return;
                }
                // Only the first character of the letter string is looked up; a result of -1 means
                // no member falls under that letter.
                int position = memberAdapter.getPositionForSection(String.valueOf(s.charAt(0)));
                if (position == -1) {
                    return;
                }
                // Sends the list an ACTION_CANCEL first so any touch it is still tracking ends
                // before the jump.
                MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                recyclerView.dispatchTouchEvent(cancelEvent);
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(position, 0);
            }
        });

        ///RecyclerView的滑动监听事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            // Keeps the letter bar in step with scrolling by highlighting the section of the first
            // visible row.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) manager;
                    int last = linearManager.findLastVisibleItemPosition();
                    int first = linearManager.findFirstVisibleItemPosition();
                    System.out.println(last + "   " + first);
                    String firstSection = memberAdapter.getSectionTitle(first);
                    slideBar.changeChosenLetter(firstSection);
                }
            }
        });
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_manage_member;
    }

    public void addEmptyEvent(View view) {
        // Looks for the refresh button inside the empty-state view; if the layout has none, no
        // handler is attached.
        view = view.findViewById(R.id.btn_refresh);
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the loading state before requesting the members again with the same
                // organization id.
                stateManager.showLoading();
                if (!TextUtils.isEmpty(orgName)) {
                    titleText.setText(orgName);
                }
                presenter.loadOrgMembers(orgId, null);
            }
        });
    }

    /**
     * 添加重新点击事件
     */
    public void addRetryEvent(View view) {
        // Same as addEmptyEvent but for the retry button of the error view. It does not switch to
        // the loading state itself.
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
                presenter.loadOrgMembers(orgId, null);
            }
        });
    }

    @Override
    public void initViews() {
        titleBack.setVisibility(View.VISIBLE);
        presenter = new OrganizationPresenter(this);
        memberAdapter = new ContactMemberAdapter(this);
        memberAdapter.setOnItemClick(this);
        // Wraps the member adapter so rows fade in. With first-only turned off, rows animate each
        // time they are bound again while scrolling, not just on their first appearance. Each fade
        // lasts 500 ms.
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(memberAdapter);
        animationAdapter.setFirstOnly(false);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(0.5f));
        recyclerView.setAdapter(animationAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.listdivider2,
                LinearLayoutManager.VERTICAL, false));
        // Listeners are added after the layout manager is set, because the letter bar handler
        // casts it to LinearLayoutManager.
        initListeners();
        initState();
    }

    @OnClick({R.id.title_back, R.id.icon_search})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.icon_search) {
            // The popup drops down from emptyView as its anchor.
            showSearchPopup(emptyView);
        }
    }

    @Override
    public void onItemClick(View view) {
        // The item id the adapter reports for the tapped row is used as the member's user id,
        // narrowed to int.
        int position = recyclerView.getChildAdapterPosition(view);
        int userId = (int) memberAdapter.getItemId(position);
        Intent intent = new Intent(ManageMemberActivity.this, ContactDetailActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    @Override
    public void onLoadStart() {
        stateManager.showLoading();
    }

    @Override
    public void onLoadResult(Object result) {
        // A null result shows the empty state and keeps whatever was shown before.
        if (result == null) {
            stateManager.showEmpty();
            return;
        }
        // The result is a map from section title to that section's members. An empty map leaves
        // both the list and the search pool unchanged but still switches to the content state.
        Map<String, List<OrganizationMemberContacts>> contacts = CommonUtil.cast(result);
        if (contacts != null && contacts.size() > 0) {
            // The adapter gets the map after CommonUtil.sortMap has processed it.
            memberAdapter.setContacts(CommonUtil.sortMap(contacts));
            // The flat search pool is rebuilt from every group's members.
            members.clear();
            for (List<OrganizationMemberContacts> group : contacts.values()) {
                members.addAll(group);
            }
        }
        stateManager.showContent();
    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once cleared at the end of this block, getIntent returns null, so returning from the
        // detail screen does not reload. A new load happens only through the retry and refresh
        // buttons.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // Extras written by ManageOrgActivity under these keys.
            orgName = bundle.getString("org_name");
            orgId = bundle.getInt("org_id");
            if (!TextUtils.isEmpty(orgName)) {
                titleText.setText(orgName);
            }
            presenter.loadOrgMembers(orgId, null);
            setIntent(null);
        }
    }
}
