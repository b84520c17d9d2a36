package com.briverex.party.pingyao.http.api;

import com.briverex.party.pingyao.bean.BaseBean;
import com.briverex.party.pingyao.bean.ChectPartyUserResponse;
import com.briverex.party.pingyao.bean.ContactDetail;
import com.briverex.party.pingyao.bean.CourseData;
import com.briverex.party.pingyao.bean.CourseInfo;
import com.briverex.party.pingyao.bean.CoursewareData;
import com.briverex.party.pingyao.bean.FeedBackDetail;
import com.briverex.party.pingyao.bean.FeedBackReply;
import com.briverex.party.pingyao.bean.FeedBackResponse;
import com.briverex.party.pingyao.bean.FirstSecretaryDetail;
import com.briverex.party.pingyao.bean.InteractionDetail;
import com.briverex.party.pingyao.bean.InteractionObj;
import com.briverex.party.pingyao.bean.ManageOrgRep;
import com.briverex.party.pingyao.bean.NoticeCode;
import com.briverex.party.pingyao.bean.OrgLocationInfo;
import com.briverex.party.pingyao.bean.OrganizationContacts;
import com.briverex.party.pingyao.bean.OrganizationMemberContacts;
import com.briverex.party.pingyao.bean.PartyActivity;
import com.briverex.party.pingyao.bean.PartyActivityDetail;
import com.briverex.party.pingyao.bean.PartyOrganizationInfo;
import com.briverex.party.pingyao.bean.PartyUserDetail;
import com.briverex.party.pingyao.bean.SingleNoticeStatus;
import com.briverex.party.pingyao.bean.StudyProgress;
import com.briverex.party.pingyao.bean.StudyRankObj;
import com.briverex.party.pingyao.bean.StudyStatisticsRep;
import com.briverex.party.pingyao.bean.UserAmountRep;
import com.briverex.party.pingyao.bean.UserStudyData;
import com.briverex.party.pingyao.bean.bo.NoticeDataDetail2;
import com.briverex.party.pingyao.bean.bo.StatNoticeData2;
import com.briverex.party.pingyao.bean.bo.StatPartyActivity2;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.z;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.b_2;

public interface PartyApi {

    @GET("queryFirstSecretaryDetail")
    b_2<FirstSecretaryDetail> getFirstSecretaryDetail(
            @Query("name") String name,
            @Query("job") String job);

    @GET("queryFirstSecretaryUserName")
    b_2<List<FirstSecretaryDetail.SecretarySimpleInfo>> getFirstSecretaryNames();

    @GET("queryOrgData")
    b_2<List<OrgLocationInfo>> getOrgLocations(@Query("name") String orgName);

    @GET("queryMyOrg")
    b_2<PartyOrganizationInfo> getOrgInfo(@Query("orgId") int orgId);

    @GET("queryOrg")
    b_2<OrganizationContacts> getOrgByName(@Query("name") String orgName);

    @GET("queryPartyMember")
    b_2<Map<String, List<OrganizationMemberContacts>>> getPartyMembers(@Query("orgId") int orgId,
                                                                       @Query("partymemberId") int userId,
                                                                       @Query("name") String name);

    @GET("queryPartyMemberDetail")
    b_2<ContactDetail> getPartyMemberDetail(@Query("orgId") int orgId, @Query("userId") int userId);

    @GET
    b_2<NoticeDataDetail2> getNoticeDetailByUrl(@Url String url, @QueryMap Map<String, String> params);

    @GET("queryNoticeStatusData")
    b_2<SingleNoticeStatus> getNoticeStatus(@QueryMap Map<String, String> params);

    @GET
    b_2<StatNoticeData2> getStatNoticeByUrl(@Url String url, @QueryMap Map<String, String> params);

    @GET
    b_2<StatPartyActivity2> getPartyActivityStatByUrl(@Url String url, @QueryMap Map<String, String> params);

    @GET("readedNotice")
    b_2<BaseBean> markNoticeRead(@QueryMap Map<String, String> params);

    @GET("queryNoticeCode")
    b_2<List<NoticeCode>> getNoticeCodes(@Query("userId") int userId);

    @GET("queryActivity")
    b_2<List<PartyActivity>> getActivities(@Query("orgId") int orgId);

    @GET("queryActivityDetail")
    b_2<PartyActivityDetail> getActivityDetail(@Query("activityId") int activityId);

    @GET("queryCommunicationStudy")
    b_2<InteractionObj> getCommunicationStudies(@Query("userId") int userId, @Query("pageIndex") int pageIndex);

