/*
 * Requests one month's attendance state through the service and hands the parsed response to the
 * view, with successful responses marked by code 200. The subscription is not stored, so no method
 * here cancels a running request.
 */
package com.dalrero.kindergarten.presenter;

import android.util.Log;

import com.dalrero.kindergarten.bean.AttendanceState;
import com.dalrero.kindergarten.http.service.AttendanceService;
import com.dalrero.kindergarten.presenter.base.AttendancePresenter;
import com.dalrero.kindergarten.presenter.view.BaseView;

import rx.Subscriber;

public class AttendancePresenterImpl implements AttendancePresenter {

    AttendanceService api=null;
    BaseView<AttendanceState> view;

    public AttendancePresenterImpl(BaseView<AttendanceState> view) {
        this.view = view;
        api=new AttendanceService();
    }

    public AttendancePresenter queryAttendance(long timeStamp, String sign, String month) {
        api.getAttendanceState(timeStamp,sign,month).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                view.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                Log.i("AttendPresenter", "onError" + e.getMessage());
                // An error only ends the loading state, and the view gets no onSuccess call,
                // unlike on a normal response.
                view.onComplete();
            }

            public void handleResponse(AttendanceState obj) {
                if (obj.success){
                    // Code 200 means the server's success flag was set, so onSuccess receivers can
                    // test the code alone.
                    obj.code=200;
                }
                view.onSuccess(obj);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((AttendanceState) o);
            }
        });
        return this;
    }
}
