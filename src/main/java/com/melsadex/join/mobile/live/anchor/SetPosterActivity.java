/*
 * Runs the screen where an anchor prepares and starts a live broadcast. A camera preview runs
 * behind a form for channel, subject, poster and sharing. onCreate builds the views and fetches
 * the anchor's user info and then the room status, which fill in the poster, channel and title.
 * Surface callbacks open and release the camera. Most clicks go through onClick, which fetches the
 * user info if it is missing and then passes to handleViewClick, where every action first checks
 * the user's role and room id. Starting a live broadcast runs in a fixed chain: record-audio
 * permission, then an optional poster upload, then updateRoomInfo, then startLive, which opens
 * LiveMainActivity. Along the way the chain shares posterUrl, croppedImageUri, channelIndex,
 * roomId and the open camera.
 */
package com.melsadex.join.mobile.live.anchor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.log.LogUtil;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.share.LoginSession;
import com.melsadex.join.homed.share.QQLoginHelper;
import com.melsadex.join.homed.share.ShareContent;
import com.melsadex.join.homed.util.AppUtils;
import com.melsadex.join.mobile.live.utils.JsonUtils;
import com.melsadex.join.mobile.live.BaseActivity;
import com.melsadex.join.mobile.live.LiveConfig;
import com.melsadex.join.mobile.live.LiveServiceActivity;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.api.CameraPreview;
import com.melsadex.join.mobile.live.api.CameraUtils;
import com.melsadex.join.mobile.live.api.ImageUploader;
import com.melsadex.join.mobile.live.api.KeyboardUtils;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.mobile.live.certification.CertificateTipActivity;
import com.melsadex.join.mobile.live.certification.CertificationActivity;
import com.melsadex.join.mobile.live.entity.BaseResponse;
import com.melsadex.join.mobile.live.entity.RoomInfoRequest;
import com.melsadex.join.mobile.live.entity.RoomInfoResponse;
import com.melsadex.join.mobile.live.entity.StartLiveResponse;
import com.melsadex.join.mobile.live.message.ChatActionReporter;
import com.melsadex.join.mobile.live.transform.RoundedCornersTransformation;
import com.melsadex.join.mobile.live.widget.dialog.DialogOnItemClickListener;
import com.melsadex.join.mobile.live.widget.dialog.BottomDialog;
import com.melsadex.join.mobile.live.widget.dialog.DialogCallback;
import com.melsadex.join.mobile.live.widget.dialog.NormalDialog;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Implementing SurfaceHolder.Callback lets the preview surface's lifecycle open and release the
 * camera. Implementing View.OnClickListener gives the poster, subject, start and share views one
 * shared click path.
 */
