/*
 * Shows a room member's card with avatar, name and a gender icon, and lets the viewer mute,
 * blacklist or promote that member. One of the two factories packs the room id, the member and an
 * open type into the arguments. onCreateView reads them and fills the header; for a positive open
 * type it also fetches the member's mute, blacklist and manager status into the three state
 * fields. The click handlers read those fields to choose between adding and removing, then call
 * the server. Each action reply that arrives while attached closes the dialog and reports the
 * outcome in a toast.
 */
package com.melsadex.join.mobile.live.anchor;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.mobile.live.utils.JsonUtils;
import com.melsadex.join.mobile.live.LiveConfig;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.mobile.live.entity.BaseResponse;
import com.melsadex.join.mobile.live.entity.RoomUserListResponse;
import com.melsadex.join.mobile.live.entity.SelectUserBlacklistInfoResponse;
import com.melsadex.join.protocol.a7.ServiceHelper;

public class AudienceFragment extends DialogFragment {
    private static final String TAG = "AudienceFragment";
    // 主播角度的禁言状态，即 是否被禁言  true代表被禁言
    private boolean isBanned = true;
    // 主播角度的黑名单状态，即是否被加黑 true 代表加黑
    private boolean isPadlocked = true;
    // 身份状态 0 为普通用户 1为房管
    private int managerState = 0;
    private String roomId;
    /**
     * Copied from the arguments in onCreateView. Values 1 and 2 show the action row, and 1 also
     * hides the manager button; any other value hides the row.
     */
    private int openType = 0;


    /**
     * The member being acted on; every request sends its user_id as a decimal string built by
     * concatenating it with "".
     */
    private RoomUserListResponse.RoomUser user;

    private ImageView closeImage;
    private ImageView headerImage;
    private TextView nameText;
    private ImageView sexIcon;
    private LinearLayout bottomLayout;
    private Button blacklistButton;
    private Button speakButton;
    private Button managerButton;

    /**
     * Open type 2 keeps all three action buttons, including the manager button. The type is stored
     * as an Integer through putSerializable, which is why onCreateView casts it back from
     * getSerializable.
     */
    public static AudienceFragment newInstanceTypeTwo(String roomId, RoomUserListResponse.RoomUser user) {
        AudienceFragment audienceFragment = new AudienceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("target_audience", user);
        bundle.putSerializable("target_roomid", roomId);
        bundle.putSerializable("openFragmentUserType", 2);
        audienceFragment.setArguments(bundle);
        return audienceFragment;
    }

