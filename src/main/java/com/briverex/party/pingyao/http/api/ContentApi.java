/*
 * Declares the content-service HTTP endpoints as a Retrofit interface; each method returns an
 * RxJava Observable that sends its request when subscribed. GET methods put their arguments in the
 * query string, either one by one or from a map, and the POST methods send a JSON body built from
 * a parameter object.
 */
package com.briverex.party.pingyao.http.api;

import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.briverex.party.pingyao.bean.homed.BaseResponse;
import com.briverex.party.pingyao.bean.homed.ChildCommentParam;
import com.briverex.party.pingyao.bean.homed.NewsInfoObj;
import com.briverex.party.pingyao.bean.homed.NewsListObj;
import com.briverex.party.pingyao.bean.homed.SerialInfoListObj;
import com.briverex.party.pingyao.bean.homed.SubjectInfo;
import com.briverex.party.pingyao.bean.homed.SubjectListObject;
import com.briverex.party.pingyao.bean.homed.SubjectParam;
import com.briverex.party.pingyao.bean.homed.SubmitCommentResp;
import com.briverex.party.pingyao.bean.homed.TypeListObj;
import com.briverex.party.pingyao.bean.homed.VideoDetail;
import com.briverex.party.pingyao.bean.jsonparam.SubmitCommentParam;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 内容服务接口
 */
public interface ContentApi {

    /**
     * 新闻具体内容接口
     */
    @GET("news/get_info")
    Observable<NewsInfoObj> getNewsInfo(@Query("accesstoken") String token, @Query("newsid") String newsId, @Query("apiVersion") float apiVersion);

    /**
     * Each map entry becomes one query parameter, so the caller decides which filters and paging
     * keys are sent.
     */
    @GET("homed/program/get_list")
    Observable<NewsListObj> getProgramList(@QueryMap Map<String, String> params);

    /**
     * Sends the program id and access token as query parameters and returns only the common
     * response envelope.
     */
    @GET("homed/program/enter")
    Observable<BaseResponse> enterProgram(@Query("programid") String id, @Query("accesstoken") String token);

    @GET("homed/program/exit")
    Observable<BaseResponse> exitProgram(@QueryMap Map<String, String> params);

    /**
     * All three values are passed straight through as the query strings label, accesstoken and
     * vcontrol.
     */
    @GET("homed/programtype/get_list")
    Observable<TypeListObj> getProgramTypes(@Query("label") String label,
                                     @Query("accesstoken") String token,
                                     @Query("vcontrol") String vcontrol);

    /**
     * The map supplies every query parameter; the series lookup below follows the same pattern.
     */
    @GET("media/video/get_info")
    Observable<VideoDetail> getVideoDetail(@QueryMap Map<String, String> params);

    @GET("media/series/get_info")
    Observable<SerialInfoListObj> getSeriesInfo(@QueryMap Map<String, String> params);

    @GET("recommend/get_top_recommend")
    Observable<RecommendData> getTopRecommend(@QueryMap Map<String, String> params);

    /**
     * Praise and its cancellation below take the same map of query parameters and return the
     * common response envelope.
     */
    @GET("score/praise")
    Observable<BaseResponse> praise(@QueryMap Map<String, String> params);

    @GET("score/cancel_praise")
    Observable<BaseResponse> cancelPraise(@QueryMap Map<String, String> params);

    /**
     * The fixed headers declare a UTF-8 JSON body and ask for JSON back; the parameter object is
     * serialized by the converter on the Retrofit instance that creates this interface.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8",
            "Accept: application/json"
    })
    @POST("score/comment")
    Observable<SubmitCommentResp> submitComment(@Body SubmitCommentParam param);

    /**
     * Child comments are fetched by POST with the parameter object as a JSON body, unlike the GET
     * history query below.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8",
            "Accept: application/json"
    })
    @POST("score/get_children_comment")
    Observable<CommentListObject> getChildComments(@Body ChildCommentParam param);

    /**
     * Paging is done by query: nextPage is sent as pageidx and pageSize as pagenum, alongside the
     * integer flags deleteflag and asc.
     */
    @GET("score/get_history_comment")
    Observable<CommentListObject> getHistoryComments(@Query("accesstoken") String token,
                                              @Query("id") String id,
                                              @Query("deleteflag") int deleteFlag,
                                              @Query("pageidx") int nextPage,
                                              @Query("pagenum") int pageSize,
                                              @Query("asc") int asc);
    /**
     * 获取专题具体信息
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8",
            "Accept: application/json"
    })
    @POST("subject/get_info")
    Observable<SubjectInfo> getSubjectInfo(@Body SubjectParam param);

    /**
     * 获取专题下的节目列表
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8",
            "Accept: application/json"
    })
    @POST("subject/program/get_list")
    Observable<SubjectListObject> getSubjectProgramList(@Body SubjectParam param);
}
