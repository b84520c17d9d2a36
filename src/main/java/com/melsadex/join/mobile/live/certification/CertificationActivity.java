/*
 * Runs the identity-verification form: it collects a name, ID number, optional invite code, room
 * category and viewer limit, plus three photos, then submits them through LiveApi.requestRole.
 * Each photo slot (1 to 3) goes through the same chain: the user picks camera or gallery, the
 * result is cropped square with UCrop, and the crop file is shown in the slot's ImageView. On
 * submit, the fields are checked in a fixed order, then any slot not yet uploaded is sent by
 * ImageUploader. Upload callbacks report back through a main-thread Handler. The picStates map
 * tracks each slot's progress, and only when all three slots reach an upload result does the
 * handler either send the certification request or report which photos failed.
 */
package com.melsadex.join.mobile.live.certification;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.widget.WheelView;
import com.melsadex.join.mobile.live.BaseActivity;
import com.melsadex.join.mobile.live.LiveConfig;
import com.melsadex.join.mobile.live.LiveServiceActivity;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.transform.RoundedCornersTransformation;
import com.melsadex.join.mobile.live.api.ImageUploader;
import com.melsadex.join.mobile.live.api.KeyboardUtils;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.homed.util.AppUtils;
import com.melsadex.join.mobile.live.api.ValidationUtils;
import com.melsadex.join.mobile.live.entity.BaseResponse;
import com.melsadex.join.mobile.live.widget.NormalToolBar;
import com.melsadex.join.mobile.live.widget.dialog.DialogOnItemClickListener;
import com.melsadex.join.mobile.live.widget.dialog.BottomDialog;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Photo slots are numbered 1 to 3, and each slot is used as a string key ("1" to "3") in both
 * picPaths and picStates. A slot also becomes a request-code offset: a gallery pick uses 0+slot (1
 * to 3), a camera shot uses 6+slot (7 to 9), and a crop uses 3+slot (4 to 6). onActivityResult
 * relies on these three ranges to route each result.
 */
public class CertificationActivity extends BaseActivity {

    private static String TAG = "CertificationActivity";

    NormalToolBar toolbar;

    EditText etRealName;
    EditText etIdCard;
    EditText etInviteCode;

    View roomTypeLayout;
    View roomNumLayout;
    TextView tvRoomType;
    TextView tvLiveRoomMaxNum;
    ImageView iconDropdownRoomType;
    ImageView iconDropdownRoomMaxNum;

    ImageView imageReadService;
    TextView tvService;

    TextView tvSubmit;

    ScrollView scrollView;

    LinearLayout addCertifiedLayout1;
    LinearLayout addCertifiedLayout2;
    LinearLayout addCertifiedLayout3;

    ImageView imageCertifiedId1;
    ImageView imageCertifiedId2;
    ImageView imageCertifiedId3;

    /**
     * roomTypes is indexed by selectedRoomTypeIndex, and the same index is later used on
     * LiveConfig.CATEGORY_IDS, so both arrays must list categories in the same order.
     */
    private String[] roomTypes = LiveConfig.CATEGORY_NAMES;
    private String[] roomNums = LiveConfig.VIEW_COUNT_LABELS;
    /**
     * Parallel to roomNums: the label at index i is shown in the picker, and the number at the
     * same index is sent as the viewer limit.
     */
    private int[] roomNumValues = LiveConfig.VIEW_COUNT_VALUES;
    /**
     * A value of -1 means nothing has been chosen and makes submit stop with a prompt; initView
     * sets both indices to 0 and 1 before any user input.
     */
    private int selectedRoomTypeIndex = -1;
    private int selectedRoomNumIndex = -1;

    /**
     * One shared camera target for all three slots; it is set just before the camera is launched
     * and read back when the 7–9 result arrives, so only one capture can be in flight.
     */
    Uri cameraUri;//拍摄的图片的uri

    /**
     * Holds the URL returned by the server for each uploaded slot, keyed "1".."3";
     * requestCertification reads all three keys.
     */
    Map<String, String> picPaths = new HashMap<>();
    /**
     * State codes per slot: -1 means no photo, 0 means cropped but not uploaded, 1 means
     * uploading, 2 means upload failed, and 3 means uploaded. Submit and the handler compare
     * against these exact values, so any new state must fit their >= 2 and == 3 checks.
     */
    Map<String, Integer> picStates = new HashMap<>();