    @GET("queryCommunicationStudyDetail")
    b_2<InteractionDetail> getCommunicationStudyDetail(@Query("id") int id);

    @GET("addCommunicationStudyUserLike")
    b_2<BaseBean> likeCommunicationStudy(@Query("communicationStudyId") int id,
                                         @Query("userId") int userId);

    @GET("addCommunicationStudyUserReading")
    b_2<BaseBean> markCommunicationStudyRead(@Query("communicationStudyId") int communicationStudyId,
                                             @Query("userId") int userId);

    @GET("addCommunicationStudyRemark")
    b_2<BaseBean> addCommunicationStudyRemark(@Query("communicationStudyId") int communicationStudyId,
                                              @Query("userId") int userId,
                                              @Query("communicationStudyRemarkId") Integer parentRemarkId,
                                              @Query("content") String content);

    @Multipart
    @POST("addCommunicationStudy")
    b_2<BaseBean> uploadCommunicationStudy(@PartMap Map<String, z> params, @Part List<MultipartBody.Part> parts);

    @GET("queryLearningProcess")
    b_2<StudyProgress> getLearningProgress(@Query("category") int category, @Query("userId") int userId);

    //用户反馈相关
    @GET("queryFeedback")
    b_2<List<FeedBackDetail>> getFeedbacks(@Query("userId") int userId);

    @GET("submitFeedback")
    b_2<FeedBackResponse> submitFeedback(
            @Query("title") String title,
            @Query("detail") String detail,
            @Query("type") int type,
            @Query("idCard") String idCard,
            @Query("name") String name,
            @Query("contactWay") String contact,
            @Query("userId") int userId,
            @Query("orgId") int orgId
    );

    @GET("submitFeedbackReply")
    b_2<FeedBackResponse> submitFeedbackReply(
            @Query("feedbackId") int feedbackId,
            @Query("name") String name,
            @Query("detail") String detail,
            @Query("idCard") String idCard
    );

    @GET("queryFeedbackReply")
    b_2<List<FeedBackReply>> getFeedbackReplies(@Query("feedbackId") int feedbackId);


    @GET("queryCourseInfo")
    b_2<List<CourseInfo>> getCourses(@Query("category") int category);

    @GET("queryStatCourseData")
    b_2<List<CourseData>> getCourseStats(@Query("terminalType") int terminalType, @Query("statType") int statType, @Query("startDate") String startDate);

    @GET("queryCompletedCourseware")
    b_2<List<String>> getCompletedCoursewares(
            @Query("partyUserId") int partyUserId,
            @Query("courseCode") Integer courseCode);

    @GET("queryStatCoursewareData")
    b_2<List<CoursewareData>> getCoursewareStats(@Query("terminalType") int terminalType, @Query("statType") int statType, @Query("startDate") String startDate);

    @GET("queryLearningCharts")
    b_2<StudyRankObj> getLearningCharts(@Query("pageSize") int pageSize, @Query("userId") int userId, @Query("orgId") int orgId);

    @GET("queryManagedOrg")
    b_2<ManageOrgRep> getManagedOrg(@Query("userId") int userId, @Query("orgName") String orgName);

    @GET("queryManagedChildOrg")
    b_2<ManageOrgRep> getManagedChildOrg(@Query("userId") int userId, @Query("orgId") int orgId, @Query("orgName") String orgName);

    @GET("queryPartyMemberDetailManager")
    b_2<PartyUserDetail> getPartyMemberDetailManager(@Query("orgId") int orgId, @Query("userId") int managerId, @Query("targetUserId") int userId);

    @GET("queryUserStudyData")
    b_2<UserStudyData> getUserStudyData(@Query("userId") int userId);

    @GET("queryUserAmount")
    b_2<UserAmountRep> getUserAmount(@Query("orgId") int orgId);

    @GET("queryStatStudyData")
    b_2<StudyStatisticsRep> getStudyStatistics(
            @Query("orgId") int orgId,
            @Query("statType") int statType,
            @Query("startDate") String date,
            @Query("category") int category
    );

    @GET("enteredActivity")
    b_2<BaseBean> getEnteredActivity(@Query("userId") int userId, @Query("activityId") int activityId);

    @GET("collectData")
    b_2<BaseBean> collectStudyData(
            @Query("partyUserId") int userId,
            @Query("courseCode") int courseCode,
            @Query("coursewareCode") int partCode,
            @Query("duration") long duration,
            @Query("orgId") int orgId,
            @Query("terminalType") int terminalType,
            @Query("category") int category
    );

    @GET("checkIsPartyUser")
    b_2<ChectPartyUserResponse> checkIsPartyUser(@Query("idCard") String idCard);
}
