/*
 * Sends course, subject and video requests for a LoadCallback view and reports each outcome back
 * through it. Every public method builds its request from its arguments plus values read from
 * AppConfig when it runs (access token, device id, logged-in party info). It passes the API
 * observable to the inherited prepare, subscribes an anonymous Subscriber and adds the
 * subscription to the inherited subscriptions collection. Each Subscriber casts the emitted object
 * in onNext, hands it to onLoadResult, and calls onLoadFinish on completion. The methods are
 * independent, and none needs another to have run first.
 */
package com.briverex.party.pingyao.presenter;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.BaseBean;
import com.briverex.party.pingyao.bean.CourseInfo;
import com.briverex.party.pingyao.bean.homed.BaseResponse;
import com.briverex.party.pingyao.bean.homed.SubjectInfo;
import com.briverex.party.pingyao.bean.homed.SubjectListObject;
import com.briverex.party.pingyao.bean.homed.SubjectParam;
import com.briverex.party.pingyao.bean.homed.VideoDetail;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.presenter.base.BasePresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;

import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Methods that read AppConfig.partyInfo return without a request or any callback when no user is logged
 * in. Every other result reaches view.onLoadResult, with null signalling failure.
 */
public class CoursePresenter extends BasePresenter {


    /**
     * The callback goes to BasePresenter; the subscribers below report through the inherited view
     * field.
     */
    public CoursePresenter(LoadCallback callback) {
        super(callback);
    }

    /**
     * 记录学习的课程的学习进度和课程id
     * @param courseCode 课程id
     * @param coursewareCode 课件id
     */
    public void reportCourseProgress(int courseCode, int coursewareCode,long duration) {
        // This returns silently when no user is logged in. duration is passed through unchanged,
        // and the user, org and category ids come from AppConfig.partyInfo rather than from the caller.
        if(AppConfig.partyInfo == null){
            return;
        }
        int user_id = AppConfig.partyInfo.party_user_id;
        int party_org_id = AppConfig.partyInfo.org_id;
        int cate_id = AppConfig.partyInfo.category_id;

        // The Subscriber is raw, so onNext receives Object and its cast sets the result type; a
        // response of another type throws ClassCastException at the cast. Under the RxJava 1
        // contract onCompleted and onError are mutually exclusive, so onLoadFinish follows only a
        // successful response, and a failure produces only onLoadResult(null).
        subscriptions.add(prepare(AppManager.instance.partyApi.collectStudyData(user_id, courseCode, coursewareCode,duration,party_org_id,1,cate_id)).subscribe(new Subscriber() {
            public void handleResult(BaseBean baseResponse) {
                view.onLoadResult(baseResponse);
            }

            @Override
            public void onCompleted() {
                view.onLoadFinish();
            }

            @Override
            public void onError(Throwable e) {
                // String.valueOf turns a null exception message into the text "null", so the log
                // call always receives a string.
                Log.i("onerror",String.valueOf(e.getMessage()));
                view.onLoadResult(null);
            }

            @Override
            public void onNext(Object o) {
                handleResult((BaseBean) o);
            }
        }));
    }

    public void getSubjectInfo(long id) {

        // No logged-in user is needed here; only the current access token is sent along with the
        // id.
        SubjectParam param = new SubjectParam(AppConfig.accessToken,id);


        subscriptions.add(prepare(AppManager.instance.contentApi.getSubjectInfo(param)).subscribe(new Subscriber() {
            public void handleResult(SubjectInfo baseResponse) {
                view.onLoadResult(baseResponse);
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
                handleResult((SubjectInfo) o);
            }
        }));

    }

    public void getSubjectList(long categoryId,int pageIdx) {
        // The last constructor argument is fixed at 100 for every page; categoryId and pageIdx
        // pass through unchanged.
        SubjectParam param = new SubjectParam(AppConfig.accessToken, categoryId, pageIdx, 100);

        subscriptions.add(prepare(AppManager.instance.contentApi.getSubjectProgramList(param)).subscribe(new Subscriber() {
            public void handleResult(SubjectListObject baseResponse) {
                view.onLoadResult(baseResponse);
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
                handleResult((SubjectListObject) o);
            }
        }));
    }

    /**
     * 获取学过的course
     */
    public void getStudiedCourseIds(Integer courseCode) {
        // This returns silently when no user is logged in. courseCode is boxed, so a null is
        // handed to the API call as is.
        if(AppConfig.partyInfo == null){
            return;
        }
        int user_id = AppConfig.partyInfo.party_user_id;

        // The result is cast to a raw List, so the declared String element type is not checked
        // here; whatever elements arrive reach the view as they are.
        subscriptions.add(prepare(AppManager.instance.partyApi.getCompletedCoursewares(user_id,courseCode)).subscribe(new Subscriber() {
            public void handleResult(List<String> baseResponse) {
                view.onLoadResult(baseResponse);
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
                // A raw cast only checks that the value is a List; its contents are not inspected.
                handleResult((List) o);
            }
        }));

    }
    /**
     * 获取视频播放信息
     * @param id
     */
    public void getVideoDetail(String id) {
        // This is the only call here that also sends the verify code. Both deviceId and accessToken
        // are read from AppConfig when the method runs.
        Map<String, String> parameter = new ArrayMap<>();
        parameter.put("verifycode", AppConfig.deviceId);
        parameter.put("accesstoken", AppConfig.accessToken);
        parameter.put("videoid", id);

        subscriptions.add(prepare(AppManager.instance.contentApi.getVideoDetail(parameter)).subscribe(new Subscriber() {
            public void handleResult(VideoDetail baseResponse) {
                view.onLoadResult(baseResponse);
            }

            @Override
            public void onCompleted() {
                view.onLoadFinish();
            }

            @Override
            public void onError(Throwable e) {
                Log.i("onerror",String.valueOf(e.getMessage()));
                view.onLoadResult(null);
            }

            @Override
            public void onNext(Object o) {
                handleResult((VideoDetail) o);
            }
        }));
    }

    public void getCourseList() {
        if (AppConfig.partyInfo == null) {
            return;
        }
        // The course list is scoped by the logged-in user's category id, not by any argument, so a
        // caller cannot request another category.
        int category_id = AppConfig.partyInfo.category_id;

        subscriptions.add(prepare(AppManager.instance.partyApi.getCourses(category_id)).subscribe(new Subscriber() {
            public void handleResult(List<CourseInfo> baseBean) {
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
                // The raw List cast leaves the CourseInfo element type unchecked before delivery.
                handleResult((List) o);
            }
        }));
    }

    public void recordVideoView(String videoId) {

        // Only the video id and the current access token are sent, and the BaseResponse is passed
        // to the view without inspection; errors are logged before the null result.
        subscriptions.add(prepare(AppManager.instance.contentApi.enterProgram(videoId,AppConfig.accessToken)).subscribe(new Subscriber() {
            public void handleResult(BaseResponse baseResponse) {
                view.onLoadResult(baseResponse);
            }

            @Override
            public void onCompleted() {
                view.onLoadFinish();
            }

            @Override
            public void onError(Throwable e) {
                Log.i("onerror",String.valueOf(e.getMessage()));
                view.onLoadResult(null);
            }

            @Override
            public void onNext(Object o) {
                handleResult((BaseResponse) o);
            }
        }));

    }
}
