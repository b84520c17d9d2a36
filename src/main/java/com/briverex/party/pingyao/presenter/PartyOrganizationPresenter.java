/*
 * Fetches one party organization's info by the id the caller passes and reports it to a
 * LoadCallback view.
 */
package com.briverex.party.pingyao.presenter;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.PartyOrganizationInfo;
import com.briverex.party.pingyao.presenter.base.BasePresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;

import rx.Subscriber;

public class PartyOrganizationPresenter extends BasePresenter {
    public PartyOrganizationPresenter(LoadCallback callback) {
        super(callback);
    }

    public void getOrganizationInfo(int org_id) {
        // No AppConfig value is read, so this works without a logged-in user. onNext casts the
        // result to PartyOrganizationInfo, onCompleted calls onLoadFinish, and an error sends null
        // to onLoadResult without logging.
        subscriptions.add(prepare(AppManager.instance.partyApi.getOrgInfo(org_id)).subscribe(new Subscriber() {
            public void handleResult(PartyOrganizationInfo baseBean) {
                view.onLoadResult(baseBean);
            }

            @Override
            public void onCompleted() {
                view.onLoadFinish();
            }

            @Override
            public void onError(Throwable e) {
                view.onLoadResult(null);
            }

            @Override
            public void onNext(Object o) {
                handleResult((PartyOrganizationInfo) o);
            }
        }));
    }
}
