/*
 * Fetches and posts news content for a LoadCallback view: comment submission, program exit, news
 * lists, single news items, comment threads, child comments, program enter and a top
 * recommendation. Each method builds a request from its arguments and the access token in
 * AppConfig, subscribes to the prepared observable and stores the subscription in the inherited
 * subscriptions collection. Results go to view.onLoadResult after a cast in onNext, completion
 * goes to onLoadFinish, and errors go to onLoadResult(null). Only getCommentList reshapes its
 * response, turning the flat comment list into a tree of up to three levels before delivery.
 */
package com.briverex.party.pingyao.presenter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.homed.BaseResponse;
import com.briverex.party.pingyao.bean.homed.ChildCommentParam;
import com.briverex.party.pingyao.bean.homed.NewsInfoObj;
import com.briverex.party.pingyao.bean.homed.NewsListObj;
import com.briverex.party.pingyao.bean.homed.SubmitCommentResp;
import com.briverex.party.pingyao.bean.jsonparam.SubmitCommentParam;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.presenter.base.BasePresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class NewsPresenter extends BasePresenter {


    public NewsPresenter(LoadCallback callback) {
        super(callback);
    }

    /**
     * The param object is sent exactly as the caller built it; no token or user id is added here.
     */
    public void submitComment(SubmitCommentParam param) {
        subscriptions.add(prepare(AppManager.instance.contentApi.submitComment(param)).subscribe(new Subscriber() {
            public void handleResult(SubmitCommentResp baseResponse) {
                view.onLoadResult(baseResponse);
            }

            @Override
            public void onCompleted() {
                view.onLoadFinish();
            }

            @Override
            public void onError(Throwable e) {
                // tag is not declared in this class, while the other methods here log under the
                // literal "NewsPresenter".
                Log.i(tag, String.valueOf(e.getMessage()));
                view.onLoadResult(null);
            }

            @Override
            public void onNext(Object o) {
                handleResult((SubmitCommentResp) o);
            }
        }));
    }

    public void exitProgram(String programId) {
        Map<String, String> parameter = new ArrayMap<>();
        // Only the current access token and programId are sent; a null programId goes into the
        // ArrayMap as a null value.
        parameter.put("accesstoken", AppConfig.accessToken);
        parameter.put("programid", programId);

        subscriptions.add(prepare(AppManager.instance.contentApi.exitProgram(parameter)).subscribe(new Subscriber() {
            public void handleResult(BaseResponse baseResponse) {
                view.onLoadResult(baseResponse);
            }

            @Override
            public void onCompleted() {
                view.onLoadFinish();
            }

            @Override
            public void onError(Throwable e) {
                Log.i("NewsPresenter", String.valueOf(e.getMessage()));
                view.onLoadResult(null);
            }

            @Override
            public void onNext(Object o) {
                handleResult((BaseResponse) o);
            }
        }));
    }

    /**
     * pageindex and num become strings by concatenation, so 2 and 20 are sent as "2" and "20". The
     * size entries and datatype are the same on every call.
     */
    public void getNewsList(String label, int pageindex, int num, String asc, String sortBy) {
        Map<String, String> param = new ArrayMap<>();
        param.put("label", label);
        param.put("accesstoken", AppConfig.accessToken);
        param.put("pageidx", "" + pageindex);
        param.put("pagenum", "" + num);
        param.put("sdsize", "246x138|640x338|160x200|500x280|320x400");
        param.put("hdsize", "246x138|640x338|160x200|500x280|320x400");
        param.put("vodsize", "246x138|640x338|160x200|500x280|320x400");
        param.put("chnlsize", "90x90|246x138|640x338|500x280|320x400");
        param.put("appsize", "246x138|640x338|160x200|500x280|320x400");
        param.put("livesize", "246x138|640x338|160x200|500x280|320x400");
        param.put("musicsize", "246x138|640x338|160x200|500x280|320x400");
        param.put("datatype","2");
        param.put("postersize", "640x338|246x138");
        // Empty or null sortBy and asc leave those keys out of the request entirely instead of
        // sending empty values.
        if(!TextUtils.isEmpty(sortBy)){
            param.put("sortby", sortBy);
        }
        if(!TextUtils.isEmpty(asc)){
            param.put("asc", asc);
        }

        subscriptions.add(prepare(AppManager.instance.contentApi.getProgramList(param)).subscribe(new Subscriber() {
            public void handleResult(NewsListObj baseResponse) {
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
                handleResult((NewsListObj) o);
            }
        }));
    }

    public void getNewsInfo(String token, String newsId) {
        // This endpoint is shared with NoticePresenter.getNewsDetail, which passes 1f instead of
        // 2f as the third argument; the token comes from the caller, not AppConfig.
        subscriptions.add(prepare(AppManager.instance.contentApi.getNewsInfo(token, newsId, 2f)).subscribe(new Subscriber() {
            public void handleResult(NewsInfoObj baseResponse) {
                // Logging the title dereferences info, so a response without info would throw here
                // before onLoadResult runs.
                Log.i("NewsPresenter",baseResponse.info.title);
                view.onLoadResult(baseResponse);
            }

            @Override
            public void onCompleted() {
                view.onLoadFinish();
            }

            @Override
            public void onError(Throwable e) {
                Log.i("NewsPresenter",String.valueOf(e.getMessage()));
                view.onLoadResult(null);
            }

            @Override
            public void onNext(Object o) {
                handleResult((NewsInfoObj) o);
            }
        }));
    }

    public void getCommentList(String programId) {
        // The four numeric arguments after programId are fixed; only the program id and the
        // current access token vary from call to call.
        subscriptions.add(prepare(AppManager.instance.contentApi.getHistoryComments(AppConfig.accessToken,
                programId,
                2,
                1,
                500,
                0
        )).subscribe(new Subscriber() {
            // Each comment is wrapped in a CommentChild and sorted by quote_comment. An empty
            // quote marks a top-level comment, a quote with one segment and no '|' marks a reply
            // to a top-level comment, and two '|'-separated segments mark a reply to a reply.
            // Quotes with three or more segments fit no bucket and are dropped.
            public void handleResult(CommentListObject baseResponse) {
                // commentList is both the top-level bucket and the list sent to the view; twoLevel
                // and threeLevel only stage replies until they are attached.
                List<CommentChild> commentList = new ArrayList<>();
                List<CommentChild> twoLevel = new ArrayList<>();
                List<CommentChild> threeLevel = new ArrayList<>();
                // A null comment list skips all grouping, so the view receives an empty list
                // rather than null.
                if(baseResponse.getComment_list()!=null){
                    for (CommentListObject.CommentListItem item : baseResponse.getComment_list()) {
                        CommentChild commentChild = new CommentChild();
                        commentChild.setCommentInfo(item);

                        if (TextUtils.isEmpty(item.getQuote_comment())) {
                            commentList.add(commentChild);//这些没有引用id的
                            commentChild.setParent(null);
                        } else {
                            // The pipe is escaped because split takes a regular expression; an
                            // unescaped "|" matches the empty string and would split between every
                            // character.
                            if (item.getQuote_comment().split("\\|").length ==1) {//这些引用一级id的
                                twoLevel.add(commentChild);
                            } else if (item.getQuote_comment().split("\\|").length == 2) {//三级回复的评论
                                threeLevel.add(commentChild);
                            }
                        }
                    }

                    // Each third-level comment is attached to the first second-level comment whose
                    // id equals the first segment of its quote, so quote "34|12" places the reply
                    // under comment 34. A third-level comment that matches nothing stays
                    // unattached and is not in the delivered tree.
                    for (CommentChild threeData : threeLevel) {   //三级列表  遍历并添加到二级列表中
                        Loop1:
                        for (CommentChild twoData : twoLevel) {
                            // comment_id is turned into text with +"" so it can be compared with
                            // the quote segment string.
                            if(threeData.getCommentInfo().getQuote_comment().split("\\|")[0].equals(twoData.getCommentInfo().getComment_id()+"")){
                                if(twoData.getChildren()==null){
                                    twoData.setChildren(new ArrayList<CommentChild>());
                                }
                                twoData.getChildren().add(threeData);
                                threeData.setParent(twoData);
                                // The labelled break stops at the first match, so if ids repeat, a
                                // reply joins only the earliest candidate in list order.
                                break Loop1;
                            }
                        }
                    }

                    // Second-level comments are attached to the top-level comment whose id equals
                    // their whole quote, so quote "12" goes under comment 12. CommentChild objects
                    // are shared references, so third-level replies attached earlier travel with
                    // their parent. Unmatched second-level comments are left out of the result.
                    for (CommentChild twoData : twoLevel) {   //二级列表  遍历并添加到一级列表中
                        Loop1:
                        for (CommentChild oneData : commentList) {
                            if (twoData.getCommentInfo().getQuote_comment().equals(oneData.getCommentInfo().getComment_id()+"")) {
                                if (oneData.getChildren() == null) {
                                    oneData.setChildren(new ArrayList<CommentChild>());
                                }
                                oneData.getChildren().add(twoData);
                                twoData.setParent(oneData);
                                break Loop1;
                            }
                        }
                    }

                }
                view.onLoadResult(commentList);
            }

            @Override
            public void onCompleted() {
                view.onLoadFinish();
            }

            @Override
            public void onError(Throwable e) {
                Log.i("NewsPresenter", String.valueOf(e.getMessage()));
                view.onLoadResult(null);
            }

            @Override
            public void onNext(Object o) {
                handleResult((CommentListObject) o);
            }
        }));
    }

    public void getChildComments(String adId, String commentId) {
        // The access token, adId and commentId are packed into ChildCommentParam, and the response
        // is delivered as is, without the regrouping done in getCommentList.
        ChildCommentParam param = new ChildCommentParam(AppConfig.accessToken, adId, commentId);
        subscriptions.add(prepare(AppManager.instance.contentApi.getChildComments(param)).subscribe(new Subscriber() {
            public void handleResult(CommentListObject commentListObject) {
                view.onLoadResult(commentListObject);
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
                handleResult((CommentListObject) o);
            }
        }));
    }

    /**
     * This sends program/enter for the id and is identical to CoursePresenter.recordVideoView.
     */
    public void queryNewsStatus(String id) {
        subscriptions.add(prepare(AppManager.instance.contentApi.enterProgram(id, AppConfig.accessToken)).subscribe(new Subscriber() {
            public void handleResult(BaseResponse baseResponse) {
                view.onLoadResult(baseResponse);
            }

            @Override
            public void onCompleted() {
                view.onLoadFinish();
            }

            @Override
            public void onError(Throwable e) {
                Log.i("onerror", String.valueOf(e.getMessage()));
                view.onLoadResult(null);
            }

            @Override
            public void onNext(Object o) {
                handleResult((BaseResponse) o);
            }
        }));
    }

    /**
     * It asks for num 1 under label id. chnlsize takes channelSizeParam from the homed AppConfig,
     * written out in full because the imported AppConfig shares that simple name.
     */
    public void getRecommendData(String id) {
        Map<String, String> parameter = new ArrayMap<>();
        parameter.put("accesstoken", AppConfig.accessToken);
        parameter.put("label", id);
        parameter.put("num", 1+"");
        parameter.put("sdsize","246x138");
        parameter.put("hdsize","246x138");
        parameter.put("vodsize","246x138");
        // The homed channelSizeParam is prefixed to a fixed size, so the value sent is that
        // parameter followed by "|246x138".
        parameter.put("chnlsize",com.melsadex.join.homed.AppConfig.channelSizeParam+"|246x138");
        parameter.put("appsize","246x138");
        parameter.put("livesize","246x138");
        parameter.put("musicsize","246x138");
        parameter.put("datatype","2");

        // The RecommendData is passed on without checks, and unlike most methods here, errors are
        // not logged.
        subscriptions.add(prepare(AppManager.instance.contentApi.getTopRecommend(parameter)).subscribe(new Subscriber() {
            public void handleResult(RecommendData baseResponse) {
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
                handleResult((RecommendData) o);
            }
        }));
    }
}
