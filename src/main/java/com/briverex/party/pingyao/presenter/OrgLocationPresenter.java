/*
 * Searches organization locations by a caller-given key through partyApi and reports the resulting
 * list, or null on failure, to the LoadCallback view. It uses no AppConfig state.
 */
package com.briverex.party.pingyao.presenter;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.OrgLocationInfo;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.base.BasePresenter;

import java.util.List;

import rx.Subscriber;

public class OrgLocationPresenter extends BasePresenter {

    public OrgLocationPresenter(LoadCallback view) {
        super(view);
    }

    public void loadOrgLocations(String searchKey) {
        // searchKey is passed unchanged, and how an empty key is treated is up to getOrgLocations.
        // A success is followed by onLoadFinish; an error is not.
        subscriptions.add(prepare(AppManager.instance.partyApi.getOrgLocations(searchKey))
                .subscribe(new Subscriber<List<OrgLocationInfo>>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(List<OrgLocationInfo> orgLocationInfos) {
                        view.onLoadResult(orgLocationInfos);
                    }
                }));
    }
}
