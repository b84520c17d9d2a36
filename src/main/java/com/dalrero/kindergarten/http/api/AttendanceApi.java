/*
 * Declares the attendance, leave, family-school post, campus picture and profile calls as a
 * Retrofit service. Each call is a POST whose path is resolved against the base URL of the
 * Retrofit instance that builds this interface. Each call returns an RxJava Observable, so the
 * request goes out only when that Observable is subscribed to. The fixed-field methods send
 * timeStamp and sign; the FieldMap methods take their fields from a map the caller builds.
 */
package com.dalrero.kindergarten.http.api;

import com.dalrero.kindergarten.bean.AttendanceState;
import com.dalrero.kindergarten.bean.BaseResponse;
import com.dalrero.kindergarten.bean.CardRecordResponse;
import com.dalrero.kindergarten.bean.ClassCircleObj;
import com.dalrero.kindergarten.bean.LeaveRecordObj;
import com.dalrero.kindergarten.bean.PrefixResponse;
import com.dalrero.kindergarten.bean.SchoolInfo;
import com.dalrero.kindergarten.bean.UploadImageResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

public interface AttendanceApi {

    /**
     * pagenation is an int here but a String in queryAttendanceList; Retrofit writes either one as
     * text in the form body.
     */
    @FormUrlEncoded
    @POST("attendanceController/leaveInfo")
    Observable<LeaveRecordObj> getLeaveRecords(@Field("timeStamp") long timeStamp, @Field("sign") String sign, @Field("pagenation") int pagenation, @Field("page") int page, @Field("rows") int rows);

    @FormUrlEncoded
    @POST("attendanceController/queryAttendanceList")
    Observable<CardRecordResponse> queryAttendanceList(@Field("timeStamp") long timeStamp, @Field("sign") String sign, @Field("pagenation") String pagenation, @Field("page") int page, @Field("rows") int rows, @Field("type") String type);

    @FormUrlEncoded
    @POST("attendanceController/askLeave")
    Observable<BaseResponse> submitLeaveRequest(@Field("timeStamp") long timeStamp, @Field("sign") String sign, @Field("startDayStr") String startDayStr, @Field("startTimeStr") int startTimeStr, @Field("endDayStr") String endDayStr, @Field("endTimeStr") int endTimeStr, @Field("reason") String reason);

    /**
     * Here timeStamp is a String rather than a long, and the parameter startDate is sent under the
     * field name date.
     */
    @FormUrlEncoded
    @POST("attendanceController/queryMonthAttendanceStatistics")
    Observable<AttendanceState> queryMonthAttendanceStatistics(@Field("timeStamp") String timeStamp, @Field("sign") String sign, @Field("date") String startDate);

    /**
     * FieldMap writes each map entry as one form field; Retrofit does not allow a null map, key or
     * value.
     */
    @FormUrlEncoded
    @POST("postsController/familySchoolInterconnected")
    Observable<ClassCircleObj> getFamilySchoolInteractions(@FieldMap Map<String,String> fields);

    /**
     * Each PartMap entry becomes a part named by its key, holding that RequestBody. Each
     * MultipartBody.Part in the list is added as built, so its own name and filename must already
     * be set.
     */
    @Multipart
    @POST("campusController/savePictures")
    Observable<UploadImageResponse> uploadCampusPictures(@PartMap Map<String,RequestBody> fields, @Part List<MultipartBody.Part> parts);


    @FormUrlEncoded
    @POST("postsController/addFamilySchoolQuestion")
    Observable<BaseResponse> addFamilySchoolQuestion(@FieldMap Map<String,String> fields);

    @FormUrlEncoded
    @POST("postsController/acquireStoragePath")
    Observable<PrefixResponse>  acquireStoragePath(@FieldMap Map<String,String> fields);

    @FormUrlEncoded
    @POST("sysUserController/terminalChangeDetailedInfo")
    Observable<BaseResponse> changeDetailedInfo(@FieldMap Map<String,String> fields);

    @FormUrlEncoded
    @POST("campusController/terminalGetCampusInfo")
    Observable<SchoolInfo> getCampusInfo(@FieldMap Map<String,String> fields);
}