    BottomDialog dialog;

    /**
     * Asked for together with request code 1 when the storage permission is missing before either
     * photo option runs.
     */
    private static String[] STORAGE_PERMISSIONS = {//读写存储卡权限
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Set from UCrop's output when a crop finishes; each one is used as the upload source for its
     * slot and is deleted in onDestroy.
     */
    private Uri cropUri1;
    private Uri cropUri2;
    private Uri cropUri3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        initView();
        initListener();
        initPicStates();
    }

    @Override
    protected void onDestroy() {
        // Removes the crop files written to the cache folder by startCrop, so they do not build up
        // across visits.
        deleteTempCropFiles();
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        toolbar = (NormalToolBar) findViewById(R.id.toolbar);
        toolbar.setTitleText("实名认证");
        toolbar.setBackText(getResources().getString(R.string.back_text));

        etRealName = (EditText) findViewById(R.id.et_realName);
        etIdCard = (EditText) findViewById(R.id.et_idcard);
        etInviteCode = (EditText) findViewById(R.id.et_invite_code);

        tvRoomType = (TextView) findViewById(R.id.tv_room_type);
        tvLiveRoomMaxNum = (TextView) findViewById(R.id.tv_live_room_max_num);
        iconDropdownRoomType = (ImageView) findViewById(R.id.icon_dropdown_roomtype);
        iconDropdownRoomMaxNum = (ImageView) findViewById(R.id.icon_drapdown_room_max_num);

        imageReadService = (ImageView) findViewById(R.id.image_read_service);
        // Tag 1 means the service agreement is accepted and 0 means it is not; the form starts
        // accepted, and the click listener and submit check read this Integer tag.
        imageReadService.setImageResource(R.drawable.icon_live_select);
        imageReadService.setTag(1);
        tvService = (TextView) findViewById(R.id.tv_service);
        tvSubmit = (TextView) findViewById(R.id.tv_sumbit);
        // View.setBackground exists only from API 16, so older devices keep the drawable's default
        // colour instead of the theme colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {  // jelly bean
            GradientDrawable drawable = (GradientDrawable) tvSubmit.getBackground();
            drawable.setColor(getResources().getColor(AppConfig.themeColor));
            tvSubmit.setBackground(drawable);
        }
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        addCertifiedLayout1 = (LinearLayout) findViewById(R.id.add_certified_layout1);
        addCertifiedLayout2 = (LinearLayout) findViewById(R.id.add_certified_layout2);
        addCertifiedLayout3 = (LinearLayout) findViewById(R.id.add_certified_layout3);
        addCertifiedLayout1.setOnClickListener(layoutClickListener);
        addCertifiedLayout2.setOnClickListener(layoutClickListener);
        addCertifiedLayout3.setOnClickListener(layoutClickListener);

        imageCertifiedId1 = (ImageView) findViewById(R.id.image_certified_id1);
        imageCertifiedId2 = (ImageView) findViewById(R.id.image_certified_id2);
        imageCertifiedId3 = (ImageView) findViewById(R.id.image_certified_id3);
        imageCertifiedId1.setOnClickListener(layoutClickListener);
        imageCertifiedId2.setOnClickListener(layoutClickListener);
        imageCertifiedId3.setOnClickListener(layoutClickListener);

