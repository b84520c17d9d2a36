package com.briverex.party.pingyao.presenter;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.FirstSecretaryDetail;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.base.BasePresenter;

import java.util.List;

import rx.h;

public class FirstSecretaryPresenter extends BasePresenter {

    public FirstSecretaryPresenter(LoadCallback view) {
        super(view);
    }

    public void loadSecretaryDetail(String secretaryId,String name) {
        subscriptions.a(prepare(AppManager.instance.authApi.getSecretaryDetail(secretaryId,name))
                .b(new h<FirstSecretaryDetail>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(FirstSecretaryDetail firstSecretaryDetails) {
                        view.onLoadResult(firstSecretaryDetails);
                    }
                }));
    }

    public void loadSecretaryList() {
        subscriptions.a(prepare(AppManager.instance.authApi.getSecretaryList())
                .b(new h<List<FirstSecretaryDetail.SecretarySimpleInfo>>() {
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
