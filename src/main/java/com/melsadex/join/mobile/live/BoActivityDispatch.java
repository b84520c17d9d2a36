/*
 * Routes the user from the live-streaming features to the right screen, deciding from server
 * responses which activity to start or which message to show. A lazily created shared instance
 * offers four entry points: open the broadcast preparation screen, open the personal anchor center
 * after checking role and application status, open a room's replay or live view, and resolve a
 * shared room link. The live path first asks the server whether the current user is blacklisted
 * for the room before starting the audience screen. Share handling fetches room info, optionally
 * the room's event list, then hands off to the program-page method. Results arrive in asynchronous
 * callbacks, and two dialog fields keep the latest dialog so its own listener can dismiss it.
 */
package com.melsadex.join.mobile.live;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.ActivityManager;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.mobile.live.anchor.SetPosterActivity;
import com.melsadex.join.mobile.live.audience.AudienceWatchLiveActivity;
import com.melsadex.join.mobile.live.certification.CertificateTipActivity;
import com.melsadex.join.mobile.live.entity.RoomEventItem;
import com.melsadex.join.mobile.live.entity.RoomEventListResponse;
import com.melsadex.join.mobile.live.entity.RoomInfoResponse;
import com.melsadex.join.mobile.live.entity.SelectUserBlacklistInfoResponse;
import com.melsadex.join.mobile.live.utils.LiveAPIManager;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.mobile.live.widget.dialog.DialogOnClickListener;
import com.melsadex.join.mobile.live.widget.dialog.NormalAlertDialog;

/**
 * 直播间跳转相关
 */
public class BoActivityDispatch {
    /**
     * Log tag used only when printing the raw blacklist response.
     */
    private static final String TAG = "BoActivityDispatch";

    /**
     * Single shared instance, created on the first getInstance call and reused after that.
     */
    private static BoActivityDispatch dispatch;