        roomTypeLayout = findViewById(R.id.rl_room_type);
        roomNumLayout = findViewById(R.id.rl_room_num);
        // With both pickers hidden, the defaults set below (category 0, viewer option 1) are what
        // submit and requestCertification use, because the user cannot change them.
        roomNumLayout.setVisibility(View.GONE);
        roomTypeLayout.setVisibility(View.GONE);
        selectedRoomTypeIndex = 0;
        selectedRoomNumIndex = 1;
        // LiveConfig.needInviteCode controls both whether this field is shown and whether submit
        // checks it.
        etInviteCode.setVisibility(LiveConfig.needInviteCode ? View.VISIBLE : View.GONE);
    }

    /**
     * picStates map initial state
     */
    private void initPicStates() {

        // All slots start at -1 (no photo), so the submit check for each slot fails until
        // onActivityResult stores a crop.
        picStates.put("1", -1);
        picStates.put("2", -1);
        picStates.put("3", -1);
    }

    private void initListener() {
        toolbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                onBackPressed();
            }
        });

        tvRoomType.setOnClickListener(roomTypeClickListener);
        iconDropdownRoomType.setOnClickListener(roomTypeClickListener);
        tvLiveRoomMaxNum.setOnClickListener(roomNumClickListener);
        iconDropdownRoomMaxNum.setOnClickListener(roomNumClickListener);

        imageReadService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between tag 1 and tag 0 and swaps the icon to match; the cast relies on
                // initView having set an Integer tag.
                if ((int) v.getTag() == 0) {
                    v.setTag(1);
                    imageReadService.setImageResource(R.drawable.icon_live_select);
                } else {
                    v.setTag(0);
                    imageReadService.setImageResource(R.drawable.icon_live_unselect);
                }
            }
        });

        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CertificationActivity.this, LiveServiceActivity.class);
                startActivity(intent);
            }
        });

        tvSubmit.setOnClickListener(submitClickListener);
    }

    View.OnClickListener roomTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the wheel at the current choice, or at the first entry when nothing has been
            // chosen yet.
            int initialIndex = selectedRoomTypeIndex != -1 ? selectedRoomTypeIndex : 0;
            showSelectDialog(0, "直播类型", roomTypes, initialIndex);
        }
    };

    View.OnClickListener roomNumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int initialIndex = selectedRoomNumIndex != -1 ? selectedRoomNumIndex : 0;
            showSelectDialog(1, "直播人数", roomNums, initialIndex);
        }
    };


    /**
     * When true, submit only shows the success message and sends nothing.
     */
    boolean certified = false;
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (certified) {
                ToastUtils.show(CertificationActivity.this, getString(R.string.certificate_success));
                return;
            }

            // The agreement flag is read before the text checks but is tested last, so field
            // errors are reported first.
            int readService = (int) imageReadService.getTag();

            final String realName = etRealName.getText().toString();
            final String idCard = etIdCard.getText().toString();
            final String inviteCode = etInviteCode.getText().toString();

            // Each failed check shows a prompt, scrolls its field into view and returns, so only
            // the first problem in the order name, ID, invite code, category, viewer count, photos
            // and agreement is reported.
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.show(CertificationActivity.this, "请填写姓名");
                scrollToView(etRealName);
                return;
            } else if (!ValidationUtils.isValidName(realName)) {
                ToastUtils.show(CertificationActivity.this, "姓名输入有误");
                scrollToView(etRealName);
                return;
            }

            if (TextUtils.isEmpty(idCard)) {
                ToastUtils.show(CertificationActivity.this, "请填写身份证信息");
                scrollToView(etIdCard);
                return;
            } else if (!ValidationUtils.isValidIdCard(idCard)) {
                ToastUtils.show(CertificationActivity.this, "身份证号输入有误");
                scrollToView(etIdCard);
                return;
            }

            if (LiveConfig.needInviteCode) {
                if (TextUtils.isEmpty(inviteCode)) {
                    ToastUtils.show(CertificationActivity.this, "请填写邀请码");
                    scrollToView(etInviteCode);
                    return;
                } else if (!TextUtils.equals(inviteCode, "")) {
                    ToastUtils.show(CertificationActivity.this, "邀请码无效");
                    scrollToView(etInviteCode);
                    return;
                }
            }

            // These -1 checks only matter if the defaults set in initView are removed, since the
            // pickers are hidden.
            if (selectedRoomTypeIndex == -1) {
                ToastUtils.show(CertificationActivity.this, "请选择直播房间类型");
                scrollToView(tvRoomType);
                return;
            }

            if (selectedRoomNumIndex == -1) {
                ToastUtils.show(CertificationActivity.this, "请选择直播房间人数");
                scrollToView(tvLiveRoomMaxNum);
                return;
            }

            // Photos are checked in the order 3, 1, 2, which matches the order used in the
            // upload-failure message; -1 means the slot has no cropped image yet.
            if (picStates.get("3") == -1) {
                ToastUtils.show(CertificationActivity.this, "请选择上传的手持身份证照");
                return;
            }
            if (picStates.get("1") == -1) {
                ToastUtils.show(CertificationActivity.this, "请选择上传的身份证正面照");
                return;
            }
            if (picStates.get("2") == -1) {
                ToastUtils.show(CertificationActivity.this, "请选择上传的身份证反面照");
                return;
            }
            // readService is 0 only after the user has unticked the agreement icon.
            if (readService == 0) {
                ToastUtils.show(CertificationActivity.this, "需要同意使用协议");
                return;
            }

            // Disables the button so a second tap cannot start another round of uploads; the
            // handler re-enables it on failure, and requestCertification does so when the response
            // arrives.
            tvSubmit.setText("提交中");
            tvSubmit.setClickable(false);

            // Only slots not already at state 3 are uploaded again, so after a failed request or a
            // partial failure, earlier successful uploads are kept. Each uploadPicture call sets
            // its slot to 1 right away, before the next check runs.
            if (picStates.get("1") != 3) {
                uploadPicture(1, AppUtils.getFilePath(CertificationActivity.this, cropUri1));
            }
            if (picStates.get("2") != 3) {
                uploadPicture(2, AppUtils.getFilePath(CertificationActivity.this, cropUri2));
            }
            if (picStates.get("3") != 3) {
                uploadPicture(3, AppUtils.getFilePath(CertificationActivity.this, cropUri3));
            }
            // True only when every slot was already uploaded before this tap, for example when the
            // server rejected an earlier request; then no upload message will arrive, so the
            // request is sent from here.
            if (picStates.get("1") == 3 && picStates.get("2") == 3 && picStates.get("3") == 3) {
                requestCertification();
            }
        }
    };

    /**
     * The empty-slot layout and the preview image both open the same dialog for their slot, so a
     * photo can be replaced by tapping the preview.
     */
    View.OnClickListener layoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == addCertifiedLayout1.getId() || v.getId() == imageCertifiedId1.getId()) {
                showPictureDialog(1);
            }
            if (v.getId() == addCertifiedLayout2.getId() || v.getId() == imageCertifiedId2.getId()) {
                showPictureDialog(2);
            }
            if (v.getId() == addCertifiedLayout3.getId() || v.getId() == imageCertifiedId3.getId()) {
                showPictureDialog(3);
            }
        }
    };

    /**
     * Created on the main thread during activity construction, so upload callbacks that post here
     * have their UI changes run on the main thread. Messages with what == 0 carry "key" (the
     * slot), "success", and on success "url".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                String key = bundle.getString("key");
                boolean success = bundle.getBoolean("success");
                LogUtil.debug(TAG, "key:" + key + "---success:" + success);
                // Success stores the URL and moves the slot to 3; failure moves it to 2.
                if (success) {
                    String url = bundle.getString("url");
                    LogUtil.debug(TAG, "key:" + key + "---url:" + url);
                    picPaths.put(key, url);
                    picStates.put(bundle.getString("key"), 3);
                } else {
                    picStates.put(bundle.getString("key"), 2);
                }
                //3张图片分别上传，全部有结果后再统一处理
                if (picStates.get("1") >= 2 && picStates.get("2") >= 2 && picStates.get("3") >= 2) {
                    // Example: states 3, 2, 2 go to the else branch, and the message lists the
                    // hand-held photo? No: slot 3 is 2 here only if it failed. For states 3, 2, 2,
                    // slot 3 succeeded, so the message lists the ID front (slot 1… rather slot 2)
                    // and back photos, followed by the failure text.
                    if (picStates.get("1") == 3 && picStates.get("2") == 3 && picStates.get("3") == 3) {
                        requestCertification();
                    } else {
                        String message = "";
                        if (picStates.get("3") == 2) {
                            message += "手持身份证照、";
                        }
                        if (picStates.get("1") == 2) {
                            message += "身份证正面照、";
                        }
                        if (picStates.get("2") == 2) {
                            message += "身份证反面照";
                        }
                        message += "上传失败";

                        ToastUtils.show(CertificationActivity.this, message);
                        tvSubmit.setText("提交");
                        tvSubmit.setClickable(true);
                    }
                }
            }

        }
    };

    /**
     * The slot value is carried into the request codes, so the camera or gallery result can be
     * matched to slot 1, 2 or 3.
     */
    private void showPictureDialog(final int slot) {
        // 拍照或选择本地图片
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.take_a_picture));
        list.add(getResources().getString(R.string.select_local_image));
        dialog = new BottomDialog.BottomDialogBuilder(this)
                .setTitleVisible(false)
                .setItemHeight(50)
                .setWidthRatio(0.9f)
                .setItemColorTop(getResources().getColor(R.color.color_blue))
                .setItemSize(16)
                .setCancelText(getResources().getString(R.string.cancel))
                .setItemListener(new DialogOnItemClickListener() {
                    @Override
                    public void onItemClick(Button btn, int index) {
                        dialog.dismiss();
                        // Storage permission is checked for both options. If it is missing,
                        // permissions are requested and the tap ends without opening anything.
                        if (ActivityCompat.checkSelfPermission(CertificationActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(CertificationActivity.this,
                                    STORAGE_PERMISSIONS,
                                    1);
                            return;
                        }
                        // Index 0 is the camera option and index 1 is the gallery option, matching
                        // the order in which the list entries were added.
                        if (index == 0) {
                            //判断权限
                            if (ActivityCompat.checkSelfPermission(CertificationActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(CertificationActivity.this,
                                        new String[]{
                                                android.Manifest.permission.CAMERA
                                        },
                                        2);
                                return;
                            }
                            if (!isSdCardReady()) {
                                return;
                            }
                            //步骤一：创建存储照片的文件
                            File file = new File(
                                    Environment.getExternalStorageDirectory(),
                                    "tempImage.jpg");
                            // Deletes and recreates a fixed file in external storage, so each
                            // capture starts from an empty file that the camera app overwrites. If
                            // creation fails, the stack trace is printed and the camera is still
                            // launched.
                            try {
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();
                            } catch (IOException e) {

                                e.printStackTrace();
                            }
                            Intent intent = new Intent(
                                    "android.media.action.IMAGE_CAPTURE");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                cameraUri = FileProvider.getUriForFile(CertificationActivity.this, getApplicationContext().getPackageName() + ".BoFileProvider", file);//通过FileProvider创建一个content类型的Uri
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            } else {
                                cameraUri = Uri.fromFile(file);
                            }
                            intent.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    cameraUri);
                            // Request code 6+slot (7 to 9). Because EXTRA_OUTPUT is set, the photo
                            // is written to cameraUri, and onActivityResult crops from that field
                            // instead of from the returned intent.
                            startActivityForResult(intent, 6 + slot);
                        } else if (index == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setType("image/*");
                            // Request code 0+slot (1 to 3); the chosen image's Uri comes back in
                            // the result intent's data.
                            startActivityForResult(intent, 0 + slot);
                        }
                    }
                }).setCancelOnTouchOutside(true)
                .build();
        dialog.setItems(list);
        dialog.show();
    }

    /**
     * Marks the slot as uploading (1) and uploads the file to a name built from the server
     * address, the user id and the slot; for user id 42 and slot 2, the name ends in
     * "certified/42_ID2.jpg". Each outcome posts exactly one what = 0 message to the handler, so
     * the handler's wait-for-all check always completes.
     */
    private void uploadPicture(final int slot, String path) {

        picStates.put("" + slot, 1);
        // The path comes from the slot's crop Uri, so a slot must have been cropped (state 0 or
        // later) before this call.
        ImageUploader.uploadImage(path,
                AppConfig.serverAddress + "httpdocsup/ius/certified/" + AppConfig.userId + "_ID" + slot + ".jpg",
                new ImageUploader.UploadCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        Message message = new Message();
                        message.what = 0;
                        Bundle bundle = new Bundle();
                        bundle.putString("key", "" + slot);
                        bundle.putBoolean("success", false);
                        message.setData(bundle);
                        handler.sendMessage(message);
                        LogUtil.error(TAG, "照片" + slot + "上传失败" + e);
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            LogUtil.info(TAG, "照片" + slot + "上传成功" + content);
                            // The response must be JSON with a "url" string. If it is not, the
                            // catch below reports the slot as failed, the same as a network
                            // failure.
                            JSONObject jsonObject = new JSONObject(content);
                            String url = jsonObject.getString("url");
                            Message message = new Message();
                            message.what = 0;
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            bundle.putString("key", "" + slot);
                            bundle.putBoolean("success", true);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            // Catches JSON and other errors from the success path and turns them
                            // into a failure message, so the slot still reaches state 2.
                            Message message = new Message();
                            message.what = 0;
                            Bundle bundle = new Bundle();
                            bundle.putString("key", "" + slot);
                            bundle.putBoolean("success", false);
                            message.setData(bundle);
                            handler.sendMessage(message);
                            LogUtil.error(TAG, "照片" + slot + "上传失败" + e);
                        }
                    }
                });
    }

    /**
     * target 0 writes the category choice and any other value writes the viewer-count choice. The
     * chosen index goes into the matching field and its label goes into the matching TextView.
     */
    private void showSelectDialog(final int target, final String title, final String[] items, int initialIndex) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The content view is set on the window after show(), so the AlertDialog's own layout,
        // installed when it is first shown, does not replace it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_certification_select_type);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView btnOk = (TextView) window.findViewById(R.id.dialog_ok);
        TextView btnCancel = (TextView) window.findViewById(R.id.dialog_cancel);
        TextView tvTitle = (TextView) window.findViewById(R.id.dialog_title);
        tvTitle.setText(title);

        final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);
        wheelView.setItems(Arrays.asList(items));
        wheelView.setSeletion(initialIndex);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel's index is stored as-is, so it must be a valid index into items and
                // into the parallel ID or value array used later.
                if (target == 0) {
                    selectedRoomTypeIndex = wheelView.getSeletedIndex();
                    tvRoomType.setText(items[selectedRoomTypeIndex]);
                } else {
                    selectedRoomNumIndex = wheelView.getSeletedIndex();
                    tvLiveRoomMaxNum.setText(items[selectedRoomNumIndex]);
                }
                dialog.cancel();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 滚动输入位置到输入框
     */
    private void scrollToView(final View edLines) {
        // Posted to the scroll view's queue so it runs after pending layout, when screen positions
        // are up to date.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                edLines.findFocus();
                int[] location = new int[2];
                edLines.getLocationOnScreen(location);
                int itemTop = location[1];
                int offHeight = scrollView.getMeasuredHeight();
                // Scroll target = field's screen Y minus the scroll view's height, clamped at 0;
                // for example, a field at y 1500 in a 1200-pixel view scrolls to 300, and a field
                // at y 800 gives -400, which becomes 0.
                int locationY = itemTop - offHeight;
                if (locationY < 0) locationY = 0;
                scrollView.smoothScrollTo(0, locationY);
            }
        });
    }

    /**
     * Needs all three URLs in picPaths and both picker indices to be valid; it is called only when
     * every slot's state is 3. The URLs are sent in slot order 1, 2, 3.
     */
    private void requestCertification() {

        final String realName = etRealName.getText().toString();
        final String idCard = etIdCard.getText().toString();
        String certifiedIds[] = new String[]{
                picPaths.get("1"),
                picPaths.get("2"),
                picPaths.get("3")
        };

        // The viewer limit sent is the number paired with the chosen label, not the label's index;
        // for example, index 1 sends roomNumValues[1].
        int setViewLimit = roomNumValues[selectedRoomNumIndex];
        String category = LiveConfig.CATEGORY_IDS[selectedRoomTypeIndex];

        LiveApi.getInstance().requestRole(CertificationActivity.this, 0, realName, idCard, certifiedIds, setViewLimit, category, null, BaseResponse.class, new ServiceHelper.ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(boolean success, BaseResponse content) {
                tvSubmit.setText("提交");
                tvSubmit.setClickable(true);
                // Only a non-null body with ret == 0 counts as success and closes the screen; a
                // null body or any other ret falls through to the retry prompt, with the button
                // already re-enabled.
                if (content != null) {
                    if (content.ret == 0) {
                        ToastUtils.show(CertificationActivity.this, getString(R.string.certificate_success));
                        finish();
                        return;
                    }
                } else {
                    LogUtil.debug("实名认证 content==null");
                }
                ToastUtils.show(CertificationActivity.this, "提交失败，请重试！");
            }
        });
    }

    /**
     * Returns true only when external storage is mounted; the camera option stops quietly
     * otherwise, because its temp file lives there.
     */
    private boolean isSdCardReady() {
        //判断sd卡是否准备好
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * All three deletions share one try, so an exception while handling one crop skips the slots
     * after it.
     */
    private void deleteTempCropFiles() {

        try {
            if (cropUri1 != null) {
                String path = AppUtils.getFilePath(this, cropUri1);
                File result = new File(path);
                if (result.exists()) {
                    boolean deleteResult = result.delete();
                    Log.i(TAG, "Delete temp crop file1：" + deleteResult);
                }
            }

            if (cropUri2 != null) {
                String path = AppUtils.getFilePath(this, cropUri2);
                File result = new File(path);
                if (result.exists()) {
                    boolean deleteResult = result.delete();
                    Log.i(TAG, "Delete temp crop file2：" + deleteResult);
                }
            }

            if (cropUri3 != null) {
                String path = AppUtils.getFilePath(this, cropUri3);
                File result = new File(path);
                if (result.exists()) {
                    boolean deleteResult = result.delete();
                    Log.i(TAG, "Delete temp crop file3：" + deleteResult);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "Delete temp crop file error");
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard only when some view has focus.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            KeyboardUtils.hideSoftInput(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Routes results by request-code range: gallery (1 to 3) and camera (7 to 9) both lead to a
     * crop with code 4 to 6, and a crop result stores that slot's image. A result that is not
     * RESULT_OK, such as a cancel, leaves the slot unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode:" + requestCode);
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) { // choose picture
            // 选择图片成功后，去裁剪照片
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Gallery code + 3 gives the crop code for the same slot; for example, slot 2
                    // picks with code 2 and crops with code 5.
                    startCrop(data.getData(), requestCode + 3);
                }
            }
        } else if (requestCode == 4 || requestCode == 5 || requestCode == 6) { // crop picture
            // This branch reads UCrop.getOutput(data), so it depends on UCrop returning its result
            // intent with RESULT_OK.
            if (resultCode == RESULT_OK) {
                System.out.println("crop return ");
                if (requestCode == 4) {
                    cropUri1 = UCrop.getOutput(data);
                    String path = AppUtils.getFilePath(this, cropUri1);
                    addCertifiedLayout1.setVisibility(View.GONE);
                    Glide.with(this).load(path).transform(new BitmapTransformation[]{new RoundedCornersTransformation(this, 4)})
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(imageCertifiedId1);
                } else if (requestCode == 5) {
                    cropUri2 = UCrop.getOutput(data);
                    String path = AppUtils.getFilePath(this, cropUri2);
                    addCertifiedLayout2.setVisibility(View.GONE);
                    Glide.with(this).load(path).transform(new BitmapTransformation[]{new RoundedCornersTransformation(this, 4)})
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(imageCertifiedId2);
                } else if (requestCode == 6) {
                    cropUri3 = UCrop.getOutput(data);
                    String path = AppUtils.getFilePath(this, cropUri3);
                    addCertifiedLayout3.setVisibility(View.GONE);
                    Glide.with(this).load(path).transform(new BitmapTransformation[]{new RoundedCornersTransformation(this, 4)})
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(imageCertifiedId3);
                }
                // Crop code − 3 gives the slot; setting it to 0 means a photo replaced after a
                // successful upload is uploaded again on the next submit.
                picStates.put("" + (requestCode - 3), 0);
            }
        } else if (requestCode == 7 || requestCode == 8 || requestCode == 9) { // taking photos
            // 如果拍照成功，去裁剪照片
            if (resultCode == RESULT_OK) {
                // Camera code − 3 gives the crop code for the same slot (for example, 8 becomes
                // 5), and the image is read from cameraUri rather than from data.
                startCrop(cameraUri, requestCode - 3);
            }
        }
        // The superclass call comes after the routing, so any handling in BaseActivity still sees
        // every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts UCrop for the given source, with requestCode being the crop code (4 to 6) that
     * onActivityResult maps back to a slot. The returned string is the absolute path of the output
     * file.
     */
    private String startCrop(Uri uri, int requestCode) {
        File dir = getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A millisecond timestamp gives a fresh file name for each crop, so replacing a photo does
        // not overwrite the previous crop file.
        File tempCrop = new File(dir, System.currentTimeMillis() + ".jpg");
        String path = tempCrop.getAbsolutePath();
        // Each crop writes to a new file named by the current time in the app's private cache folder.
        // These files are deleted in onDestroy.
        UCrop ucrop = UCrop.of(uri, Uri.fromFile(tempCrop));
        UCrop.Options options = new UCrop.Options();
        // Sets the gestures allowed on each UCrop tab (scale, rotate, all). The bottom controls
        // are hidden and freestyle cropping is off, so the user only moves and zooms within the
        // fixed frame.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setHideBottomControls(true);
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorPrimary));
        options.setFreeStyleCropEnabled(false);
        options.setShowCropGrid(false);
        options.setCompressionQuality(90);
        ucrop.withOptions(options);
        // Locks the crop frame to a square (1:1) for every slot.
        ucrop.withAspectRatio(1, 1);
        ucrop.start(this, requestCode);
        return path;
    }
}
