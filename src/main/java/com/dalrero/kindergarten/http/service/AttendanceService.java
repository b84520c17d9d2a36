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
        api = App.instance.api;
    }

    /**
     * 根据id获取相应月份考勤信息
     *
     * @param id    用户id
     * @param token    用户验证token
     * @param month 月份
     * @return 请求数据
     */
    public Observable<AttendanceState> getAttendanceState(long id, String token, String month) {
        return applySchedulers(api.queryMonthAttendanceStatistics(""+id, token, month)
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
     * @param id    用户id
     * @param token    用户验证token
     * @param timestamp 时间
     * @return 请求数据
     */
    public Observable<CardRecordResponse> getCardRecords(long id, String token, String timestamp, int page, int pageSize, String queryData) {
        return applySchedulers(api.queryAttendanceList(id,token, timestamp, page, pageSize, queryData)
                .map(new rx.functions.Func1<CardRecordResponse, CardRecordResponse>() {
                    @Override
                    public CardRecordResponse call(CardRecordResponse response) {
                        return response;
                    }
                }));
    }
}
