/*
 * Loads pages of leave records and submits leave requests through the shared API, both running on
 * the schedulers set up in BasePresenter. Callers supply a timestamp and sign they have already
 * computed. Responses go to the view's onSuccess, with code 200 set when the success flag is true,
 * and failures arrive as null. Each call overwrites the stored subscription, so unsubscribe
 * cancels only the most recent request.
 */
package com.dalrero.kindergarten.presenter;

import android.util.Log;

import com.dalrero.kindergarten.application.App;
import com.dalrero.kindergarten.bean.BaseResponse;
import com.dalrero.kindergarten.bean.LeaveRecordObj;
import com.dalrero.kindergarten.presenter.base.BasePresenter;
import com.dalrero.kindergarten.presenter.view.BaseView;

import rx.Subscriber;

public class LeavePresenterImpl extends BasePresenter {
    public LeavePresenterImpl(BaseView view) {
        super(view);
    }

    public void queryLeaveRecords(long timeStamp,String sign,int pagination,int page,int rows){
        subscription=applySchedulers(App.instance.api.getLeaveRecords(timeStamp,sign,pagination,page,rows)).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
                view.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                // An error delivers null and then ends the loading state, because onCompleted does
                // not run after onError.
                view.onSuccess(null);
                view.onComplete();
            }

            public void handleResponse(LeaveRecordObj obj) {
                if (obj.success){
                    obj.code=200;
                }
                view.onSuccess(obj);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((LeaveRecordObj) o);
            }
        });
    }

    public void submitLeave(long timeStamp,String sign,String startDay,int startTime,String endDay,int endTime,String reason){
        // The days, time values and reason are passed through unchecked.
        subscription=applySchedulers(App.instance.api.submitLeaveRequest(timeStamp,sign,startDay,startTime,endDay,endTime,reason)).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
                view.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Unlike the records query, a failed submission does not call onComplete.
                view.onSuccess(null);
                Log.i("LeavePresenter",String.valueOf(e.getMessage()));
            }

            public void handleResponse(BaseResponse obj)
            {
                if (obj.success){
                    obj.code=200;
                }
                view.onSuccess(obj);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);
            }
        });
    }
}
