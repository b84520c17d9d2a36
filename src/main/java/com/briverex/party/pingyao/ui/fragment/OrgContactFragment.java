/*
 * Sets up a lazily loaded fragment to list organization contacts in a vertical list with row
 * dividers. initViews creates the adapter, the layout manager, the divider decoration and the
 * presenter, in that order. loadData asks the presenter for organization contacts, passing null.
 * onLoadResult reads the result as OrganizationContacts. contactTitle is bound but not touched by
 * this class.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.ContactOrgAdapter;
import com.briverex.party.pingyao.bean.OrganizationContacts;
import com.briverex.party.pingyao.presenter.OrganizationPresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;

public class OrgContactFragment extends LazyLoadFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.contact_title)
    TextView contactTitle;

    private ContactOrgAdapter adapter;
    private OrganizationPresenter presenter;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_org_contact;
    }

    @Override
    public void setLoadState(int state) {
    }

    @Override
    public void initViews(View rootView) {

        adapter = new ContactOrgAdapter(activity,true);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // No import names this class, so it resolves to the DividerItemDecoration in this package;
        // it is given listdivider2 as the drawable and the list's vertical orientation.
        DividerItemDecoration decoration = new DividerItemDecoration(activity,
                R.drawable.listdivider2, LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(decoration);

        presenter = new OrganizationPresenter(this);
    }

    @Override
    public void loadData() {
        // The presenter decides what a null argument means.
        presenter.loadOrgContacts(null);
    }

    @Override
    public void onLoadResult(Object data) {
        // A direct cast: null passes through and is handled by the check below.
        OrganizationContacts contacts = (OrganizationContacts) data;
        if (contacts != null && contacts.org != null) {
            contacts.org.size();
        }

    }
}
