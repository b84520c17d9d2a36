/*
 * Declares the party-service endpoints as a Retrofit interface whose RxJava Observables send their
 * request on subscription. Almost every call is a GET with query parameters, including submissions
 * such as feedback and study data; the one upload is a multipart POST. Three methods take a URL at
 * call time instead of a fixed relative path. Several Java parameter names differ from the query
 * keys they fill, so check the annotation before changing a caller.
 */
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
import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface PartyApi {

    /**
     * Looks up one secretary's detail by the name and job query values.
     */
    @GET("queryFirstSecretaryDetail")
    Observable<FirstSecretaryDetail> getFirstSecretaryDetail(
            @Query("name") String name,
            @Query("job") String job);

    /**
     * Takes no parameters and decodes the JSON array as a list of nested simple-info objects.
     */
    @GET("queryFirstSecretaryUserName")
    Observable<List<FirstSecretaryDetail.SecretarySimpleInfo>> getFirstSecretaryNames();

    /**
     * The org name is sent under the query key name; the response is a JSON array of locations.
     */
    @GET("queryOrgData")
    Observable<List<OrgLocationInfo>> getOrgLocations(@Query("name") String orgName);

    @GET("queryMyOrg")
    Observable<PartyOrganizationInfo> getOrgInfo(@Query("orgId") int orgId);

    @GET("queryOrg")
    Observable<OrganizationContacts> getOrgByName(@Query("name") String orgName);

    /**
     * The response is a JSON object whose keys map to member lists; userId is sent under the key
     * partymemberId.
     */
    @GET("queryPartyMember")
    Observable<Map<String, List<OrganizationMemberContacts>>> getPartyMembers(@Query("orgId") int orgId,
                                                                       @Query("partymemberId") int userId,
                                                                       @Query("name") String name);

    /**
     * Both ids are primitive ints, so both keys are always present in the query.
     */
    @GET("queryPartyMemberDetail")
    Observable<ContactDetail> getPartyMemberDetail(@Query("orgId") int orgId, @Query("userId") int userId);

    @GET
    Observable<NoticeDataDetail2> getNoticeDetailByUrl(@Url String url, @QueryMap Map<String, String> params);

    @GET("queryNoticeStatusData")
    Observable<SingleNoticeStatus> getNoticeStatus(@QueryMap Map<String, String> params);

    /**
     * Uses the same dynamic-URL pattern as the notice detail call and decodes the result into
     * notice statistics.
     */
    @GET
    Observable<StatNoticeData2> getStatNoticeByUrl(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable<StatPartyActivity2> getPartyActivityStatByUrl(@Url String url, @QueryMap Map<String, String> params);

    /**
     * Marks a notice as read using only query parameters supplied in the map.
     */
    @GET("readedNotice")
    Observable<BaseBean> markNoticeRead(@QueryMap Map<String, String> params);

    @GET("queryNoticeCode")
    Observable<List<NoticeCode>> getNoticeCodes(@Query("userId") int userId);

    @GET("queryActivity")
    Observable<List<PartyActivity>> getActivities(@Query("orgId") int orgId);

    @GET("queryActivityDetail")
    Observable<PartyActivityDetail> getActivityDetail(@Query("activityId") int activityId);

    @GET("queryCommunicationStudy")
    Observable<InteractionObj> getCommunicationStudies(@Query("userId") int userId, @Query("pageIndex") int pageIndex);

    @GET("queryCommunicationStudyDetail")
    Observable<InteractionDetail> getCommunicationStudyDetail(@Query("id") int id);

    /**
     * The Java parameter id fills the key communicationStudyId.
     */
    @GET("addCommunicationStudyUserLike")
    Observable<BaseBean> likeCommunicationStudy(@Query("communicationStudyId") int id,
                                         @Query("userId") int userId);

    @GET("addCommunicationStudyUserReading")
    Observable<BaseBean> markCommunicationStudyRead(@Query("communicationStudyId") int communicationStudyId,
                                             @Query("userId") int userId);

    /**
     * parentRemarkId is boxed so that null can be passed; Retrofit leaves a null query value out,
     * so communicationStudyRemarkId is sent only when a parent remark is given.
     */
    @GET("addCommunicationStudyRemark")
    Observable<BaseBean> addCommunicationStudyRemark(@Query("communicationStudyId") int communicationStudyId,
                                              @Query("userId") int userId,
                                              @Query("communicationStudyRemarkId") Integer parentRemarkId,
                                              @Query("content") String content);

    /**
     * Multipart POST: each PartMap entry becomes a named part with its RequestBody, and each
     * prebuilt part in the list is added as it is.
     */
    @Multipart
    @POST("addCommunicationStudy")
    Observable<BaseBean> uploadCommunicationStudy(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> parts);

    /**
     * category and userId select which progress record is returned.
     */
    @GET("queryLearningProcess")
    Observable<StudyProgress> getLearningProgress(@Query("category") int category, @Query("userId") int userId);

    //用户反馈相关
    @GET("queryFeedback")
    Observable<List<FeedBackDetail>> getFeedbacks(@Query("userId") int userId);

    /**
     * All feedback fields, including idCard and contact details, travel as query parameters of a
     * GET request; contact is sent under the key contactWay.
     */
    @GET("submitFeedback")
    Observable<FeedBackResponse> submitFeedback(
            @Query("title") String title,
            @Query("detail") String detail,
            @Query("type") int type,
            @Query("idCard") String idCard,
            @Query("name") String name,
            @Query("contactWay") String contact,
            @Query("userId") int userId,
            @Query("orgId") int orgId
    );

    /**
     * A reply is tied to its feedback by feedbackId, which is sent as a query parameter with the
     * name, detail and idCard.
     */
    @GET("submitFeedbackReply")
    Observable<FeedBackResponse> submitFeedbackReply(
            @Query("feedbackId") int feedbackId,
            @Query("name") String name,
            @Query("detail") String detail,
            @Query("idCard") String idCard
    );

    @GET("queryFeedbackReply")
    Observable<List<FeedBackReply>> getFeedbackReplies(@Query("feedbackId") int feedbackId);


    @GET("queryCourseInfo")
    Observable<List<CourseInfo>> getCourses(@Query("category") int category);

    /**
     * Course statistics take terminalType, statType and startDate, with the date string passed
     * unparsed; the courseware statistics call below uses the same three keys.
     */
    @GET("queryStatCourseData")
    Observable<List<CourseData>> getCourseStats(@Query("terminalType") int terminalType, @Query("statType") int statType, @Query("startDate") String startDate);

    /**
     * courseCode is boxed, so passing null drops it from the query while partyUserId is always
     * sent.
     */
    @GET("queryCompletedCourseware")
    Observable<List<String>> getCompletedCoursewares(
            @Query("partyUserId") int partyUserId,
            @Query("courseCode") Integer courseCode);

    @GET("queryStatCoursewareData")
    Observable<List<CoursewareData>> getCoursewareStats(@Query("terminalType") int terminalType, @Query("statType") int statType, @Query("startDate") String startDate);

    /**
     * Sends pageSize, userId and orgId; all three are primitives, so each key is always present.
     */
    @GET("queryLearningCharts")
    Observable<StudyRankObj> getLearningCharts(@Query("pageSize") int pageSize, @Query("userId") int userId, @Query("orgId") int orgId);

    @GET("queryManagedOrg")
    Observable<ManageOrgRep> getManagedOrg(@Query("userId") int userId, @Query("orgName") String orgName);

    /**
     * Works like the managed-org query, with orgId added.
     */
    @GET("queryManagedChildOrg")
    Observable<ManageOrgRep> getManagedChildOrg(@Query("userId") int userId, @Query("orgId") int orgId, @Query("orgName") String orgName);

    /**
     * managerId fills the key userId and userId fills targetUserId, so swapping the arguments asks
     * for the wrong member.
     */
    @GET("queryPartyMemberDetailManager")
    Observable<PartyUserDetail> getPartyMemberDetailManager(@Query("orgId") int orgId, @Query("userId") int managerId, @Query("targetUserId") int userId);

    @GET("queryUserStudyData")
    Observable<UserStudyData> getUserStudyData(@Query("userId") int userId);

    @GET("queryUserAmount")
    Observable<UserAmountRep> getUserAmount(@Query("orgId") int orgId);

    /**
     * The Java parameter date is sent under the key startDate.
     */
    @GET("queryStatStudyData")
    Observable<StudyStatisticsRep> getStudyStatistics(
            @Query("orgId") int orgId,
            @Query("statType") int statType,
            @Query("startDate") String date,
            @Query("category") int category
    );

    /**
     * Returns only the base result bean for the user id and activity id that are sent.
     */
    @GET("enteredActivity")
    Observable<BaseBean> getEnteredActivity(@Query("userId") int userId, @Query("activityId") int activityId);

    /**
     * userId fills partyUserId and partCode fills coursewareCode; duration is a long, sent as its
     * decimal string.
     */
    @GET("collectData")
    Observable<BaseBean> collectStudyData(
            @Query("partyUserId") int userId,
            @Query("courseCode") int courseCode,
            @Query("coursewareCode") int partCode,
            @Query("duration") long duration,
            @Query("orgId") int orgId,
            @Query("terminalType") int terminalType,
            @Query("category") int category
    );

    /**
     * Sends only the idCard value and decodes the reply into the check-response bean.
     */
    @GET("checkIsPartyUser")
    Observable<ChectPartyUserResponse> checkIsPartyUser(@Query("idCard") String idCard);
}
