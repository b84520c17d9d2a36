/*
 * Fetches first-secretary data from partyApi: the full list of short entries, and one detail
 * record looked up by name and job. Results and failures reach the LoadCallback view the same way
 * as in the other presenters, with null marking an error and onLoadFinish following only a
 * success.
 */
package com.briverex.party.pingyao.presenter;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.FirstSecretaryDetail;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.base.BasePresenter;

import java.util.List;

import rx.Subscriber;

public class FirstSecretaryPresenter extends BasePresenter {

    public FirstSecretaryPresenter(LoadCallback view) {
        super(view);
    }

    /**
     * The lookup key is the name and job pair, passed unchanged to getFirstSecretaryDetail.
     */
    public void loadSecretaryDetail(String name,String job) {
        subscriptions.add(prepare(AppManager.instance.partyApi.getFirstSecretaryDetail(name,job))
                .subscribe(new Subscriber<FirstSecretaryDetail>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(FirstSecretaryDetail firstSecretaryDetail) {
                        view.onLoadResult(firstSecretaryDetail);
                    }
                }));
    }

    public void loadSecretaryList() {
        // Needs no arguments and no AppConfig state; the view receives a List of
        // SecretarySimpleInfo, or null on failure.
        subscriptions.add(prepare(AppManager.instance.partyApi.getFirstSecretaryNames())
                .subscribe(new Subscriber<List<FirstSecretaryDetail.SecretarySimpleInfo>>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(List<FirstSecretaryDetail.SecretarySimpleInfo> list) {
                        view.onLoadResult(list);
                    }
                }));
    }
}