    /**
     * Creates the instance on first use and returns the same object on every later call.
     */
    public static BoActivityDispatch getInstance() {
        if (dispatch == null)
            dispatch = new BoActivityDispatch();
        return dispatch;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private BoActivityDispatch() {

    }

    /**
     * 跳转到开播准备页面
     *
     * @param context
     */
    public void goBoPreparePage(final Context context) {
        // No checks are made on this path; the preparation screen starts directly from the given
        // context.
        Intent intent = new Intent(context, SetPosterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到个人主播中心页面
     *
     * @param context
     */
    public void goBoCenterPage(final Context context) {
        // The decision happens only in the asynchronous callback; nothing is started before the
        // response string arrives.
        LiveAPIManager.getInstance().getInfo(0, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                // A null response is treated as an unreachable server and ends in the toast at the
                // bottom.
                if (response != null) {
                    Gson gson = new GsonBuilder().create();
                    UserInfoObject userInfoObject = gson.fromJson(response, UserInfoObject.class);
                    // ret 0 marks a successful response; any other value shows the
                    // failed-to-get-user-info toast.
                    if (userInfoObject.ret == 0) {
                        // The anchor center opens only when both parts hold: role is 1006 or 1008,
                        // and the room id is above zero. For example, role 1006 with room id 0
                        // falls through to the application-status checks.
                        if ((userInfoObject.role == 1006 || userInfoObject.role == 1008) && userInfoObject.getRoomId() > 0) {//主播
                            Intent intent = new Intent(context, UserInformationActivity.class);
                            intent.putExtra("type", 0);
                            context.startActivity(intent);
                        } else {
                            // Application statuses are tested in order, and a status matching none
                            // of the three listed cases opens the certification tip screen.
                            if (userInfoObject.getApplyStatus() == 50150) { //审核中
                                showAlertDialog(context, context.getString(R.string.apply_already_submit));
                            } else if (userInfoObject.getApplyStatus() == 50199) { //审核被驳回
                                // The rejection dialog is stored in certificateDialog so its
                                // button listener can reach it; another call overwrites the field
                                // with the newer dialog.
                                certificateDialog = new NormalAlertDialog.Builder(context)
                                        .setHeight(0.2f)
                                        .setWidth(0.65f)
                                        .setTitleVisible(false)
                                        .setTitleTextColor(context.getResources().getColor(R.color.black_light))
                                        .setContentText("您提交的资料已驳回，是否重新申请？")
                                        .setContentTextColor(context.getResources().getColor(R.color.black_light))
                                        .setLeftButtonText(context.getResources().getString(R.string.cancel))
                                        .setLeftButtonTextColor(context.getResources().getColor(R.color.color_blue))
                                        .setRightButtonText(context.getResources().getString(R.string.sure))
                                        .setRightButtonTextColor(context.getResources().getColor(R.color.color_blue))
                                        .setOnclickListener(new DialogOnClickListener() {
                                            @Override
                                            public void clickLeftButton(View view) {
                                                certificateDialog.dismiss();
                                            }

                                            @Override
                                            public void clickRightButton(View view) {
                                                // Confirming closes the dialog and reopens the
                                                // certification tip screen so the user can apply
                                                // again; cancelling only closes it.
                                                certificateDialog.dismiss();
                                                Intent intent = new Intent(context, CertificateTipActivity.class);
                                                context.startActivity(intent);
                                            }
                                        })
                                        .build();
                                certificateDialog.show();
                            } else if (userInfoObject.getApplyStatus() == 50198 && userInfoObject.getRoomId() == 0) { //审核通过但直播间没创建
                                showAlertDialog(context, "审核已通过，直播间尚未创建，请耐心等待");
                            } else {
                                Intent intent = new Intent(context, CertificateTipActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    } else {
                        ToastUtils.show(context, "获取用户信息失败");
                    }
                } else {
                    ToastUtils.show(context, "无法连接到服务器");
                }
            }
        });
    }

    /**
     * Dialog built by showAlertDialog, kept as a field so the anonymous click listener can dismiss
     * it; reassigned on every call.
     */
    NormalAlertDialog alertDialog;

    /**
     * Builds an untitled single-button dialog with the given text. Touching outside does not close
     * it, so the button is the only way out, and it dismisses through the alertDialog field.
     */
    private void showAlertDialog(Context context, String text) {
        alertDialog = new NormalAlertDialog.Builder(context)
                .setHeight(0.2f)
                .setWidth(0.65f)
                .setTitleVisible(false)
                .setTitleTextColor(context.getResources().getColor(R.color.black_light))
                .setContentText(text)
                .setContentTextColor(context.getResources().getColor(R.color.black_light))
                .setSingleMode(true)
                .setCanceledOnTouchOutside(false)
                .setSingleButtonText(context.getResources().getString(R.string.sure))
                .setSingleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                })
                .build();
        alertDialog.show();
    }

    /**
     * Rejection dialog from goBoCenterPage, read by its own button listeners; it is assigned by
     * build before show, so the field is set before any button can be pressed.
     */
    NormalAlertDialog certificateDialog;

    /**
     * 去回看节目或直播节目页或不可用
     *
     * @param item
     */
    public void lookBoProgramPage(Context context, ProgramListObject.ProgramListItem item) {
        // Status 0 opens the replay screen directly. Unlike the string overload, this version
        // checks neither Config.islogin nor the blacklist.
        if (item.status == 0) {
            Intent intent = new Intent(context, VideoLookBackActivity_PL.class);
            // from_page is 2 on this path, while handleShare passes 1 when it opens a specific
            // event.
            intent.putExtra("from_page", 2);
            // Ids are turned into strings by concatenating with an empty string before going into
            // the intent.
            intent.putExtra("anchor_user_id", "" + item.creater_id);
            context.startActivity(intent);
        } else if (item.status == 1) {//去直播
            // Before the live screen opens, the server is asked whether the current user id is
            // blacklisted, with the item's id sent as the room argument.
            LiveAPIManager.getInstance().getBlacklistInfoByUserid("" + Config.user_id, "" + item.getId(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.i(TAG, "getUserBlackListInfo:" + content);
                    if (content != null) {
                        // serializeNulls affects only serialization, so parsing here behaves like
                        // the plain Gson used elsewhere.
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        SelectUserBlacklistInfoResponse response = gson.fromJson(content, SelectUserBlacklistInfoResponse.class);
                        // A null parse or a nonzero ret gives the same unreachable-server toast as
                        // a null body.
                        if (response != null && response.ret == 0) {
                            // Only a user who is not blacklisted reaches the audience screen,
                            // which receives the anchor's id under "userid".
                            if (!response.isAlternateBlacklisted()) {
                                Intent intent = new Intent(context, AudienceWatchLiveActivity.class);
                                intent.putExtra("userid", "" + item.creater_id);
                                context.startActivity(intent);
                            } else {
                                ToastUtils.show(context, "你被主播禁止进入直播间");
                            }
                        } else {
                            ToastUtils.show(context, "无法连接到服务器");
                        }
                    } else {
                        ToastUtils.show(context, "无法连接到服务器");
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // Network failure shows a toast, and no screen is started.
                    super.onFailure(error, content);
                    ToastUtils.show(context, "无法连接服务器");
                }
            });
        } else if (item.status == 2) {//不可用
            // A status other than 0, 1 or 2 matches no branch, so nothing is shown or started.
            ToastUtils.show(context, "该直播间被冻结");
        }
    }

    /**
     * 去回看节目或直播节目页或不可用
     *
     * @param context
     * @param anchorid
     * @param status
     */
    public void lookBoProgramPage(final Context context, final String roomid, final String anchorid, final int status) {
        // islogin of zero or less counts as logged out; the user gets a toast and no request is
        // made.
        if (Config.islogin <= 0) {
            ToastUtils.show(context, "请先登录");
        } else {
            if (status == 0) {
                Intent intent = new Intent(context, VideoLookBackActivity_PL.class);
                intent.putExtra("from_page", 2);
                intent.putExtra("anchor_user_id", anchorid);
                context.startActivity(intent);
            } else if (status == 1) {
                // Same blacklist check as the item overload, except roomid is passed through as
                // given.
                LiveAPIManager.getInstance().getBlacklistInfoByUserid("" + Config.user_id, roomid, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Log.i(TAG, "getUserBlackListInfo:" + content);
                        if (content != null) {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            SelectUserBlacklistInfoResponse response = gson.fromJson(content, SelectUserBlacklistInfoResponse.class);
                            if (response != null && response.ret == 0) {
                                if (!response.isAlternateBlacklisted()) {
                                    Intent intent = new Intent(context, AudienceWatchLiveActivity.class);
                                    intent.putExtra("userid", anchorid);
                                    context.startActivity(intent);
                                } else {
                                    ToastUtils.show(context, "你被主播禁止进入直播间");
                                }
                            } else {
                                ToastUtils.show(context, "无法连接到服务器");
                            }
                        } else {
                            ToastUtils.show(context, "无法连接到服务器");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        ToastUtils.show(context, "无法连接到服务器");
                    }
                });

            } else if (status == 2) {
                ToastUtils.show(context, "该直播间被冻结");
            }
        }
    }

    /**
     * 处理分享
     *
     * @param context
     * @param roomid
     * @param eventid 为空时按直播间状态跳转
     */
    public void handleShare(final Context context, final String roomid, final String eventid) {
        // Room info is fetched first. Its user_id becomes the anchor id on every later path, and
        // its status is used only when eventid is empty.
        LiveAPIManager.getInstance().getRoomInfo(roomid, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Gson gson = new GsonBuilder().create();
                    RoomInfoResponse roomInfoResponse = gson.fromJson(response, RoomInfoResponse.class);
                    if (roomInfoResponse.ret == 0) {
                        // A non-empty eventid means a specific replay was shared, so the room's
                        // event list is fetched to find it.
                        if (!TextUtils.isEmpty(eventid)) {
                            // The arguments 1 and 100 are fixed, and only the events in this one
                            // response are searched.
                            LiveAPIManager.getInstance().getRoomEventList(roomid, 1, 100, new JSONApiHelper.StringResponseListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (response != null) {
                                        RoomEventItem item = null;
                                        Gson gson = new GsonBuilder().serializeNulls().create();
                                        RoomEventListResponse roomEventListResponse = gson.fromJson(response, RoomEventListResponse.class);
                                        if (roomEventListResponse.ret == 0) {
                                            // With ret 0 but a missing or empty event list,
                                            // nothing happens: no screen and no toast.
                                            if (roomEventListResponse.event_list != null && roomEventListResponse.event_list.size() > 0) {
                                                for (RoomEventItem r : roomEventListResponse.event_list) {
                                                    // Event ids are compared as strings, so an eventid
                                                    // of "42" matches an event whose event_id is 42.
                                                    if (eventid.equals("" + r.event_id)) {
                                                        item = r;
                                                        break;
                                                    }
                                                }
                                                if (item != null) {
                                                    // An already open replay screen, looked up by the
                                                    // class's simple name, is finished before the new
                                                    // one starts.
                                                    if (ActivityManager.getActivity(VideoLookBackActivity_PL.class.getSimpleName()) != null) {
                                                        ActivityManager.getActivity(VideoLookBackActivity_PL.class.getSimpleName()).finish();
                                                    }
                                                    Intent intent = new Intent(context, VideoLookBackActivity_PL.class);
                                                    // The event object goes into the intent as an extra,
                                                    // so its type must be one an Intent can carry.
                                                    intent.putExtra("RoomEventItem", item);
                                                    intent.putExtra("from_page", 1);
                                                    intent.putExtra("anchor_user_id", "" + roomInfoResponse.user_id);
                                                    context.startActivity(intent);
                                                } else {//进主播节目页
                                                    // When the shared event is not in the list, status 0
                                                    // sends the user to the anchor's replay page through
                                                    // the login-checking overload.
                                                    lookBoProgramPage(context, roomid, "" + roomInfoResponse.user_id, 0);
                                                }
                                            }
                                        } else {
                                            ToastUtils.show(context, "获取信息异常");
                                        }
                                    } else {
                                        ToastUtils.show(context, "获取信息异常");
                                    }

                                }
                            });
                        } else {
                            // Room status 1 takes the live path with its blacklist check, 0 takes
                            // replay, and any other status does nothing.
                            if (roomInfoResponse.status == 1) {//直播状态
                                lookBoProgramPage(context, roomid, "" + roomInfoResponse.user_id, 1);
                            } else if (roomInfoResponse.status == 0) {//回看状态
                                lookBoProgramPage(context, roomid, "" + roomInfoResponse.user_id, 0);
                            }
                        }
                    } else {
                        ToastUtils.show(context, "获取信息失败");
                    }
                } else {
                    ToastUtils.show(context, "获取信息失败");
                }
            }
        });

    }
}
