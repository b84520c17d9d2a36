/*
 * Reads and writes feedback entries through partyApi: listing a user's feedback, creating new
 * feedback for the signed-in member, replying to an entry and listing its replies. Each method is
 * one independent request wrapped by BasePresenter.prepare. It reports to the shared view as
 * onLoadResult(value) then onLoadFinish on success, or as onLoadResult(null) alone on failure.
 * Only submitFeedBackDetail depends on AppConfig.partyInfo; the others take every id from their
 * caller.
 */
package com.briverex.party.pingyao.presenter;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.FeedBackDetail;
import com.briverex.party.pingyao.bean.FeedBackReply;
import com.briverex.party.pingyao.bean.FeedBackResponse;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.presenter.base.BasePresenter;

import java.util.List;

import rx.Subscriber;

public class FeedBackPresenter extends BasePresenter{


    public FeedBackPresenter(LoadCallback view) {
        super(view);
    }

    /**
     * user_id comes from the caller, not from partyInfo, so no signed-in state is needed for this
     * request.
     */
    public void loadFeedBacks(int user_id) {
        subscriptions.add(prepare(AppManager.instance.partyApi.getFeedbacks(user_id))
                .subscribe(new Subscriber<List<FeedBackDetail>>() {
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

    /**
     * Posts a reply to the existing feedback feedbackId through submitFeedbackReply, carrying the
     * name, text and idCard. The FeedBackResponse, or null on failure, goes to the view.
     */
    public void submitFeedBack(int feedbackId,String name,String detail,String idCard) {
        subscriptions.add(prepare(AppManager.instance.partyApi.submitFeedbackReply(feedbackId, name, detail, idCard))
                .subscribe(new Subscriber<FeedBackResponse>() {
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

    /**
     * Creates a new feedback entry for the signed-in member. It returns silently, with no view
     * callbacks, when AppConfig.partyInfo is null.
     */
    public void submitFeedBackDetail(String title, String detail, int type, String idCard, String name,String contact) {
        int userId;
        int org_id;
        if(AppConfig.partyInfo==null){
            return;
        }else{
            userId = AppConfig.partyInfo.party_user_id;
            org_id = AppConfig.partyInfo.org_id;
        }
        // Arguments are reordered for the API: idCard comes before name, and the member's userId
        // and org_id are appended last.
        subscriptions.add(prepare(AppManager.instance.partyApi.submitFeedback(title, detail, type, idCard, name, contact, userId, org_id))
                .subscribe(new Subscriber<FeedBackResponse>() {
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

    /**
     * Lists the replies to one feedback entry. A failure delivers null rather than a list, so the
     * view can tell it from an empty result.
     */
    public void loadFeedBackReplies(int feedbackId) {
        subscriptions.add(prepare(AppManager.instance.partyApi.getFeedbackReplies(feedbackId))
                .subscribe(new Subscriber<List<FeedBackReply>>() {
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