public class SetPosterActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static String logTag = "SetPosterActivity";

    /**
     * Share targets passed from handleViewClick into confirmShare. QQ_SHARE and QZONE_SHARE go
     * through QQLoginHelper. MOMENTS_SHARE and WECHAT_SHARE become shareToWechat(true, ...) and
     * shareToWechat(false, ...) in loadBitmapAndShare.
     */
    private static final int QQ_SHARE = 1;
    private static final int QZONE_SHARE = 2;
    private static final int MOMENTS_SHARE = 3;
    private static final int WECHAT_SHARE = 4;

    /**
     * Stays null until a getUserInfo response has been parsed, and a parse can also leave it null.
     * onClick and the subject field's touch listener fetch it when it is missing, and
     * handleViewClick checks its ret, role, room id and apply status before any action.
     */
    private UserInfoObject userInfo;

    private SurfaceView previewView;

    private SurfaceHolder surfaceHolder;

    /**
     * The only Camera this screen holds open. Every path that opens a camera first stops and
     * releases the current one, and it is also released in surfaceDestroyed, onDestroy, before the
     * capture intent and before LiveMainActivity starts.
     */
    private Camera camera;

    /**
     * Makes openCamera call cameraConfigurer.attach only on its first successful open;
     * switchCamera calls attach on every switch.
     */
    private boolean cameraConfigured;

    /**
     * Created in onCreate before any surface callback can reach openCamera, which calls attach and
     * configure on it.
     */
    private CameraPreview cameraConfigurer;

    private View closeView, authorityView, addPosterLayout, reloadPosterLayout, deletePosterLayout, switchCameraView;

    private EditText subjectEdit;

    private TextView startLiveButton, subjectView, ipanelProvideText;

    private ImageView addPosterIcon, posterView;

    PopupWindow tipPopup;

    View tipView;

    TextView tipText;

    BottomDialog actionSheet;

    /**
     * The three share arrays are parallel, so index i of each describes the same icon, in the
     * order QQ, QQ zone, moments, chat. setShareIconState finds the index by matching a view id
     * here.
     */
    private int[] shareIconIds = new int[]{R.id.tv_share_to_qq_icon, R.id.tv_share_to_weibo_icon, R.id.tv_share_to_circle_icon, R.id.tv_share_to_wechat_icon};

    private int[] shareIconPressedRes = new int[]{R.drawable.live_icon_qq_press, R.drawable.live_icon_qqzone_press, R.drawable.live_icon_circle_of_friends_press, R.drawable.live_icon_wechat_press};

    private int[] shareIconRes = new int[]{R.drawable.live_icon_qq, R.drawable.live_icon_qqzone, R.drawable.live_icon_circle_of_friends, R.drawable.live_icon_wechat};

    /**
     * A value of -1 means no channel is chosen, and start-live validation stops on it. Any other
     * value indexes LiveConfig.CATEGORY_NAMES and LiveConfig.CATEGORY_IDS.
     */
    private int channelIndex = -1;

    /**
     * Stays -1 until the user info arrives. It is sent as a string in share content, upload URL,
     * room update and start request.
     */
    private long roomId = -1;

    /**
     * Server URL of the current poster. It is filled from the room status, replaced by the upload
     * response's "url", and set to null when the poster is deleted. updateRoomInfo and
     * confirmShare read it.
     */
    private String posterUrl = "";

    /**
     * Written from an executor thread in loadBitmapAndShare.
     */
    Bitmap downloadedBitmap;

    /**
     * Built fresh by each updateRoomInfo call and later handed to LiveMainActivity as the
     * "room_info" extra.
     */
    RoomInfoRequest roomInfoRequest;
    /**
     * Output target handed to the capture intent. onActivityResult reads it back as the capture
     * result, because only the RESULT_OK code is checked for captures.
     */
    Uri cameraImageUri;
    File cameraImageFile;
    /**
     * Set only when uCrop returns RESULT_OK. When non-null, starting a live broadcast uploads this
     * file before updating the room, and onDestroy deletes the file.
     */
    Uri croppedImageUri;

    /**
     * Attached only to the server poster load in fetchRoomStatus. On failure it hides the poster
     * so start-live validation asks for a new one. Both callbacks return false, so Glide still
     * does its default handling of the target.
     */
    private RequestListener<String, GlideDrawable> glideListener = new RequestListener<String, GlideDrawable>() {

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            return handleError(e, model, target, isFirstResource);
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return handleReady(resource, model, target, isFromMemoryCache, isFirstResource);
        }

        protected boolean handleError(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource){
            posterView.setVisibility(View.GONE);
            addPosterLayout.setVisibility(View.VISIBLE);
            reloadPosterLayout.setVisibility(View.GONE);
            deletePosterLayout.setVisibility(View.GONE);
            return false;
        }

        protected boolean handleReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource){
            return false;
        }
    };

    /**
     * Requested with request code 1 from the poster menu when write access to external storage is
     * missing.
     */
    private static String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Request codes that onActivityResult switches on. They must differ from each other and from
     * any other code this activity starts activities with.
     */
    private final int captureRequestCode = 1001;
    private final int cropRequestCode = 1002;
    private final int pickRequestCode = 1003;
    private final int channelRequestCode = 1004;

    /**
     * Last parsed room status. It is only read inside fetchRoomStatus.
     */
    RoomInfoResponse roomInfoResponse;

    /**
     * One AndPermission callback for all three permission requests, told apart by request code. A
     * denial of audio or either camera code shows a message and finishes the activity, while other
     * codes are ignored.
     */
    private PermissionListener permissionListener = new PermissionListener() {

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            String showText = "";
            switch (requestCode) {
                case MY_PERMISSION_RECORD_AUDIO: {
                    LogUtil.info(logTag, "录音-未授权");
                    showText = "您未授权本应用使用录音功能\n请在“安全中心 -授权管理”中更改设置";
                    break;
                }
                case MY_PERMISSION_OPEN_CAMERA:
                case MY_PERMISSION_SWITCH_CAMERA:{
                    LogUtil.info(logTag, "相机-未授权");
                    showText = "您未授权本应用调用相机功能\n请在“安全中心 -授权管理”中更改设置";
                    break;
                }
                default:
                    return;
            }
            ToastUtils.show(SetPosterActivity.this, showText);
            finish();
        }

        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // A grant continues the exact action that had to ask first: opening the preview,
            // switching camera, or carrying on with start-live.
            if (requestCode == MY_PERMISSION_OPEN_CAMERA) {
                LogUtil.info(logTag, "相机-授权成功");
                openCamera();
            } else if (requestCode == MY_PERMISSION_SWITCH_CAMERA){
                switchCamera();
            } else if (requestCode == MY_PERMISSION_RECORD_AUDIO){
                LogUtil.info(logTag, "录音-授权成功");
                // Same steps as requestStartLive's granted branch: the button stays disabled until
                // an upload, room update or start-live failure restores it.
                startLiveButton.setClickable(false);
                startLiveButton.setText("正在请求...");
                if (croppedImageUri != null) {
                    uploadPoster(AppUtils.getFilePath(SetPosterActivity.this, croppedImageUri));
                } else {
                    updateRoomInfo();
                }
            }
        }
    };

    // 0: front camera in use, 1: back camera in use
    private int cameraFacing = 0;


    /**
     * The switch button skips the user-info gate and only needs camera permission. Without
     * permission it asks with MY_PERMISSION_SWITCH_CAMERA, and a grant calls switchCamera through
     * permissionListener.
     */
    View.OnClickListener switchCameraClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AndPermission.hasPermission(SetPosterActivity.this, Manifest.permission.CAMERA)) {
                LogUtil.info(logTag,"有权限 打开相机");
                switchCamera();
            } else {
                AndPermission.with(SetPosterActivity.this)
                        .requestCode(MY_PERMISSION_SWITCH_CAMERA)
                        .permission(Manifest.permission.CAMERA)
                        .callback(permissionListener)
                        .start();
            }
        }
    };

    /**
     * Creates the tip popup on first use and reuses it afterwards. It centres the popup above the
     * given view. After one second it dismisses the popup and restores the icon's normal image and
     * clickability.
     */
    private void showShareTip(final View view, String text) {
        if (tipPopup == null) {
            tipView = LayoutInflater.from(this).inflate(R.layout.popwindow_share_tip, null);
            tipText = (TextView) tipView.findViewById(R.id.tv_share_tip);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height. The last
            // argument makes the popup focusable.
            tipPopup = new PopupWindow(tipView, -2, -2, true);
            tipPopup.setFocusable(true);
            tipPopup.setOutsideTouchable(true);
            // A PopupWindow needs a background drawable for outside touches to dismiss it on older
            // platform versions.
            tipPopup.setBackgroundDrawable(new BitmapDrawable());
            // An unspecified measure (0, 0) gives the content a measured size before it is shown,
            // which the position below needs.
            tipPopup.getContentView().measure(0, 0);
        }

        tipText.setText(text);
        int location[] = new int[2];
        view.getLocationOnScreen(location);

        // Horizontal position is the view's left edge plus half its width minus half the popup
        // width. For example, a view at x = 100 with width 60 and a popup 120 wide puts the popup
        // at x = 70. Vertical position is the view's top minus the popup height, so the popup sits
        // just above the icon.
        tipPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - tipView.getMeasuredWidth() / 2, location[1] - tipView.getMeasuredHeight());
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipPopup.dismiss();
                setShareIconState(view, true);
            }
        }, 1000);
    }

    /**
     * Passing normal = false shows the pressed image and blocks clicks, and true restores both. If
     * the view's id is not one of the four share ids, only clickability changes.
     */
    private void setShareIconState(View view, boolean normal) {
        view.setClickable(normal);
        if (normal) {
            for (int i = 0; i < shareIconIds.length; i++) {
                if (shareIconIds[i] == view.getId()) {
                    ((ImageView) view).setImageResource(shareIconRes[i]);
                }
            }
        } else {
            for (int i = 0; i < shareIconIds.length; i++) {
                if (shareIconIds[i] == view.getId()) {
                    ((ImageView) view).setImageResource(shareIconPressedRes[i]);
                }
            }
        }
    }

    /**
     * Asks the user to confirm before sharing. On confirm it builds ShareContent from the user's
     * nickname, roomId, the constant type 22 and posterUrl. Each target first checks that its
     * client package is installed, and shows a toast if not.
     */
    private void confirmShare(String where, final int shareType) {
        new NormalDialog.NormalDialogBuilder(this)
                .setHeightRatio(0.2f)
                .setWidthRatio(0.65f)
                .setTitleVisible(false)
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setContent(getString(R.string.comfirm_share_bo_to_somewhere, where))
                .setContentColor(getResources().getColor(R.color.black_light))
                .setLeftText(getResources().getString(R.string.cancel))
                .setLeftColor(getResources().getColor(R.color.color_blue))
                .setRightText(getResources().getString(R.string.sure))
                .setRightColor(getResources().getColor(R.color.color_blue))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onLeftClick(View view, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(View view, Dialog dialog) {
                        ShareContent content = new ShareContent();
                        content.description = getString(R.string.share_bo_des, userInfo.getNick_name());
                        content.title = getString(R.string.share_bo_title, userInfo.getNick_name());
                        content.roomId = roomId + "";
                        content.type = 22;
                        content.imageUrl = posterUrl;
                        if (shareType == QQ_SHARE) {
                            if (AppUtils.isAppInstalled(SetPosterActivity.this, "com.tencent.mobileqq")) {
                                QQLoginHelper.getInstance(SetPosterActivity.this).shareToQQ(SetPosterActivity.this, content);
                            } else {
                                ToastUtils.show(SetPosterActivity.this, "您没有安装QQ客户端");
                            }
                        } else if (shareType == QZONE_SHARE) {
                            if (AppUtils.isAppInstalled(SetPosterActivity.this, "com.tencent.mobileqq")) {
                                QQLoginHelper.getInstance(SetPosterActivity.this).shareToQzone(SetPosterActivity.this, content);
                            } else {
                                ToastUtils.show(SetPosterActivity.this, "您没有安装QQ客户端");
                            }
                        } else {
                            if (AppUtils.isAppInstalled(SetPosterActivity.this, "com.tencent.mm")) {
                                loadBitmapAndShare(shareType, content, posterUrl);
                            } else {
                                ToastUtils.show(SetPosterActivity.this, "您没有安装微信客户端");
                            }
                        }
                        // The dialog closes straight away. For WeChat targets the download and
                        // share carry on in the background.
                        dialog.dismiss();
                    }
                }).build().show();
    }

    /**
     * The poster is downloaded on the executor because network access cannot run on the main
     * thread. The share call is made from that same background thread. An IOException is only
     * printed, so the user sees no share and no error beyond the earlier "please wait" toast.
     */
    private void loadBitmapAndShare(final int shareType, final ShareContent content, final String url) {
        Toast.makeText(this, "请稍等", Toast.LENGTH_SHORT).show();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadedBitmap = downloadBitmap(url);
                    content.bitmap = downloadedBitmap;
                    if (shareType == MOMENTS_SHARE) {
                        LoginSession.getInstance(SetPosterActivity.this).shareToWechat(true, content);
                    } else if (shareType == WECHAT_SHARE) {
                        LoginSession.getInstance(SetPosterActivity.this).shareToWechat(false, content);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets a 3 s connect timeout and no read timeout. BitmapFactory.decodeStream returns null for
     * data it cannot decode, and that null is then set on the share content.
     */
    private Bitmap downloadBitmap(String url) throws IOException {
        Bitmap bitmap = null;

        Log.i(logTag, "image source comes from network,url:\n" + url);

        URL u = new URL(url);
        URLConnection con = u.openConnection();

        con.setConnectTimeout(3000);
        InputStream is = con.getInputStream();
        bitmap = BitmapFactory.decodeStream(is);

        return bitmap;
    }

    /**
     * Dispatches every gated click. First it needs userInfo with ret 0, and then role 1006 or 1008
     * with a positive room id. Only after both checks does it route by view id.
     */
    private void handleViewClick(View view) {
        if (userInfo == null || userInfo.ret != 0) {
            // Clickability is restored on every rejection because onClick disables the view while
            // fetching user info.
            view.setClickable(true);
            showToast("获取用户信息异常");
            return;
        }
        roomId = userInfo.getRoomId();
        int role = userInfo.role;

        // Empty branch: a user who passes this check falls through to the per-view handling below.
        if ((role == 1006 || role == 1008) && roomId > 0) {

        } else {
            view.setClickable(true);
            String errmsg = "";
            // The apply status picks the rejection message. 50150 shows apply_already_submit,
            // 50199 opens the reject dialog, and 50198 with roomId 0 shows a wait message. Any
            // other combination goes to CertificateTipActivity and closes this screen; for
            // example, 50198 with roomId -1 goes there.
            if (userInfo.getApplyStatus() == 50150) {
                errmsg = getString(R.string.apply_already_submit);
            } else if (userInfo.getApplyStatus() == 50199) {
                showApplyRejectDialog();
                return;
            } else if (userInfo.getApplyStatus() == 50198 && roomId == 0) {
                errmsg =  "审核已通过，直播间尚未创建，请耐心等待";
            } else {
                startActivity(new Intent(SetPosterActivity.this, CertificateTipActivity.class));
                finish();
                return;
            }
            showToast(errmsg);
            return;
        }

        // Each share icon is shown pressed and made unclickable. The tip popup's one-second timer
        // restores it no matter what the confirm dialog does.
        if (view.getId() == R.id.tv_share_to_qq_icon) {
            view.setClickable(false);
            setShareIconState(view, false);
            showShareTip(view, getResources().getString(R.string.share_to_QQ));
            confirmShare(getString(R.string.qq_text), QQ_SHARE);
            return;
        }
        if (view.getId() == R.id.tv_share_to_weibo_icon) {
            setShareIconState(view, false);
            showShareTip(view, getResources().getString(R.string.share_to_qq_zone));
            confirmShare(getString(R.string.qq_zone_text), QZONE_SHARE);
            return;
        }

        if (view.getId() == R.id.tv_share_to_circle_icon) {
            setShareIconState(view, false);
            showShareTip(view, getResources().getString(R.string.share_to_circle_of_friends));
            confirmShare(getString(R.string.circle_of_friends_text), MOMENTS_SHARE);
            return;
        }

        if (view.getId() == R.id.tv_share_to_wechat_icon) {
            setShareIconState(view, false);
            showShareTip(view, getString(R.string.share_to_wechat));
            confirmShare(getString(R.string.wechat_text), WECHAT_SHARE);
            return;
        }

        // Add and reload both open the take-photo or pick-image menu, and only delete asks for
        // confirmation.
        if (view.getId() == R.id.layout_add_poster || view.getId() == R.id.reload_poster_layout) {
            showPosterMenu();
            view.setClickable(true);
            return;
        } else if (view.getId() == R.id.delete_poster_layout) {
            confirmDeletePoster();
            view.setClickable(true);
            return;
        }

        // The authority view passes the user-info and role check but does nothing more.
        if (view.getId() == R.id.tv_authority) {

            return;
        }

        // The chosen channel comes back through onActivityResult with channelRequestCode.
        if (view.getId() == R.id.tv_live_subject) {
            Intent intent = new Intent(SetPosterActivity.this, SelectRoomTypeActivity.class);
            startActivityForResult(intent, channelRequestCode);
            view.setClickable(true);
            return;
        }

        // Start-live checks run in this order: channel chosen, subject not empty, subject at most
        // 14 characters, poster visible. Only the last one passing calls requestStartLive, which
        // keeps the button disabled. Every failing check re-enables the view and shows one toast.
        if (view.getId() == R.id.tv_start_live) {
            String toastMessage = "";
            if (channelIndex == -1) {
                toastMessage = getString(R.string.please_select_a_channel);
                view.setClickable(true);
            } else if (TextUtils.isEmpty(subjectEdit.getText().toString())) {
                toastMessage = "请写个直播主题吧";
                view.setClickable(true);
            } else if (subjectEdit.getText().toString().length() > 14) {
                toastMessage = "直播主题不能超过14个字";
                view.setClickable(true);
            } else if (posterView.getVisibility() == View.VISIBLE) {
                requestStartLive();
                return;
            } else {
                toastMessage = "请上传海报";
                view.setClickable(true);
            }

            if (!TextUtils.isEmpty(toastMessage)) {
                ToastUtils.show(this, toastMessage);
            }

        }
    }



    /**
     * Loads the room state for the given id. A null response, an unparsable body or a non-zero ret
     * shows a server-error toast and closes the screen after 2 s. On success it fills the poster,
     * channel label and title from the response.
     */
    private void fetchRoomStatus(String roomid) {
        LiveApi.getInstance().getRoomInfo(roomid, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                LogUtil.debug(logTag, "获取房间状态信息: " + response);
                if (response != null) {
                    roomInfoResponse = JsonUtils.fromJson(response, RoomInfoResponse.class);
                    if (roomInfoResponse == null ||roomInfoResponse.ret != 0){
                        LogUtil.info(logTag, "获取房间状态信息失败 ");
                        ToastUtils.show(SetPosterActivity.this, "访问服务器异常");
                        // The 2 s delay lets the toast be read before the keyboard is hidden and
                        // the activity finishes.
                        posterView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboard();
                                finish();
                            }
                        }, 2000);
                    } else {
                        // Picks the poster variant that matches AppConfig.posterSize. An empty
                        // result leaves the add-poster layout as it is.
                        posterUrl = roomInfoResponse.poster_list.getPostUrlBySize(AppConfig.posterSize);
                        if (!TextUtils.isEmpty(posterUrl)) {
                            // The changing time query gives every load a new model string. Glide
                            // therefore never reuses an image cached under an earlier URL.
                            Glide.with(SetPosterActivity.this)
                                    .load(posterUrl + "?time=" + System.currentTimeMillis())
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .listener(glideListener)
                                    .transform(new RoundedCornersTransformation(SetPosterActivity.this, 6))
                                    .into(posterView);
                            // The poster is shown at once. glideListener hides it again if the
                            // load fails.
                            posterView.setVisibility(View.VISIBLE);
                            addPosterLayout.setVisibility(View.VISIBLE);
                            reloadPosterLayout.setVisibility(View.GONE);
                            deletePosterLayout.setVisibility(View.GONE);
                        }

                        // The returned index is used directly as an array index. getCategoryIndex
                        // must therefore return a value inside LiveConfig.CATEGORY_NAMES, and the
                        // same index later selects CATEGORY_IDS in updateRoomInfo.
                        channelIndex = LiveConfig.getCategoryIndex(roomInfoResponse.sub_type);
                        subjectView.setText(String.format(Locale.getDefault(), "#%s#", LiveConfig.CATEGORY_NAMES[channelIndex]));

                        if (roomInfoResponse.title != null) {
                            subjectEdit.setText(roomInfoResponse.title);
                        }

                        // The status only chooses a debug log line. Values other than 0, 1 and 2
                        // just leave the callback, and nothing follows either way.
                        int status = roomInfoResponse.status;
                        Object[]array;
                        if (status == 1){
                            array = new Object[]{logTag, "hehe 房间状态异常，没有开播，status=1"};
                        } else if (status == 2) {
                            array = new Object[]{logTag, "您的直播间已被冻结，status=2"};
                        } else if (status == 0) {
                            array = new Object[] {logTag, " 房间状态处于未开播状态"};
                        } else {
                            return;
                        }
                        LogUtil.debug(array);
                    }
                } else {
                    LogUtil.info(logTag, "获取房间状态信息失败");
                    ToastUtils.show(SetPosterActivity.this, "访问服务器异常");
                    posterView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                            finish();
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Carries upload results to the thread that built this activity. what = 0 continues with
     * updateRoomInfo. what = 1 shows an upload failure and restores the start button.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                updateRoomInfo();
            } else  if (msg.what == 1) {
                ToastUtils.show(SetPosterActivity.this, "封面上传失败，请重试");
                startLiveButton.setClickable(true);
                startLiveButton.setText(getString(R.string.start_live));
            }
        }
    };

    /**
     * Uploads the cropped file to LiveConfig.getCoverUrl for this room. A successful response must
     * be JSON with a "url" field, because that value replaces posterUrl before updateRoomInfo
     * reads it. A parse error counts as an upload failure.
     */
    private void uploadPoster(String filepath) {
        ImageUploader.uploadImage(filepath, LiveConfig.getCoverUrl(roomId + ""), new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.debug("上传成功" + response);
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    posterUrl = object.getString("url");
                    Message msg = new Message();
                    msg.what = 0;
                    // Success is sent with no delay, so the room update starts as soon as the main
                    // thread handles it.
                    uploadHandler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 1;
                    // Each failure is sent with a 2 s delay, so the button stays on its
                    // "requesting" text for two seconds before it is restored.
                    uploadHandler.sendMessageDelayed(msg, 2000);
                    LogUtil.error(logTag, "上传失败" + e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = new Message();
                msg.what = 1;
                uploadHandler.sendMessageDelayed(msg, 2000);
                LogUtil.error(logTag, "上传失败" + e);
            }
        });

    }

    /**
     * Binds the views, sets the initial visibility of the poster controls, and shows or hides the
     * share icons according to LiveConfig. Registering this activity as the surface callback is
     * what makes the camera open once the preview surface exists.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = previewView.getHolder();
        // SURFACE_TYPE_PUSH_BUFFERS is the older surface type that platform versions before 3.0
        // need for a camera preview, and newer versions ignore it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);

        authorityView = findViewById(R.id.tv_authority);
        switchCameraView = findViewById(R.id.tv_switch_camera);
        switchCameraView.setOnClickListener(switchCameraClick);
        closeView = findViewById(R.id.tv_colse);
        authorityView.setOnClickListener(this);
        addPosterLayout = findViewById(R.id.layout_add_poster);
        addPosterIcon = (ImageView) findViewById(R.id.tv_add_poster_icon);
        addPosterLayout.setOnClickListener(this);
        reloadPosterLayout = findViewById(R.id.reload_poster_layout);
        deletePosterLayout = findViewById(R.id.delete_poster_layout);
        deletePosterLayout.setOnClickListener(this);
        reloadPosterLayout.setOnClickListener(this);
        reloadPosterLayout.setVisibility(View.GONE);
        deletePosterLayout.setVisibility(View.GONE);

        subjectEdit = (EditText) findViewById(R.id.edit_live_subject);
        // Caps typed or pasted subject text at 14 characters.
        subjectEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        subjectView = (TextView) findViewById(R.id.tv_live_subject);
        subjectView.setOnClickListener(this);
        startLiveButton = (TextView) findViewById(R.id.tv_start_live);
        startLiveButton.setOnClickListener(this);
        // Tints the start button with the app theme colour. The cast only holds if the layout
        // gives the button a shape background.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            GradientDrawable background = (GradientDrawable) startLiveButton.getBackground();
            background.setColor(getResources().getColor(AppConfig.themeColor));
            startLiveButton.setBackground(background);
        }
        ipanelProvideText = (TextView) findViewById(R.id.tv_ipanel_live_provide);

        // All four share icons use the shared onClick and so go through the user-info and role
        // check.
        for (int id : shareIconIds) {
            findViewById(id).setOnClickListener(this);
        }

        // The share row is shown only when sharing is enabled and at least one of QQ or WeChat
        // sharing is on. Each pair of icons is then shown or hidden as a pair.
        if (LiveConfig.shareEnabled && (LiveConfig.qqShareEnabled || LiveConfig.wechatShareEnabled)) {
            findViewById(R.id.share_icon_layout).setVisibility(View.VISIBLE);
            if (LiveConfig.qqShareEnabled) {
                findViewById(R.id.tv_share_to_qq_icon).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_share_to_weibo_icon).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_share_to_qq_icon).setVisibility(View.GONE);
                findViewById(R.id.tv_share_to_weibo_icon).setVisibility(View.GONE);
            }
            if (LiveConfig.wechatShareEnabled) {
                findViewById(R.id.tv_share_to_circle_icon).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_share_to_wechat_icon).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_share_to_circle_icon).setVisibility(View.GONE);
                findViewById(R.id.tv_share_to_wechat_icon).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.share_icon_layout).setVisibility(View.GONE);
        }

        posterView = (ImageView) findViewById(R.id.poster);
        bindListeners();
    }

    /**
     * The close and service-info views skip the user-info check. Touching the subject field runs
     * the same check as onClick.
     */
    private void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        ipanelProvideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetPosterActivity.this, LiveServiceActivity.class);
                startActivity(intent);
            }
        });
        // Only ACTION_DOWN triggers the check, so one gesture runs it once. Every path returns
        // false, so the EditText still receives the touch and can take focus and open the
        // keyboard.
        subjectEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN)
                    return false;
                if (userInfo != null) {
                    handleViewClick(view);
                    return false;
                }
                // Same lazy fetch as onClick. The field is disabled until the response arrives,
                // and a null response re-enables it with a toast.
                view.setClickable(false);
                LiveApi.getInstance().getUserInfo(0, "", new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            userInfo = JsonUtils.fromJson(response, UserInfoObject.class);
                            handleViewClick(view);
                        } else {
                            view.setClickable(true);
                            ToastUtils.show(SetPosterActivity.this, "连接服务器失败，请重试");
                        }
                    }
                });
                return false;
            }
        });
    }

    /**
     * Called once from onCreate. It stores userInfo and roomId even before the role is checked.
     * Only role 1006 or 1008 with a positive room id goes on to fetchRoomStatus. A null or failed
     * response closes the screen after 2 s.
     */
    private void fetchAnchorInfo() {
        LiveApi.getInstance().getUserInfo(0, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                LogUtil.debug(logTag, "获取主播信息: " + response);
                if (response != null) {
                    userInfo = JsonUtils.fromJson(response, UserInfoObject.class);
                    if (userInfo != null && userInfo.ret == 0) {
                        roomId = userInfo.getRoomId();
                        int role = userInfo.role;

                        if (role == 1006 || role == 1008) {
                            if (userInfo.getRoomId() > 0) {
                                fetchRoomStatus(userInfo.getRoomId() + "");
                            }
                        }
                    } else {
                        ToastUtils.show(SetPosterActivity.this, "访问服务器异常");
                        posterView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboard();
                                finish();
                            }
                        }, 2000);
                    }

                } else {
                    ToastUtils.show(SetPosterActivity.this, "访问服务器异常");
                    posterView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                            finish();
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Runs on every surfaceCreated. With CAMERA permission it opens the preview at once; otherwise
     * the grant callback opens it.
     */
    private void checkCameraPermission() {
        LogUtil.info(logTag, "检查相机权限");
        if (AndPermission.hasPermission(SetPosterActivity.this, Manifest.permission.CAMERA)) {
            LogUtil.info(logTag,"有权限 打开相机");
            openCamera();
        } else {
            AndPermission.with(SetPosterActivity.this)
                    .requestCode(MY_PERMISSION_OPEN_CAMERA)
                    .permission(Manifest.permission.CAMERA)
                    .callback(permissionListener)
                    .start();
        }
    }

    /**
     * Request codes that permissionListener uses to tell the three permission requests apart.
     */
    private static final int MY_PERMISSION_OPEN_CAMERA = 101;
    private static final int MY_PERMISSION_SWITCH_CAMERA = 102;
    private static final int MY_PERMISSION_RECORD_AUDIO = 105;

    /**
     * Releases any open camera and chooses an id. cameraFacing 0 tries the front camera and falls
     * back to the back camera when getFrontCameraId returns -1. cameraFacing 1 goes straight to
     * the back camera.
     */
    private void openCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }

            int cameraId = cameraFacing == 0 ? CameraUtils.getFrontCameraId() : -1;
            if (cameraId == -1)
                cameraId = CameraUtils.getBackCameraId();

            camera = Camera.open(cameraId);
            Camera.Parameters parameters;
            camera.setPreviewDisplay(surfaceHolder);
            parameters = camera.getParameters();
            // In portrait the preview is turned 90 degrees for display, and the captured image
            // rotation is set to match. In landscape both are 0.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                parameters.set("orientation", "portrait");
                camera.setDisplayOrientation(90);
                parameters.setRotation(90);
            } else {
                parameters.set("orientation", "landscape");
                camera.setDisplayOrientation(0);
                parameters.setRotation(0);
            }
            camera.setParameters(parameters);
            // attach is called only on the first successful open, while configure runs on every
            // open.
            if (!cameraConfigured) {
                cameraConfigured = true;
                cameraConfigurer.attach(camera);
            }
            cameraConfigurer.configure(camera);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
            camera.release();
            camera = null;
        } catch (Exception e) {
            Toast.makeText(SetPosterActivity.this, "您未授权本应该调用相机\n请在“安全中心 -授权管理”中更改设置", Toast.LENGTH_LONG).show();
            if (camera != null) {
                camera.release();
            }
            camera = null;
            onBackPressed();
        }
    }

    /**
     * Scans the camera list for the facing opposite cameraFacing, opens the first match with the
     * same orientation setup as openCamera, and flips cameraFacing. If no opposite camera exists,
     * the current camera stays open and cameraFacing does not change.
     */
    private void switchCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (cameraFacing == 1) {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (camera != null) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }
                    try {
                        camera = Camera.open(i);
                        camera.setPreviewDisplay(surfaceHolder);
                        Camera.Parameters parameters = camera.getParameters();
                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            parameters.set("orientation", "portrait");
                            camera.setDisplayOrientation(90);
                            parameters.setRotation(90);
                        } else {
                            parameters.set("orientation", "landscape");
                            camera.setDisplayOrientation(0);
                            parameters.setRotation(0);
                        }
                        camera.setParameters(parameters);
                        // Unlike openCamera, attach runs on every switch because this is a new
                        // Camera instance.
                        cameraConfigurer.attach(camera);
                        cameraConfigurer.configure(camera);
                        camera.startPreview();
                        cameraFacing = 0;
                        break;
                    } catch (Exception e) {
                        Toast.makeText(SetPosterActivity.this, "您未授权本应该调用相机\n请在“安全中心 -授权管理”中更改设置", Toast.LENGTH_LONG).show();
                        if (camera != null) {
                            camera.release();
                        }
                        camera = null;
                        onBackPressed();
                        break;
                    }
                }
            } else {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    if (camera != null) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }
                    try {
                        camera = Camera.open(i);
                        camera.setPreviewDisplay(surfaceHolder);
                        Camera.Parameters parameters = camera.getParameters();
                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            parameters.set("orientation", "portrait");
                            camera.setDisplayOrientation(90);
                            parameters.setRotation(90);
                        } else {
                            parameters.set("orientation", "landscape");
                            camera.setDisplayOrientation(0);
                            parameters.setRotation(0);
                        }
                        camera.setParameters(parameters);
                        cameraConfigurer.attach(camera);
                        cameraConfigurer.configure(camera);
                        camera.startPreview();
                        cameraFacing = 1;
                        break;
                    } catch (Exception e) {
                        Toast.makeText(SetPosterActivity.this, "您未授权本应该调用相机\n请在“安全中心 -授权管理”中更改设置", Toast.LENGTH_LONG).show();
                        if (camera != null) {
                            camera.release();
                        }
                        camera = null;
                        onBackPressed();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fills apply_reject with the server's rejection reason, or a fixed fallback when it is empty.
     * Cancel closes this screen; confirm opens CertificationActivity and also closes it.
     */
    private void showApplyRejectDialog() {
        String tips;
        if (!TextUtils.isEmpty(userInfo.getRejection())) {
            tips = getString(R.string.apply_reject, userInfo.getRejection());
        } else {
            tips = getString(R.string.apply_reject, "相关信息未完善");
        }
        new NormalDialog.NormalDialogBuilder(this)
                .setHeightRatio(0.2f)
                .setWidthRatio(0.65f)
                .setTitleVisible(false)
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setContent(tips)
                .setContentColor(getResources().getColor(R.color.black_light))
                .setLeftText(getResources().getString(R.string.cancel))
                .setLeftColor(getResources().getColor(R.color.color_blue))
                .setRightText(getResources().getString(R.string.sure))
                .setRightColor(getResources().getColor(R.color.color_blue))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onLeftClick(View view, Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onRightClick(View view, Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(SetPosterActivity.this, CertificationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).build().show();
    }

    /**
     * First step of the start-live chain. Without RECORD_AUDIO permission it only asks and
     * returns, and permissionListener.onSucceed carries on with the same steps as the else branch
     * below.
     */
    private void requestStartLive() {
        // 请求录音权限
        // 请求成功后 正式开播
        if (!AndPermission.hasPermission(SetPosterActivity.this, Manifest.permission.RECORD_AUDIO)) {
            AndPermission.with(SetPosterActivity.this)
                    .requestCode(MY_PERMISSION_RECORD_AUDIO)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .callback(permissionListener)
                    .start();
            return;
        } else {
            startLiveButton.setClickable(false);
            startLiveButton.setText("正在请求...");
            // A local crop has to be uploaded first, so that posterUrl holds its server URL when
            // the room is updated.
            if (croppedImageUri != null) {
                uploadPoster(AppUtils.getFilePath(SetPosterActivity.this, croppedImageUri));
            } else {
                updateRoomInfo();
            }
        }

    }

    /**
     * Sends the poster URL, subject, room id and channel id to the server. channelIndex is at
     * least 0 here because handleViewClick checks it before requestStartLive. On ret 0 it calls
     * startLive; a null response or any other ret restores the start button.
     */
    private void updateRoomInfo() {
        roomInfoRequest = new RoomInfoRequest();
        roomInfoRequest.posterUrl = posterUrl;
        roomInfoRequest.title = subjectEdit.getText().toString();
        roomInfoRequest.roomid = roomId + "";
        roomInfoRequest.subtype = LiveConfig.CATEGORY_IDS[channelIndex];

        LiveApi.getInstance().adjustRoomInfo(roomInfoRequest.roomid, roomInfoRequest.posterUrl, roomInfoRequest.subtype, roomInfoRequest.title, BaseResponse.class, new ServiceHelper.ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(boolean success, BaseResponse baseResponse) {
                if (baseResponse == null) {
                    LogUtil.info("adjustRoom onSuccess 修改房间信息 无法连接到服务器");
                    ToastUtils.show(SetPosterActivity.this, "无法连接到服务器，请重试");
                    startLiveButton.setClickable(true);
                    startLiveButton.setText(getString(R.string.start_live));
                    return;
                }
                if (baseResponse.ret == 0) {
                    LogUtil.info("adjustRoom onSuccess 修改房间信息成功");
                    startLive();
                } else {
                    LogUtil.info("adjustRoom onSuccess 修改房间信息失败 ret=" + baseResponse.ret);
                    ToastUtils.show(SetPosterActivity.this, "修改房间信息失败");
                    startLiveButton.setClickable(true);
                    startLiveButton.setText(getString(R.string.start_live));
                }
            }
        });
    }

    /**
     * Reports the room as opened and then asks the server to start the live broadcast. Success
     * needs ret 0 and a non-empty push address. Every other outcome, including an empty address,
     * shows a message and restores the start button.
     */
    private void startLive() {
        ChatActionReporter.getInstance().openRoom(roomId + "");
        LiveApi.getInstance().controlLive(roomId + "", 0, StartLiveResponse.class, new ServiceHelper.ResponseCallback<StartLiveResponse>() {
            @Override
            public void onResponse(boolean success, StartLiveResponse startLiveResponse) {
                String failureMsg = "";
                if (startLiveResponse == null) {
                    LogUtil.info(logTag, "调用开播失败，无法连接到服务器");
                    failureMsg = "无法连接到服务器，请重试";
                } else if (startLiveResponse.ret == 0) {
                    if (!TextUtils.isEmpty(startLiveResponse.address)) {
                        LogUtil.info(logTag, "调用开播成功");
                        if (croppedImageUri != null) {
                            // Tells LiveMainActivity where the local poster file is, but only when
                            // one was cropped in this session.
                            roomInfoRequest.newPosterPath = AppUtils.getFilePath(SetPosterActivity.this, croppedImageUri);
                        }
                        // The preview camera is released before LiveMainActivity starts, so that
                        // the next screen can open the camera itself.
                        if (camera != null) {
                            camera.setPreviewCallback(null);
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                        Intent intent = new Intent(SetPosterActivity.this, LiveMainActivity.class);
                        intent.putExtra("room_info", roomInfoRequest);
                        intent.putExtra("anchorInfo", userInfo);
                        intent.putExtra("cameraPosition", cameraFacing);
                        intent.putExtra("rtmp_url", startLiveResponse.address);
                        intent.putExtra("accesstoken", AppConfig.accessToken + "");
                        intent.putExtra("userid", AppConfig.userId);
                        startActivity(intent);
                        finish();
                        return;
                    } else {
                        LogUtil.info(logTag, "调用开播成功，TM的推流地址却是空的");
                        failureMsg = "服务器异常，请重试";
                    }
                } else if (startLiveResponse.ret == 9243) {
                    LogUtil.info(logTag, "调用开播失败，房间被禁播，ret=" + startLiveResponse.ret);
                    failureMsg = "您的直播间已被禁止开播";
                } else {
                    LogUtil.info(logTag, "调用开播失败，TM的ret=" + startLiveResponse.ret);
                    failureMsg = "请求失败，请重试_" + startLiveResponse.ret;
                }
                ToastUtils.show(SetPosterActivity.this, failureMsg);
                startLiveButton.setClickable(true);
                startLiveButton.setText(getString(R.string.start_live));
            }
        });
    }

    /**
     * The menu is built on first use and reused afterwards.
     */
    private void showPosterMenu() {
        if (actionSheet == null) {
            buildPosterMenu();
        }
        actionSheet.show();
    }

    private boolean isStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Item 0 takes a photo and item 1 picks from the gallery. Both first need write access to
     * external storage; without it the permission is requested and the menu does nothing further.
     */
    private void buildPosterMenu() {
        ArrayList<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.take_a_picture));
        items.add(getResources().getString(R.string.select_local_image));

        actionSheet = new BottomDialog.BottomDialogBuilder(this)
                .setTitleVisible(false)
                .setItemHeight(50)
                .setWidthRatio(0.9f)
                .setItemColorTop(getResources().getColor(R.color.color_blue))
                .setItemSize(16)
                .setCancelText(getResources().getString(R.string.cancel))
                .setItemListener(new DialogOnItemClickListener() {
                    @Override
                    public void onItemClick(Button button, int position) {
                        actionSheet.dismiss();
                        if (ActivityCompat.checkSelfPermission(SetPosterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SetPosterActivity.this, storagePermissions, 1);
                            return;
                        }
                        if (position == 0) {
                            // Taking a photo also needs mounted external storage. Without it the
                            // item silently does nothing.
                            if (!isStorageMounted()) {
                                return;
                            }
                            // The preview camera is released so the capture app can use the
                            // hardware. surfaceCreated opens it again when this screen's surface
                            // is recreated.
                            if (camera != null) {
                                camera.stopPreview();
                                camera.release();
                                camera = null;
                            }
                            launchCamera();
                        } else if (position == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, pickRequestCode);
                        }
                    }
                })
                .setCancelOnTouchOutside(true)
                .build();
        actionSheet.setItems(items);
    }

    private void launchCamera() {
        cameraImageFile = new File(getExternalCacheDir(), "dalian_bo_01.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraImageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".BoFileProvider", cameraImageFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Log.e(logTag, cameraImageUri.getPath());
        } else {
            cameraImageUri = Uri.fromFile(cameraImageFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // Starts the capture only if some activity can handle it; otherwise the tap has no effect.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, captureRequestCode);
        }
    }

    /**
     * Opens uCrop on the picked or captured image. The output is a millisecond-named JPEG in the
     * public Pictures directory, cropped at a fixed 16:9 ratio, at most 640 by 338 pixels and at
     * quality 80. The result arrives in onActivityResult with cropRequestCode.
     */
    private String startCrop(Uri sourceUri) {
        File cropped = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!cropped.exists())
            cropped.mkdirs();
        cropped = new File(cropped, System.currentTimeMillis() + ".jpg");
        String path = cropped.getAbsolutePath();

        UCrop ucrop = UCrop.of(sourceUri, Uri.fromFile(cropped));
        UCrop.Options uoption = new UCrop.Options();
        uoption.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        uoption.setHideBottomControls(true);
        uoption.setToolbarColor(ActivityCompat.getColor(this, R.color.colorPrimary));
        uoption.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorPrimary));
        uoption.setFreeStyleCropEnabled(false);
        uoption.setShowCropGrid(false);
        uoption.setCompressionQuality(80);
        ucrop.withOptions(uoption);
        ucrop.withAspectRatio(16, 9);
        ucrop.withMaxResultSize(640, 338);
        ucrop.start(this, cropRequestCode);
        return path;
    }

    /**
     * Confirming clears posterUrl and hides posterView, so the start-live check will ask for a
     * poster again. croppedImageUri is left as it was.
     */
    private void confirmDeletePoster() {
        new NormalDialog.NormalDialogBuilder(this)
                .setHeightRatio(0.2f)
                .setWidthRatio(0.65f)
                .setTitleVisible(false)
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setContent(getResources().getString(R.string.comfire_delete_poster))
                .setContentColor(getResources().getColor(R.color.black_light))
                .setLeftText(getResources().getString(R.string.cancel))
                .setLeftColor(getResources().getColor(R.color.color_blue))
                .setRightText(getResources().getString(R.string.sure))
                .setRightColor(getResources().getColor(R.color.color_blue))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onLeftClick(View view, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(View view, Dialog dialog) {
                        dialog.dismiss();
                        posterUrl = null;
                        posterView.setVisibility(View.GONE);
                        addPosterLayout.setVisibility(View.VISIBLE);
                        deletePosterLayout.setVisibility(View.GONE);
                        reloadPosterLayout.setVisibility(View.GONE);
                    }
                }).build().show();
    }


    /**
     * Only hides the soft keyboard when some view holds focus.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            KeyboardUtils.hideSoftInput(this);
        }
    }

    /**
     * Pick and capture results become the source for startCrop through the final line. A cancel on
     * either returns without cropping. Crop and channel results are handled in place and return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri resultUri = null;
        switch (requestCode) {
            case pickRequestCode:
                if (resultCode == RESULT_OK) {
                    // For a gallery pick, the chosen image's URI comes from the result intent's
                    // data.
                    resultUri = data.getData();
                } else {
                    return;
                }
                break;
            case captureRequestCode:
                if (resultCode == RESULT_OK) {
                    resultUri = cameraImageUri;
                } else {
                   return;
                }
                break;
            case cropRequestCode:
                if (resultCode == RESULT_OK) {
                    croppedImageUri = UCrop.getOutput(data);
                    // Both caches are skipped so that the newly written crop file is read from
                    // disk.
                    Glide.with(SetPosterActivity.this)
                            .load( croppedImageUri)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .transform(new RoundedCornersTransformation(SetPosterActivity.this, 6))
                            .skipMemoryCache(true)
                            .into(posterView);
                    posterView.setVisibility(View.VISIBLE);
                    addPosterLayout.setVisibility(View.VISIBLE);
                    reloadPosterLayout.setVisibility(View.GONE);
                    deletePosterLayout.setVisibility(View.GONE);
                }
                return;
            case channelRequestCode:
                if (resultCode == RESULT_OK) {
                    // A missing extra gives -1, which leaves the start-live check asking for a
                    // channel again. The label changes only for an index inside CATEGORY_NAMES.
                    channelIndex = data.getIntExtra("selectChannelIndex", -1);
                    if (channelIndex >= 0 && channelIndex < LiveConfig.CATEGORY_NAMES.length) {
                        subjectView.setText(String.format(Locale.getDefault(), "#%s#", LiveConfig.CATEGORY_NAMES[channelIndex]));
                    }
                }
                return;
            default:
                return;
        }
        startCrop(resultUri);
    }

    /**
     * After the default back handling, finish is called explicitly. openCamera and switchCamera
     * use this to leave the screen after a camera failure.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * If the user info is already loaded, the click is dispatched at once. Otherwise the view is
     * disabled while getUserInfo runs and the parsed result is passed to handleViewClick, which
     * also handles a null parse. A null response re-enables the view.
     */
    @Override
    public void onClick(final View view) {
        if (userInfo != null) {
            handleViewClick(view);
            return;
        }
        view.setClickable(false);
        LiveApi.getInstance().getUserInfo(0, "", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    userInfo = JsonUtils.fromJson(response, UserInfoObject.class);
                    handleViewClick(view);
                } else {
                    view.setClickable(true);
                    ToastUtils.show(SetPosterActivity.this, "连接服务器失败，请重试");
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views. cameraConfigurer must exist
        // before the surface callbacks registered in initViews can call openCamera.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_set_poster);
        cameraConfigurer = new CameraPreview(this);
        initViews();
        fetchAnchorInfo();
    }

    @Override
    protected void onDestroy() {
        // Deletes this session's cropped poster file from the Pictures directory, since it has
        // already been uploaded or is no longer needed.
        if (croppedImageUri != null){
            String filepath = AppUtils.getFilePath(SetPosterActivity.this, croppedImageUri);
            File file = new File(filepath);
            if (file != null && file.exists()) {
                boolean result = file.delete();
                Log.i(logTag, "delete crop file success:" + result);
            }
        }

        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        super.onDestroy();
    }

    /**
     * Cached thread pool used only for the poster download in loadBitmapAndShare.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Only logs: the preview is not restarted when the surface size or format changes.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.debug(logTag, "surfaceChanged");
    }

    /**
     * Each time the surface is created, including after returning from the capture app, the
     * permission check runs again and reopens the preview.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.debug(logTag, "surfaceCreated");
        checkCameraPermission();
    }


    /**
     * The camera is released whenever the preview surface goes away, for example when another
     * activity covers this one.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.debug(logTag, "surfaceDestroyed");
        System.out.println("surfaceDestroyed");
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
