/*
 * Drop-down popup listing at most three saved users from the user store, in reverse of the order
 * the store returns them. The constructor does all the setup: it loads the list, inflates a
 * RecyclerView layout, binds it with ButterKnife and fills it through SavedUserAdapter. dismiss
 * releases the binding. Click handling is attached afterwards with setItemClickCallBack, and show
 * displays the popup only when a list was loaded.
 */
package com.briverex.party.pingyao.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.SavedUserAdapter;
import com.briverex.party.pingyao.bean.homed.User;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.db.dao.UserDao;
import com.briverex.party.pingyao.ui.fragment.DividerItemDecoration;

import java.util.Collections;
import java.util.List;

public class SavedUserPopup extends PopupWindow {
    private Context mContext;
    private SavedUserAdapter mSavedUserAdapter;
    private Unbinder unbinder;
    /**
     * Cleared only when the store returns null; an empty list still counts as data.
     */
    private boolean hasData = true;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    public SavedUserPopup(Context context) {
        mContext = context;
        List<User> userList = UserDao.getInstance(mContext.getApplicationContext()).getAllUsers();
        // Returning early leaves the view, adapter and binder unset, so show does nothing for this
        // instance.
        if (userList == null) {
            hasData = false;
            return;
        }
        // Reversing before trimming keeps the last three stored entries: stored A,B,C,D,E becomes
        // E,D,C.
        Collections.reverse(userList);
        if (userList.size() >= 3) {
            // subList returns a view backed by the reversed list, not a separate copy.
            userList = userList.subList(0, 3);
        }
        View titleView = LayoutInflater.from(mContext)
                .inflate(com.briverex.party.pingyao.R.layout.layout_recyclerview, null, false);
        unbinder = ButterKnife.bind(this, titleView);
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenW = m.getDefaultDisplay().getWidth();
        int screenH = m.getDefaultDisplay().getHeight();

        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setContentView(titleView);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mSavedUserAdapter = new SavedUserAdapter(mContext, userList);
        recyclerView.setAdapter(mSavedUserAdapter);
        recyclerView.setLayoutManager(new WrapContentLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext,
                com.briverex.party.pingyao.R.drawable.listdivider2, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unbinding after the window closes releases the views bound to this popup, so
        // recyclerView is no longer usable.
        unbinder.unbind();
    }

    public User getItemData(int position) {
        return mSavedUserAdapter.getUser(position);
    }

    public SavedUserPopup setItemClickCallBack(ItemClickListener itemClickListener) {
        // The adapter is null when no list was loaded, and the listener is then dropped; returning
        // this allows chaining into show.
        if (mSavedUserAdapter != null) {
            mSavedUserAdapter.setOnItemClick(itemClickListener);
        }
        return this;
    }

    public void show(View anchor) {
        if (hasData) {
            // Opens directly below the anchor with no offset.
            showAsDropDown(anchor, 0, 0);
        }
    }
}
