/*
 * Loads the program type list for a category from contentApi and passes the TypeListObj, or null
 * on failure, to the view. It sends AppConfig.accessToken as read at call time, so a token changed
 * later does not affect a request already built.
 */
package com.briverex.party.pingyao.presenter;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.homed.TypeListObj;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.base.BasePresenter;

import rx.Subscriber;

public class TypeListPresenter extends BasePresenter{


    public TypeListPresenter(LoadCallback view) {
        super(view);
    }

    public void loadTypeList(String category_id){
        // category_id is a String passed unchanged; the third argument is the fixed string "0",
        // sent as written.
        subscriptions.add(prepare(AppManager.instance.contentApi.getProgramTypes(category_id, AppConfig.accessToken,"0"))
                .subscribe(new Subscriber<TypeListObj>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(TypeListObj typeListObjs) {
                        view.onLoadResult(typeListObjs);
                    }
                }));
    }
}
