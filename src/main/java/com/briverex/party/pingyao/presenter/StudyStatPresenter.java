/*
 * Loads several statistics datasets from partyApi, some through fixed endpoints and three through
 * full URLs built on AppConfig.statServerUrl with hand-made parameter maps. Every method follows
 * one pattern: build the request, pass it through the inherited prepare, subscribe, and add the
 * subscription to the inherited subscriptions set. Results of many different types all reach the
 * single onLoadResult of the inherited view, so the receiver must tell them apart by runtime type.
 * A failure from any call arrives as an untyped null. A success ends with onLoadFinish; a failure
 * does not.
 */
package com.briverex.party.pingyao.presenter;

import com.briverex.party.pingyao.config.AppConfig;
import android.text.TextUtils;
import android.util.Log;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.CourseData;
import com.briverex.party.pingyao.bean.CoursewareData;
import com.briverex.party.pingyao.bean.StudyStatisticsRep;
import com.briverex.party.pingyao.bean.UserAmountRep;
import com.briverex.party.pingyao.bean.UserStudyData;
import com.briverex.party.pingyao.bean.bo.NoticeDataDetail2;
import com.briverex.party.pingyao.bean.bo.StatNoticeData2;
import com.briverex.party.pingyao.bean.bo.StatPartyActivity2;
import com.briverex.party.pingyao.presenter.base.BasePresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class StudyStatPresenter extends BasePresenter {

    public StudyStatPresenter(LoadCallback loadCallback) {
        super(loadCallback);
    }


    /**
     * Fetches the UserAmountRep for orgId and forwards it as received.
     */
    public void loadUserAmount(int orgId) {
        subscriptions.add(prepare(AppManager.instance.partyApi.getUserAmount(orgId))
                .subscribe(new Subscriber<UserAmountRep>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a missing exception message into the text "null",
                        // so the log call always gets a non-null string.
                        Log.i("StudyRankPresenter", String.valueOf(e.getMessage()));
                        // No onLoadFinish follows on this path, because RxJava ends a stream with
                        // either onError or onCompleted, never both. A view that waits for
                        // onLoadFinish to hide progress must also react to this null.
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(UserAmountRep userAmountRep) {
                        view.onLoadResult(userAmountRep);
                    }
                })
        );
    }

    /**
     * terminalType, statType and startDate are forwarded unchanged; startDate gets no format check
     * here.
     */
    public void loadCoursewares(int terminalType, int statType, String startDate) {
        subscriptions.add(prepare(AppManager.instance.partyApi.getCoursewareStats(terminalType, statType, startDate))
                .subscribe(new Subscriber<List<CoursewareData>>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("StudyRankPresenter", String.valueOf(e.getMessage()));
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(List<CoursewareData> coursewareDatas) {
                        // The list is handed over as received, so an empty list still counts as a
                        // success and reaches onLoadResult, unlike the null sent on error.
                        view.onLoadResult(coursewareDatas);
                    }
                })
        );
    }

    /**
     * Takes the same statType and startDate as the courseware call, plus orgId and category, and
     * forwards all of them unchanged to getStudyStatistics.
     */
    public void loadStudyStatistics(int orgId, int statType, String startDate, int category) {
        subscriptions.add(prepare(AppManager.instance.partyApi.getStudyStatistics(orgId, statType, startDate, category))
                .subscribe(new Subscriber<StudyStatisticsRep>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("StudyRankPresenter", String.valueOf(e.getMessage()));
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(StudyStatisticsRep studyStatisticsRep) {
                        view.onLoadResult(studyStatisticsRep);
                    }
                })
        );
    }

    /**
     * The query map is built by hand because the request goes to a full URL rather than a fixed
     * endpoint. code, statType and startDate are always sent, while the two flags are optional.
     */
    public void loadNoticeDetail(String code, int statType, String startDate, String readflag, String handflag) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        // "" + statType converts the int to text, so statType 2 is sent as "2".
        params.put("statType", "" + statType);
        params.put("startDate", startDate);

        // TextUtils.isEmpty is true for both null and "", so either value leaves readflag out of
        // the map instead of sending an empty entry; handflag below follows the same rule.
        if (!TextUtils.isEmpty(readflag)) {
            params.put("readflag", readflag);
        }
        if (!TextUtils.isEmpty(handflag)) {
            params.put("handflag", handflag);
        }
        // The path is appended straight to AppConfig.statServerUrl with no separator of its own,
        // so that base value must end with one for the URL to be well formed.
        subscriptions.add(prepare(AppManager.instance.partyApi.getNoticeDetailByUrl(AppConfig.statServerUrl + "statController/queryNoticeDetail", params))
                .subscribe(new Subscriber<NoticeDataDetail2>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("StudyRankPresenter", String.valueOf(e.getMessage()));
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(NoticeDataDetail2 noticeDataDetail) {
                        view.onLoadResult(noticeDataDetail);
                    }
                })
        );
    }

    /**
     * Fetches study data for a single user id; unlike the statistics calls, it takes no date or
     * stat type.
     */
    public void loadUserStudyData(int userId) {
        subscriptions.add(prepare(AppManager.instance.partyApi.getUserStudyData(userId))
                .subscribe(new Subscriber<UserStudyData>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("StudyRankPresenter", String.valueOf(e.getMessage()));
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(UserStudyData userStudyData) {
                        view.onLoadResult(userStudyData);
                    }
                })
        );
    }


    /**
     * Mirrors loadCoursewares with the same three arguments but calls getCourseStats. Generic
     * types are erased at runtime, so the receiver can tell List<CourseData> from
     * List<CoursewareData> only by inspecting elements, and an empty list gives it none to check.
     */
    public void loadCourses(int terminalType, int statType, String startDate) {
        subscriptions.add(prepare(AppManager.instance.partyApi.getCourseStats(terminalType, statType, startDate))
                .subscribe(new Subscriber<List<CourseData>>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("StudyRankPresenter", String.valueOf(e.getMessage()));
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(List<CourseData> courseDatas) {
                        view.onLoadResult(courseDatas);
                    }
                })
        );
    }

    /**
     * Always requests the first page of 20 rows from queryTableData, with labelType fixed at "9".
     * No page argument exists, so later rows cannot be fetched through this method.
     */
    public void loadPartyActivity(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", "1");
        params.put("pageSize", "20");
        params.put("labelType", "9");
        // id is the only value the caller supplies; unlike loadNoticeData, no statType or
        // startDate is sent.
        params.put("id", "" + id);
        subscriptions.add(prepare(AppManager.instance.partyApi.getPartyActivityStatByUrl(AppConfig.statServerUrl + "statController/queryTableData", params))
                .subscribe(new Subscriber<StatPartyActivity2>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("StudyRankPresenter", String.valueOf(e.getMessage()));
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(StatPartyActivity2 statPartyActivity2) {
                        view.onLoadResult(statPartyActivity2);
                    }
                })
        );
    }

    /**
     * Uses the same queryTableData URL and the same fixed first page of 20 rows as
     * loadPartyActivity. It differs only in labelType "8" and the extra statType and startDate
     * keys.
     */
    public void loadNoticeData(int id, int statType, String startDate) {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", "1");
        params.put("pageSize", "20");
        params.put("labelType", "8");
        params.put("statType", "" + statType);
        // HashMap accepts null values, so a null startDate is still put into the map; how it is
        // encoded is left to partyApi.
        params.put("startDate", startDate);
        params.put("id", "" + id);
        subscriptions.add(prepare(AppManager.instance.partyApi.getStatNoticeByUrl(AppConfig.statServerUrl + "statController/queryTableData", params))
                .subscribe(new Subscriber<StatNoticeData2>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("StudyRankPresenter", String.valueOf(e.getMessage()));
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(StatNoticeData2 statNoticeData2) {
                        view.onLoadResult(statNoticeData2);
                    }
                })
        );
    }
}
