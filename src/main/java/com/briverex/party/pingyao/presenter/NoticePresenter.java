/*
 * Handles notices for a LoadCallback view: marking a notice handled, listing the logged-in user's
 * notice codes, querying one notice's status and fetching a news detail. markNoticeHandled and
 * getNoticeCodes take the user id from AppConfig.partyInfo and return with no request when it is
 * null, while getNoticeStatus takes the user id as an argument. Each subscription is added to the
 * inherited subscriptions. Results are cast in onNext and passed to view.onLoadResult, and errors
 * are logged and turned into onLoadResult(null).
 */
package com.briverex.party.pingyao.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.BaseBean;
import com.briverex.party.pingyao.bean.NoticeCode;
import com.briverex.party.pingyao.bean.SingleNoticeStatus;
import com.briverex.party.pingyao.bean.homed.NewsInfoObj;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.presenter.base.BasePresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class NoticePresenter extends BasePresenter {

    public NoticePresenter(LoadCallback callback) {
        super(callback);
    }

    /**
     * Without a logged-in user this returns before any request, so the view gets neither a result
     * nor onLoadFinish. handleFlag is added only when it is non-empty.
     */
    public void markNoticeHandled(String noticeCode, String handleFlag) {
        if (AppConfig.partyInfo == null) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        // userId is sent as the decimal string of party_user_id, and terminalType is always the
        // literal "1".
        param.put("userId", "" + AppConfig.partyInfo.party_user_id);
        param.put("terminalType", "1");
        param.put("noticeCode", noticeCode);
        if (!TextUtils.isEmpty(handleFlag)) {
            param.put("handleFlag", handleFlag);
        }

        // The map is sent to partyApi.markNoticeRead as built, and the BaseBean reply goes to the
        // view unchanged.
        subscriptions.add(prepare(AppManager.instance.partyApi.markNoticeRead(param)).subscribe(new Subscriber() {
            public void handleResult(BaseBean baseBean) {
                view.onLoadResult(baseBean);
            }

            @Override
            public void onCompleted() {
                view.onLoadFinish();
            }

            @Override
            public void onError(Throwable e) {
                Log.i(tag, String.valueOf(e.getMessage()));
                view.onLoadResult(null);
            }

            @Override
            public void onNext(Object o) {
                handleResult((BaseBean) o);
            }
        }));

    }


    public void getNoticeCodes() {
        if (AppConfig.partyInfo == null) {
            return;
        }
        int user_id = AppConfig.partyInfo.party_user_id;
        // Unlike getNoticeStatus, the user id here always comes from the logged-in party info.
        subscriptions.add(prepare(AppManager.instance.partyApi.getNoticeCodes(user_id)).subscribe(new Subscriber() {
            public void handleResult(List<NoticeCode> baseBean) {
                view.onLoadResult(baseBean);
            }

            @Override
            public void onCompleted() {
                view.onLoadFinish();
            }

            @Override
            public void onError(Throwable e) {
                Log.i(tag, String.valueOf(e.getMessage()));
                view.onLoadResult(null);
            }

            @Override
            public void onNext(Object o) {
                // The raw List cast leaves the NoticeCode element type unchecked.
                handleResult((List) o);
            }
        }));
    }

    /**
     * No logged-in user is required here.
     */
    public void getNoticeStatus(String noticeCode, String userId) {
        Map<String, String> param = new HashMap<>();
        param.put("noticeCode", noticeCode);
        // HashMap accepts null values, so a null noticeCode or userId is put into the request map
        // as null rather than being rejected here.
        param.put("userId", userId);
        subscriptions.add(prepare(AppManager.instance.partyApi.getNoticeStatus(param)).subscribe(new Subscriber() {
            public void handleResult(SingleNoticeStatus baseBean) {
                view.onLoadResult(baseBean);
            }

            @Override
            public void onCompleted() {
                view.onLoadFinish();
            }

            @Override
            public void onError(Throwable e) {
                Log.i(tag, String.valueOf(e.getMessage()));
                view.onLoadResult(null);
            }

            @Override
            public void onNext(Object o) {
                handleResult((SingleNoticeStatus) o);
            }
        }));

    }

    public void getNewsDetail(String token, String newsId) {
        // Log lines in this method use the NewsPresenter tag, so filter on that tag to see them;
        // the token comes from the caller rather than AppConfig.
        subscriptions.add(prepare(AppManager.instance.contentApi.getNewsInfo(token, newsId, 1f)).subscribe(new Subscriber() {
            public void handleResult(NewsInfoObj baseResponse) {
                // Logging the title dereferences info, so a response without info would throw
                // before onLoadResult runs.
                Log.i("NewsPresenter", baseResponse.info.title);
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
                handleResult((NewsInfoObj) o);
            }
        }));

    }

}
