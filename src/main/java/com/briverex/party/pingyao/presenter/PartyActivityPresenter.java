/*
 * Lists a party organization's activities, loads one activity's detail, and sends the logged-in
 * user's id with an activity id to getEnteredActivity, all reported through a LoadCallback view.
 * Each request is prepared, subscribed and stored in the inherited subscriptions. onNext casts the
 * result for onLoadResult, onCompleted calls onLoadFinish, and onError sends null without logging.
 */
package com.briverex.party.pingyao.presenter;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.BaseBean;
import com.briverex.party.pingyao.bean.PartyActivity;
import com.briverex.party.pingyao.bean.PartyActivityDetail;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.presenter.base.BasePresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;

import java.util.List;

import rx.Subscriber;

public class PartyActivityPresenter extends BasePresenter {
    public PartyActivityPresenter(LoadCallback callback) {
        super(callback);
    }

    /**
     * orgId comes from the caller rather than AppConfig, so listing activities needs no logged-in
     * user.
     */
    public void getPartyActivities(int orgId) {
        subscriptions.add(prepare(AppManager.instance.partyApi.getActivities(orgId)).subscribe(new Subscriber() {
            public void handleResult(List<PartyActivity> baseBean) {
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
                // The raw List cast leaves the PartyActivity element type unchecked.
                handleResult((List) o);
            }
        }));
    }

    public void getPartyActivityDetail(int id) {
        // Only the activity id is sent; no user or token data goes with this request.
        subscriptions.add(prepare(AppManager.instance.partyApi.getActivityDetail(id)).subscribe(new Subscriber() {
            public void handleResult(PartyActivityDetail baseBean) {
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
                handleResult((PartyActivityDetail) o);
            }
        }));
    }

    public void joinPartyActivity(int activityId) {
        // A logged-in user is required. partyInfo is dereferenced without a null check, so
        // calling this without one throws before any request starts.
        int userId = AppConfig.partyInfo.party_user_id;
        // The user id and activity id go to getEnteredActivity, and its BaseBean reply is all the
        // view receives about the outcome.
        subscriptions.add(prepare(AppManager.instance.partyApi.getEnteredActivity(userId, activityId)).subscribe(new Subscriber() {
            public void handleResult(BaseBean baseBean) {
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
                handleResult((BaseBean) o);
            }
        }));
    }
}