    /**
     * Open type 1 shows the mute and blacklist buttons but hides the manager button and its
     * separator.
     */
    public static AudienceFragment newInstanceTypeOne(String roomId, RoomUserListResponse.RoomUser user) {
        AudienceFragment audienceFragment = new AudienceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("target_audience", user);
        bundle.putSerializable("target_roomid", roomId);
        bundle.putSerializable("openFragmentUserType", 1);
        audienceFragment.setArguments(bundle);
        return audienceFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window gets a clear background and no title bar here, before any content is set;
        // requestFeature only takes effect if it is called before the dialog's content view
        // exists.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_fragment_audience, container, false);
        closeImage = (ImageView) rootView.findViewById(R.id.image_close);
        headerImage = (ImageView) rootView.findViewById(R.id.image_header);
        bottomLayout = (LinearLayout)rootView.findViewById(R.id.bottom_layout);
        blacklistButton = (Button) rootView.findViewById(R.id.btn_add_in_blacklist);
        speakButton = (Button) rootView.findViewById(R.id.btn_speak);
        managerButton=(Button) rootView.findViewById(R.id.btn_set_manger);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        sexIcon = (ImageView) rootView.findViewById(R.id.tv_icon_sex);
        // Listeners are bound before the arguments are read, which is fine because they only read
        // user and roomId when tapped, by then both are set.
        bindClickListeners();
        roomId = getArguments().getString("target_roomid");
        user = (RoomUserListResponse.RoomUser) getArguments().getSerializable("target_audience");
        // The unboxing needs the arguments written by one of the two factories; without the key
        // the cast yields null and unboxing throws.
        openType =(Integer)getArguments().getSerializable("openFragmentUserType");
        // DiskCacheStrategy.SOURCE keeps the downloaded original, not resized copies, in Glide's
        // disk cache.
        Glide.with(headerImage.getContext()).load(user.icon_url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(headerImage);
        nameText.setText(user.nick_name);
        // Gender comes from a separate request, and the icon is filled in whenever that answer
        // arrives.
        loadUserSex();

        // 先获取用户状态 之后更新显示值
        if (openType > 0) {
            loadBlacklistStatus();
            // 类型 1 隐藏房管按钮
            if (openType == 1) {
                managerButton.setVisibility(View.GONE);
                rootView.findViewById(R.id.sen_line).setVisibility(View.GONE);

                // With the manager button and its separator gone, the speak button ends the row
                // and takes the right-hand background.
                speakButton.setBackgroundResource(R.drawable.background_textview_profile_right);

            }
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    private void bindClickListeners() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        blacklistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While isPadlocked is false the member is added to the list keyed by
                // KICK_BLACKLIST_ID (type 0); otherwise the member is removed from it. Example:
                // the status reply reports isAlternateBlacklisted true, so a tap calls
                // removeFromList(0).
                if (isPadlocked == false) {
                    addToList(0);
                } else {
                    removeFromList(0);
                }

            }
        });
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Works the same way as the blacklist toggle, driven by isBanned with type 1, the
                // MUTE_BLACKLIST_ID list.
                if (isBanned == false) {
                    addToList(1);
                } else {
                    removeFromList(1);
                }

            }
        });
        managerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the managerState loaded by loadBlacklistStatus (0 ordinary, 1 manager).
                // The field is not changed here because the dialog closes when the reply arrives.
                // The success toast wording is picked from the same value.
                LiveApi.getInstance().assignRoomManager(roomId,""+user.user_id,managerState,BaseResponse.class, new ServiceHelper.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onResponse(boolean success,BaseResponse response) {
                        // Dismissed before the toast on every outcome, including failure. A card
                        // closed, or whose screen was left, before the answer came is no longer
                        // attached and is left alone.
                        if (null == getActivity()) {
                            return;
                        }
                        dismissAllowingStateLoss();
                        if (response == null) {
                            ToastUtils.show(getActivity(), getResources().getString(R.string.operation_fail));
                            return;
                        }

                        String str = "";

                        if(response != null && response.ret == 0){
                           // On ret 0 the message follows the state that was sent: 0 gives the
                           // set-manager text and 1 the cancel text, each formatted with the
                           // member's nick name.
                           if(managerState == 0){
                               str = getString(R.string.set_somebody_room_manger,user.nick_name);
                           }else{
                               str = getString(R.string.cannel_somebody_room_manger,user.nick_name);
                           }
                        }else if(!TextUtils.isEmpty(response.ret_msg) && response.ret_msg.contains("the admin list are beyond the limit!")){
                            str = "操作失败，房管人数超过上限";
                        }else{
                            str = getResources().getString(R.string.operation_fail);
                        }

                        ToastUtils.show(getActivity(), str);
                    }
                });

            }
        });
    }

    /**
     * Adds the member to the mute list (type 1) or the blacklist (type 0) for this room. Apart
     * from the list key, the request is built the same way for both types.
     */
    private void addToList(final int type) {
        // Here type 1 means mute and maps to MUTE_BLACKLIST_ID, while type 0 means blacklist and maps
        // to KICK_BLACKLIST_ID. BackListFragment uses the same keys, but there list type 0 is the
        // mute list.
        String listType = type == 1 ? LiveConfig.MUTE_BLACKLIST_ID : LiveConfig.KICK_BLACKLIST_ID;
        LiveApi.getInstance().addToBlacklist("" + user.user_id, roomId, listType, 1, null, 1, BaseResponse.class,
                new ServiceHelper.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onResponse(boolean success,BaseResponse response) {
                        if (null == getActivity()) {
                            return;
                        }
                        dismissAllowingStateLoss();
                        if (response == null) {
                            ToastUtils.show(getContext(), getString(R.string.operation_fail));
                            return;
                        }
                        // The toast formats the member's nick name into the added-to-blacklist or
                        // muted string, chosen by type. The dialog has already been dismissed by
                        // then, but getActivity still supplies the context.
                        if (response.ret == 0) {
                            if (type == 0) {
                                ToastUtils.show(getActivity(),
                                        String.format(
                                                getResources().getString(R.string.add_somebody_in_blacklist),
                                                user.nick_name));
                            } else {
                                ToastUtils.show(getActivity(),
                                        String.format(getResources().getString(R.string.make_somebody_doesnot_speak),
                                                user.nick_name));
                            }
                        } else {
                            if (null == getActivity()) {
                                return;
                            }
                            ToastUtils.show(getActivity(), getResources().getString(R.string.operation_fail));
                        }
                    }
                });
    }

    /**
     * The reverse of addToList, with the same type-to-key mapping. The request carries only the
     * user id, the list key and the room id.
     */
    private void removeFromList(final int type) {
        String listType = type == 1 ? LiveConfig.MUTE_BLACKLIST_ID : LiveConfig.KICK_BLACKLIST_ID;
        LiveApi.getInstance().removeFromBlacklist(""+user.user_id, listType, roomId, BaseResponse.class,
                new ServiceHelper.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onResponse(boolean success,BaseResponse response) {
                        if (null == getActivity()) {
                            return;
                        }
                        dismissAllowingStateLoss();
                        if (response == null) {
                            ToastUtils.show(getContext(), getString(R.string.operation_fail));
                            return;
                        }
                        if (response.ret == 0) {
                            if (type == 0) {
                                ToastUtils.show(getActivity(),
                                        String.format(getResources().getString(R.string.remove_somebody_from_blacklist),
                                                user.nick_name));
                            } else {
                                ToastUtils.show(getActivity(),
                                        String.format(getResources().getString(R.string.cannel_somebody_speak),
                                                user.nick_name));
                            }
                        } else {
                            if (null == getActivity()) {
                                return;
                            }
                            ToastUtils.show(getActivity(), getResources().getString(R.string.operation_fail));
                        }
                    }
                });
    }

    /**
     * A gender value of 1 shows the male icon and any other value shows the female icon. A reply
     * that is null, fails to parse or carries a non-zero ret leaves the icon as inflated.
     */
    private void loadUserSex() {
        if(user == null){
            return;
        }
        LiveApi.getInstance().getUserInfo(1, ""+user.user_id, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String response) {
                if (response == null) {
                    return;
                }
                UserInfoObject userInfo = JsonUtils.fromJson(response, UserInfoObject.class);
                if(userInfo!=null && userInfo.ret==0){
                    if (userInfo.getGender() == 1) {
                        sexIcon.setImageResource(R.drawable.live_icon_sex_male);
                    } else {
                        sexIcon.setImageResource(R.drawable.live_icon_sex_female);
                    }
                }
            }
        });
    }

    // 查询禁言/黑名单/房管状态并更新按钮
    private void loadBlacklistStatus() {
        if (user == null) {
            return;
        }
        LiveApi.getInstance().getUserBlacklistInfo(""+user.user_id, roomId, SelectUserBlacklistInfoResponse.class,
                new ServiceHelper.ResponseCallback<SelectUserBlacklistInfoResponse>() {
                    @Override
                    public void onResponse(boolean success,SelectUserBlacklistInfoResponse response) {
                        // Without a status the buttons would act on the placeholder defaults, so
                        // the dialog closes on a null or non-zero response. A card closed before
                        // the answer came is no longer attached and is left alone.
                        if (null == getActivity()) {
                            return;
                        }
                        if(response == null) {
                            if(getActivity() != null) {
                                ToastUtils.show(getActivity(), "获取用户相关信息失败");
                            }
                            dismissAllowingStateLoss();
                            return;
                        }
                        if (response != null && response.ret == 0) {
                            // isBanned takes the mute state from isBlacklisted and isPadlocked
                            // takes the blacklist state from isAlternateBlacklisted. These values
                            // decide the toggle direction in bindClickListeners.
                            isBanned = response.isBlacklisted();
                            isPadlocked = response.isAlternateBlacklisted();
                            managerState = response.is_manager;
                            Log.i(TAG,"isBaned:"+isBanned+";isPadlock:"+isPadlocked+";isManager:"+managerState);
                            if (isBanned) {
                                speakButton.setText("取消禁言");
                            } else {
                                speakButton.setText("禁言");
                            }
                            if (isPadlocked) {
                                blacklistButton.setText("移除黑名单");
                            } else {
                                blacklistButton.setText("加黑名单");
                            }
                            // For a member who is a manager, the mute and blacklist buttons are
                            // greyed and made unclickable. This runs after bindClickListeners;
                            // setOnClickListener marks a view clickable, so running in this order
                            // lets the false setting stick.
                            if(managerState == 0){
                                managerButton.setText("设为房管");
                            }else{
                                managerButton.setText("取消房管");
                                blacklistButton.setTextColor(getResources().getColor(R.color.color_999999));
                                blacklistButton.setClickable(false);
                                speakButton.setTextColor(getResources().getColor(R.color.color_999999));
                                speakButton.setClickable(false);
                            }
                            // A muted or blacklisted member cannot be made a manager, so the
                            // button is reset to the set label and disabled. Example: is_manager 1
                            // with a mute in place runs both blocks, and all three buttons end up
                            // greyed and inert.
                            if(isBanned||isPadlocked){
                                managerButton.setText("设为房管");
                                managerButton.setTextColor(getResources().getColor(R.color.color_999999));
                                managerButton.setClickable(false);
                            }
                        } else {
                            if(getActivity() != null) {
                                ToastUtils.show(getActivity(), "获取用户相关信息失败");
                            }
                            dismissAllowingStateLoss();
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is 80% of the screen width, truncated to int; for example 1080 px gives
            // 864 px. The height wraps the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            Window win = dialog.getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            // A dimAmount of 0 stops the dialog from darkening the screen behind it.
            params.dimAmount = 0.0f;
            win.setAttributes(params);
        }
    }
}
