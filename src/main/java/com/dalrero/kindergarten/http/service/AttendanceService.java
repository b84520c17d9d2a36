/*
 * Exposes two attendance requests, monthly statistics and paged card records, as Observables that
 * run on an IO thread and emit on the main thread. The map steps return each response unchanged.
 */
package com.dalrero.kindergarten.http.service;

import com.dalrero.kindergarten.application.App;
import com.dalrero.kindergarten.bean.AttendanceState;
import com.dalrero.kindergarten.bean.CardRecordResponse;
import com.dalrero.kindergarten.http.api.AttendanceApi;

import rx.Observable;

/**
 * function：考勤信息获取service
 */
public class AttendanceService extends BaseService {
    AttendanceApi api = null;
    public AttendanceService(){
        // Takes the API from App.instance instead of building its own, so App.instance must be set
        // before this constructor runs.
        api = App.instance.api;
    }

    /**
     * 获取相应月份考勤信息
     *
     * @param timeStamp 时间戳(秒)
     * @param sign  签名
     * @param month 月份
     * @return 请求数据
     */
    public Observable<AttendanceState> getAttendanceState(long timeStamp, String sign, String month) {
        // The statistics endpoint receives the timestamp as a string, e.g. 42 becomes "42", while
        // the card-record call below passes it as a long.
        return applySchedulers(api.queryMonthAttendanceStatistics(""+timeStamp, sign, month)
                .map(new rx.functions.Func1<AttendanceState, AttendanceState>() {
                    @Override
                    public AttendanceState call(AttendanceState attendanceState) {
                        return attendanceState;
                    }
                }));
    }


    /**
     * 获取刷卡记录
     *
     * @param timeStamp 时间戳(秒)
     * @param sign  签名
     * @param pagination 分页标记 (字段 pagenation)
     * @return 请求数据
     */
    public Observable<CardRecordResponse> getCardRecords(long timeStamp, String sign, String pagination, int page, int rows, String type) {
        // page, rows and type go straight to the API without any range checks.
        return applySchedulers(api.queryAttendanceList(timeStamp,sign, pagination, page, rows, type)
                .map(new rx.functions.Func1<CardRecordResponse, CardRecordResponse>() {
                    @Override
                    public CardRecordResponse call(CardRecordResponse response) {
                        return response;
                    }
                }));
    }
}
