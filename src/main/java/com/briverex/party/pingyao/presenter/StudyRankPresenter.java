/*
 * Fetches the learning leaderboard from partyApi.getLearningCharts and hands it to the view
 * inherited from BasePresenter. The request passes through the inherited prepare and its
 * subscription joins the inherited subscriptions set, so the base class holds it.
 */
package com.briverex.party.pingyao.presenter;

import android.util.Log;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.StudyRankObj;
import com.briverex.party.pingyao.presenter.base.BasePresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;

import rx.Subscriber;

public class StudyRankPresenter extends BasePresenter {

    public StudyRankPresenter(LoadCallback loadCallback) {
        super(loadCallback);
    }


    public void loadStudyRank(int pageSize, int userId, int orgId) {
        subscriptions.add(prepare(AppManager.instance.partyApi.getLearningCharts(pageSize, userId, orgId))
                .subscribe(new Subscriber<StudyRankObj>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("StudyRankPresenter", String.valueOf(e.getMessage()));
                        // RxJava ends a stream with either onError or onCompleted, never both, so
                        // after a failure the view gets only this null and never onLoadFinish.
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(StudyRankObj studyRankObj) {
                        view.onLoadResult(studyRankObj);
                    }
                })
        );
    }
}
