/*
 * Queries organization data for the signed-in party member: member details, an organization's
 * member list, contacts looked up by name, and the organizations the member manages. Apart from
 * loadOrgContacts, each method reads AppConfig.partyInfo.party_user_id directly, so partyInfo must
 * be set before they run. Every subscriber reports to the shared view with the result or null.
 * OrganizationPresenter.this.view names the same field as plain view in the later methods.
 */
package com.briverex.party.pingyao.presenter;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.ManageOrgRep;
import com.briverex.party.pingyao.bean.OrganizationContacts;
import com.briverex.party.pingyao.bean.OrganizationMemberContacts;
import com.briverex.party.pingyao.bean.PartyUserDetail;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.base.BasePresenter;

import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class OrganizationPresenter extends BasePresenter {



    public OrganizationPresenter(LoadCallback viewer) {
        super(viewer);
    }


    /**
     * Sends, in this order, the organization, the signed-in member's id from partyInfo, and userId
     * as the member to look up.
     */
    public void loadPartyUserDetail(int orgId,int userId){
        int currentUserId = AppConfig.partyInfo.party_user_id;
        subscriptions.add(prepare(AppManager.instance.partyApi.getPartyMemberDetailManager(orgId, currentUserId, userId))
                .subscribe(new Subscriber<PartyUserDetail>() {

                    @Override
                    public void onCompleted() {
                        // Runs on the main thread, because prepare observes on
                        // AndroidSchedulers.mainThread, so the view may update its UI here.
                        OrganizationPresenter.this.view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        OrganizationPresenter.this.view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(PartyUserDetail partyUserDetail) {
                        OrganizationPresenter.this.view.onLoadResult(partyUserDetail);
                    }
                }));
    }

    public void loadOrgMembers(int orgId,String keyword) {
        // The signed-in member's id sits between orgId and keyword. The result is a map from
        // string keys to member lists, passed to the view unchanged.
        subscriptions.add(prepare(AppManager.instance.partyApi.getPartyMembers(orgId, AppConfig.partyInfo.party_user_id, keyword))
                .subscribe(new Subscriber<Map<String,List<OrganizationMemberContacts>>>() {

                    @Override
                    public void onCompleted() {
                        OrganizationPresenter.this.view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        OrganizationPresenter.this.view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(Map<String,List<OrganizationMemberContacts>> members) {
                        OrganizationPresenter.this.view.onLoadResult(members);
                    }
                }));
    }

    /**
     * Looks an organization up by its name alone and does not touch partyInfo.
     */
    public void loadOrgContacts(String orgName) {
        subscriptions.add(prepare(AppManager.instance.partyApi.getOrgByName(orgName))
                .subscribe(new Subscriber<OrganizationContacts>() {

                    @Override
                    public void onCompleted() {
                        OrganizationPresenter.this.view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        OrganizationPresenter.this.view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(OrganizationContacts organizationContacts) {
                        OrganizationPresenter.this.view.onLoadResult(organizationContacts);
                    }
                }));
    }

    /**
     * Asks for the managed child organizations of orgId for the signed-in member; orgName travels
     * with the id as a third argument.
     */
    public void loadManageOrgById(int orgId,String orgName) {
        final int userId = AppConfig.partyInfo.party_user_id;
        subscriptions.add(prepare(AppManager.instance.partyApi.getManagedChildOrg(userId, orgId, orgName))
                .subscribe(new Subscriber<ManageOrgRep>() {

                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(ManageOrgRep manageOrgRep) {
                        view.onLoadResult(manageOrgRep);
                    }
                }));
    }

    /**
     * Searches the member's managed organizations by keyword. Its ManageOrgRep result reaches the
     * view just as loadManageOrgById's does, so a view running both cannot tell them apart by
     * type.
     */
    public void loadManageOrgByName(String keyword) {
        final int userId = AppConfig.partyInfo.party_user_id;
        subscriptions.add(prepare(AppManager.instance.partyApi.getManagedOrg(userId, keyword))
                .subscribe(new Subscriber<ManageOrgRep>() {

                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(ManageOrgRep manageOrgRep) {
                        view.onLoadResult(manageOrgRep);
                    }
                }));
    }
}
