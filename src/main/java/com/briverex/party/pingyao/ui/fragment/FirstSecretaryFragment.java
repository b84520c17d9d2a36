/*
 * Shows one secretary's details and work list, and lets the user switch to another secretary
 * through a search popup. On lazy load the fragment shows a loading state and asks the presenter
 * for the secretary list. onLoadResult handles two result types. A list result picks a secretary
 * and requests that secretary's detail. A FirstSecretaryDetail result fills the five detail
 * TextViews and the work adapter. The secretaries list and selectedSecretary are shared by the
 * result handler, the search filter and loadSecretaryWork, so search results only exist once the
 * list has arrived.
 */
package com.briverex.party.pingyao.ui.fragment;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.FirstSecretaryAdapter;
import com.briverex.party.pingyao.adapter.SearchResultAdapter;
import com.briverex.party.pingyao.bean.FirstSecretaryDetail;
import com.briverex.party.pingyao.bean.FirstSecretaryDetail.SecretarySimpleInfo;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.presenter.FirstSecretaryPresenter;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.ui.activity.newversion.SecretaryWorkDetailActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.widget.WrapContentLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class FirstSecretaryFragment extends LazyLoadFragment implements ItemClickListener {
	
FirstSecretaryPresenter presenter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    View emptyView;
    /**
     * Filled by position in onLoadResult, so this id order must stay name, duty, from, date, to to
     * match the detail fields written there.
     */
    @BindViews({R.id.tv_name, R.id.tv_duty, R.id.tv_from, R.id.tv_date, R.id.tv_to})
    List<TextView> details;
    FirstSecretaryAdapter secretaryAdapter;
    /**
     * Null until the list result arrives; the search filter skips matching while it is null or
     * empty.
     */
    List<SecretarySimpleInfo> secretaries;
    /**
     * The secretary whose detail is requested next; set from the list result or from a search pick
     * before loadSecretaryWork runs.
     */
    private SecretarySimpleInfo selectedSecretary;

	@Override
	public Integer getLayoutId() {
		return R.layout.fragment_first_secretary;
	}

	@Override
	public void setLoadState(int loadState) {
		// Only state 7 changes the view, to the empty state; states 1, 2 and 4 and any other value
		// leave it unchanged.
		switch(loadState){
		case 1:
		case 2:
		case 4:
			break;
		case 7:
	        stateManager.showEmpty();
			break;
		}
	}
	
	@Override
	public void initViews(View view) {
		 // The fragment is the adapter's item listener, so taps on work rows reach onItemClick
		 // below.
		 secretaryAdapter = new FirstSecretaryAdapter(activity);
	        secretaryAdapter.setOnItemClick(this);
	        recyclerView.setAdapter(secretaryAdapter);
	        // 添加分割线
	        LinearLayoutManager manager = new LinearLayoutManager(activity);
	        manager.setOrientation(LinearLayoutManager.VERTICAL);
	        recyclerView.setLayoutManager(manager);
	        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.listdivider2, LinearLayoutManager.VERTICAL, false));
	        // The presenter reports back through onLoadResult, so it is created here, before
	        // loadData can run.
	        presenter = new FirstSecretaryPresenter(this);
	        // Wraps the list in the state view that stateManager switches between loading,
	        // content, empty and error.
	        attachStateView(recyclerView);
	}

	@Override
	public void loadData() {
		// The loading state stays until onLoadResult shows content or error.
		stateManager.showLoading();
		presenter.loadSecretaryList();
	}
	 @OnClick(R.id.search_view)
	    public void onClick(View view) {
	        switch (view.getId()) {
	            case R.id.search_view:
	                showSearchPopup(emptyView);
	                break;
	        }
	    }
	 /**
	  * Builds a new popup, adapter and result list on every call; the popup is anchored below the
	  * given view and filters the already loaded secretaries locally, without a server request.
	  */
	 private void showSearchPopup(View view) {
	        // Reused by the text watcher; it is cleared before each new filter pass, so results
	        // never pile up across keystrokes.
	        final List<SecretarySimpleInfo> result = new ArrayList<>();
	        final SearchResultAdapter adapter = new SearchResultAdapter<SecretarySimpleInfo>(activity);
	        // 加载弹出框布局
	        View popView = LayoutInflater.from(activity).inflate(R.layout.search_layout_secretary, null, false);
	        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT);
	        final ImageView clearButton = (ImageView) popView.findViewById(R.id.clear_search);
	        final EditText searchEditText = (EditText) popView.findViewById(R.id.et_search);

	        clearButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                searchEditText.setText("");
	            }
	        });
	        popView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	
	            }
	        });
	        popView.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Empties the matches before closing so the shared list holds nothing after
	                // dismissal.
	                result.clear();
	                popupWindow.dismiss();
	            }
	        });

	        InputMethodManager inputMethodManager = (InputMethodManager) activity
	                .getSystemService(Context.INPUT_METHOD_SERVICE);
	        try {
	            // Toggles the soft keyboard as the popup opens; any exception is only printed, so
	            // the popup still shows.
	            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        searchEditText.setOnKeyListener(new View.OnKeyListener() {
	            @Override
	            public boolean onKey(View v, int keyCode, KeyEvent event) {
	                // Back closes the popup and consumes the key, so the event does not go on to
	                // the fragment's activity.
	                if (keyCode == KeyEvent.KEYCODE_BACK) {
	                    popupWindow.dismiss();
	                    return true;
	                }
	                return false;
	            }
	        });

	        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            @Override
	            public void onFocusChange(View v, boolean hasFocus) {
	                if (hasFocus) {
	                    String text = searchEditText.getText().toString();
	                    // The clear icon shows only when the box already holds text as it gains
	                    // focus.
	                    clearButton.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
	                }
	            }
	        });
	        searchEditText.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	            }

	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {

	            }

	            @Override
	            public void afterTextChanged(Editable s) {
	                // An empty or all-space keyword gives an empty result with a null highlight
	                // keyword and hides the clear icon.
	                result.clear();
	                String keyword = s.toString().trim();

	                if (TextUtils.isEmpty(keyword)) {
	                    adapter.setResults(result, null);
	                    clearButton.setVisibility(View.INVISIBLE);
	                } else {
	                    clearButton.setVisibility(View.VISIBLE);
	                    Log.i(className, s.toString());
	                    // With no loaded secretaries the adapter is not updated, so it keeps its
	                    // previous rows.
	                    if (secretaries != null && secretaries.size() > 0) {
	                        for (SecretarySimpleInfo secretary : secretaries) {
	                            // Case-sensitive substring match on name or accrediting company;
	                            // for example keyword "ab" matches a name "xabc" and is passed on
	                            // as the highlight keyword.
	                            if (secretary.name.contains(keyword) || secretary.accreditCompanyName.contains
	                                    (keyword)) {
	                                result.add(secretary);
	                            }
	                        }
	                        adapter.setResults(result, keyword);
	                    }
	                }
	            }
	        });

	        adapter.setOnItemClickListener(new ItemClickListener() {
	            @Override
	            public void onItemClick(View view) {
	                // The row's tag holds its adapter position, which is used to look up the
	                // picked secretary.
	                selectedSecretary = (SecretarySimpleInfo) adapter.getItem((Integer) view.getTag());
	                // 搜索
	                loadSecretaryWork(selectedSecretary);
	                popupWindow.dismiss();
	            }
	        });

	        // 设置弹出窗体可点击
	        popupWindow.setFocusable(true);
	        // Focusable lets the EditText take input; outside touches together with the background
	        // drawable set next let a touch outside the popup dismiss it.
	        popupWindow.setOutsideTouchable(true);

	        // 实例化一个透明的ColorDrawable
	        popupWindow.setBackgroundDrawable(new ColorDrawable());
	        RecyclerView recyclerView = (RecyclerView) popView.findViewById(R.id.recyclerView);
	        recyclerView.setAdapter(adapter);
	        // The result list uses WrapContentLayoutManager so the popup height follows the number
	        // of matches.
	        recyclerView.setLayoutManager(new WrapContentLayoutManager(activity,
	                LinearLayoutManager.VERTICAL, false));
	        // 显示在某个view的下面
	        popupWindow.showAsDropDown(view, 0, 0);
	    }
	 @Override
	    public void onLoadResult(Object result) {
	        super.onLoadResult(result);
	        // A null result counts as a failed load and shows the error state.
	        if (result == null) {
	            stateManager.showError();
	            return;
	        }
	        if (result instanceof FirstSecretaryDetail) {
	            FirstSecretaryDetail detail = (FirstSecretaryDetail) result;
	            if (detail != null) {
	                // Field order matches the details binding order: name, job, accrediting
	                // company, date, appointing company.
	                details.get(0).setText(detail.name);
	                details.get(1).setText(detail.job);
	                details.get(2).setText(detail.accreditCompanyName);
	                details.get(3).setText(detail.accreditDate);
	                details.get(4).setText(detail.appointCompanyName);
	                secretaryAdapter.setWorks(detail.work);
	            }
	        } else if (result instanceof  List) {
	            // Kept for the search filter as well as for choosing the initial secretary.
	            secretaries = CommonUtil.cast(result);
	            // An empty list returns before showContent, so the state view is left as loadData
	            // set it.
	            if (secretaries.size() == 0) {
	                return;
	            }
	            // Prefers the entry whose name equals the fixed literal; if none matches, the
	            // first entry is used.
	            for (SecretarySimpleInfo secretary : secretaries) {
	                if ("张三".equals(secretary.name)) {
	                    selectedSecretary = secretary;
	                    break;
	                }
	            }
	            // The fallback runs only while no secretary has been chosen, so a previous choice
	            // is kept.
	            if (selectedSecretary == null) {
	                selectedSecretary = secretaries.get(0);
	            }
	            // Content is shown before the detail request, and the detail result later fills
	            // the views.
	            stateManager.showContent();
	            loadSecretaryWork(selectedSecretary);
	        }
	    }
	@Override
    public void onItemClick(View view) {
        // The tapped row's adapter position, found through the layout manager, selects the work
        // item to open.
        int position = recyclerView.getLayoutManager().getPosition(view);
        Bundle bundle = new Bundle();
        // The work item goes under the "work" key as a Serializable for
        // SecretaryWorkDetailActivity.
        bundle.putSerializable("work", secretaryAdapter.getWork(position));
        Intent intent = new Intent(activity, SecretaryWorkDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
	private void loadSecretaryWork(SecretarySimpleInfo info) {
        // Reads the selectedSecretary field, not the info argument, so callers set that field
        // first; nothing is requested while it is null.
        if (selectedSecretary != null) {
            Log.i(className, selectedSecretary.name + "-------" + selectedSecretary.job);
            // All spaces are removed from the name before it is sent along with the job; for
            // example " A B " becomes "AB".
            presenter.loadSecretaryDetail(selectedSecretary.name.replace(" ", "").trim(), selectedSecretary.job);
        }
    }    

}
