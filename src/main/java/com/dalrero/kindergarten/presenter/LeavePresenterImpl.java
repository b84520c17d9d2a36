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

    public void queryLeaveRecords(long userId,String token,int type,int per,int pagination){
        subscription=applySchedulers(App.instance.api.getLeaveRecords(userId,token,type,per,pagination)).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
                view.onComplete();
            }

            @Override
            public void onError(Throwable e) {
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

    public void submitLeave(long userId,String token,String name,int per,String time,int days,String reason){
        subscription=applySchedulers(App.instance.api.submitLeaveRequest(userId,token,name,per,time,days,reason)).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
                view.onComplete();
            }

            @Override
            public void onError(Throwable e) {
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
