package com.briverex.party.pingyao.presenter;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.FeedBackDetail;
import com.briverex.party.pingyao.bean.FeedBackReply;
import com.briverex.party.pingyao.bean.FeedBackResponse;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.base.BasePresenter;

import java.util.List;

import rx.h;

public class FeedBackPresenter extends BasePresenter{


    public FeedBackPresenter(LoadCallback view) {
        super(view);
    }

    public void loadFeedBacks(int user_id) {
        subscriptions.a(prepare(AppManager.instance.authApi.getFeedBacks(user_id))
                .b(new h<List<FeedBackDetail>>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(List<FeedBackDetail> feedBackDetails) {
                        view.onLoadResult(feedBackDetails);
                    }
                }));
    }

    public void submitFeedBack(int user_id,String reason,String description,String img_data) {
        subscriptions.a(prepare(AppManager.instance.authApi.submitFeedBack(user_id, reason, description, img_data))
                .b(new h<FeedBackResponse>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(FeedBackResponse response) {
                        view.onLoadResult(response);
                    }
                }));
    }

    public void submitFeedBackDetail(String content, String basePath, int sign, String phone, String img,String id) {
        int userId;
        int org_id;
        if(AppConfig.currentUser==null){
            return;
        }else{
            userId = AppConfig.currentUser.party_user_id;
            org_id = AppConfig.currentUser.org_id;
        }
        subscriptions.a(prepare(AppManager.instance.authApi.submitFeedBackDetail(content, basePath, sign, phone, img, id, userId, org_id))
                .b(new h<FeedBackResponse>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(FeedBackResponse response) {
                        view.onLoadResult(response);
                    }
                }));
    }

    public void loadFeedBackReplies(int feedbackId) {
        subscriptions.a(prepare(AppManager.instance.authApi.getFeedBackReplies(feedbackId))
                .b(new h<List<FeedBackReply>>() {
                    @Override
                    public void onCompleted() {
                        view.onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadResult(null);
                    }

                    @Override
                    public void onNext(List<FeedBackReply> replies) {
                        view.onLoadResult(replies);
                    }
                }));
    }
}
