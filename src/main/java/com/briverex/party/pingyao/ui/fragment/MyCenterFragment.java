/*
 * Shows the signed-in user's profile (name, organisation, gender icon and avatar), a menu read
 * from an asset JSON file, and a study score with a progress bar, and lets the user replace the
 * avatar. Loading the score runs through the presenter: loadData asks for contact detail, and that
 * result stores the score and then requests study progress. Changing the avatar goes from camera
 * or gallery to crop, then to a background multipart upload; the returned URL passes through the
 * handler to cutIcon, addIcon, adjustUserInfo and finally loadUserInfo. initViews must run first,
 * because it creates the adapter, presenter and handler that the later steps use.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.mycenter.MenuAdapter;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.ContactDetail;
import com.briverex.party.pingyao.bean.StudyProgress;
import com.briverex.party.pingyao.bean.assets.MyCenterMenu;
import com.briverex.party.pingyao.bean.homed.BaseResponse;
import com.briverex.party.pingyao.bean.homed.User;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.db.dao.UserDao;
import com.briverex.party.pingyao.presenter.ContactStudyPresenter;
import com.briverex.party.pingyao.ui.activity.DispatcherActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.GlideCacheUtil;
import com.briverex.party.pingyao.util.ImageLoader2;
import com.briverex.party.pingyao.util.PhotoPicker;
import com.briverex.party.pingyao.util.PrefsHelper;
import com.briverex.party.pingyao.util.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.briverex.party.pingyao.widget.popupwindow.SelectItemPopupWindow;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for menu rows and for the avatar popup, so both kinds of click
 * arrive in onItemClick and are told apart by the type of the view's tag.
 */
public class MyCenterFragment extends LazyLoadFragment implements ItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.bt_logout)
    Button btLogout;
    @BindView(R.id.user_icon)
    CircleImageView userIcon;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.org)
    TextView org;
    @BindView(R.id.study_score)
    TextView studyScore;
    @BindView(R.id.study_progress)
    TextView studyProgress;
    @BindView(R.id.study_progress_bar)
    ProgressBar studyProgressBar;
    private MenuAdapter menuAdapter;
    /**
     * Filled by loadUserInfo from the get_info response, and stays null until a response arrives.
     */
    public UserInfoObject userInfo = null;
    private ContactStudyPresenter presenter;
    /**
     * Score taken from the last ContactDetail result. The progress bar is computed from it when
     * StudyProgress arrives, and the presenter is only asked for progress after this value is
     * stored.
     */
    private int userScore;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_my_center;
    }

    @Override
    public void initViews(View view) {
        // The adapter reports row clicks back to this fragment; it has no rows until loadData
        // supplies the menu items.
        menuAdapter = new MenuAdapter(activity);
        menuAdapter.setOnItemClick(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(menuAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.listdivider2, LinearLayoutManager.VERTICAL, false));
        // The static party info may be absent, and then the header keeps its layout defaults.
        // Gender is compared with the literal for male; any other value, including null, selects
        // the female icon.
        if (AppConfig.partyInfo != null) {
            String gender = AppConfig.partyInfo.gender;
            String name = AppConfig.partyInfo.name;
            String org = AppConfig.partyInfo.org;
            if ("男".equals(gender)) {
                userIcon.setBackgroundResource(R.drawable.icon_male);
            } else {
                userIcon.setBackgroundResource(R.drawable.icon_female);
            }
            username.setText(name);
            this.org.setText(org);
        }
        // Placeholder score of 100, shown until the ContactDetail result replaces it.
        studyScore.setText(String.format(getResources().getString(R.string.score), 100));
        presenter = new ContactStudyPresenter(this);
        // When an icon URL is already known, the remote avatar is loaded into the view on top of
        // the gender background set above.
        if (!TextUtils.isEmpty(AppConfig.iconUrl)) {
            Log.i(className, "icon_url=" + AppConfig.iconUrl);
            ImageLoader2.loadImageNoCache(userIcon, activity, AppConfig.iconUrl);
        }
        // The handler is bound to the looper of the thread running initViews. uploadIcon runs on a
        // worker thread and sends what 0 here, so cutIcon starts on this thread; messages with any
        // other what value are consumed and ignored.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 0) {
                    Bundle bundle = message.getData();
                    String url = bundle.getString("url");
                    int width = bundle.getInt("width");
                    int height = bundle.getInt("height");
                    cutIcon(url, width, height);
                }
                return true;
            }
        });
    }

    @Override
    public void setLoadState(int loadState) {

    }

    @Override
    public void onItemClick(View view) {
        // String tags come from the avatar popup choices. The camera choice writes to
        // temp_photo.jpg in the external cache dir, the same file onActivityResult reads back for
        // request code 18.
        if (view.getTag() instanceof String) {

            switch (view.getTag().toString()) {
                case "拍照选择":
                    PhotoPicker.takePhoto(this, new File(activity.getExternalCacheDir(), "temp_photo.jpg"));
                    break;
                case "从相册选择":
                    PhotoPicker.pickImage(this);
                    break;
            }
            return;
        }
        // Any other tag is treated as a menu item. Its id picks the FragmentType extra that
        // DispatcherActivity receives; for example, id 3 sends 259.
        MyCenterMenu.MyCenterMenuItem data = CommonUtil.cast(view.getTag());
        Intent intent = new Intent(activity, DispatcherActivity.class);
        int fragType;
        if (data.getId() == 0) {
            fragType = 258;
        } else if (data.getId() == 1) {
            fragType = 257;
        } else if (data.getId() == 2) {
            // Id 2 clears the Glide caches instead of navigating, while a dialog that cannot be
            // cancelled shows an indeterminate progress bar.
            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .title(R.string.clear_cache)
                    .content(R.string.clear_cache_ing)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .progress(true, 100)
                    .show();
            GlideCacheUtil.clearAllCache(activity);
            // postDelayed runs the task on the main thread; after 2000 ms the row at adapter
            // position 5 is redrawn and the dialog is dismissed.
            btLogout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menuAdapter.notifyItemChanged(5);
                    dialog.dismiss();
                }
            }, 2000);
            return;
        } else if (data.getId() == 3) {
            fragType = 259;
        } else if (data.getId() == 4) {
            fragType = 262;
        } else if (data.getId() == 5) {
            fragType = 276;
        } else if (data.getId() == 6) {
            fragType = 275;
        } else {
            // Ids outside 0–6 do nothing.
            return;
        }
        intent.putExtra("FragmentType", fragType);
        startActivity(intent);
    }

    @OnClick({R.id.bt_logout, R.id.user_icon})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bt_logout) {
            // The logout button returns without any action.
            return;
        }
        if (viewId == R.id.user_icon) {
            // These labels are also the tags matched in onItemClick, so changing a label here
            // means changing the matching case there.
            String[] items = new String[]{"拍照选择", "从相册选择"};
            SelectItemPopupWindow selectItemPopupWindow = new SelectItemPopupWindow(activity, items, this);
            selectItemPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    @Override
    public void loadData() {
        Gson gson = new GsonBuilder().create();
        // The menu structure is parsed from assets/mycenter_menu.json. Only contact detail is
        // requested here; study progress is requested later from onLoadResult.
        MyCenterMenu myCenterMenu = gson.fromJson(CommonUtil.readAssetText(activity, "mycenter_menu.json"), MyCenterMenu.class);
        menuAdapter.setMenuItems(myCenterMenu.getMenu());
        presenter.loadContactDetail();
        loaded = false;
    }

    public void loadUserInfo() {
        // The access token is sent as a query parameter.
        String url = AppConfig.accessServerUrl + "account/user/get_info?accesstoken=" + AppConfig.accessToken;
        JSONApiHelper.callJSONAPI(activity, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Gson gson = new Gson();
                    userInfo = gson.fromJson(response, UserInfoObject.class);
                    // With ret 0, the avatar view, the stored icon_url and the local user row are
                    // refreshed; other ret values are ignored without notice.
                    if (userInfo.getRet() == 0) {

                        // The saved password is read only so that updateUser can rewrite the row
                        // while keeping it.
                        String password = CommonUtil.cast(PrefsHelper.getInstance(
                                activity, "sp_pingyao_user_info").get("user_pwd", ""));
                        Log.i(className, "---" + userInfo.getIcon_url().getIcon_140());
                        ImageLoader2.loadImageNoCache(userIcon, activity, userInfo.getIcon_url().getIcon_140());

                        PrefsHelper.getInstance(activity, "sp_pingyao_user_info")
                                .put("icon_url", userInfo.getIcon_url().getIcon_140());
                        PrefsHelper.getInstance(activity, "sp_pingyao_user_info").applyChanges();

                        UserDao userDao = UserDao.getInstance(activity.getApplicationContext());
                        Log.i(className, "---" + AppConfig.userId);
                        // The row is updated only when a user with this id already exists; no row
                        // is inserted.
                        if (userDao.getUserById("" + AppConfig.userId) != null) {
                            userDao.updateUser(new User("" + AppConfig.userId, userInfo.getUser_name(),
                                    password, userInfo.getIcon_url().getIcon_140()));
                        }

                    }
                }
            }
        });
    }

    @Override
    public void onLoadResult(Object data) {
        super.onLoadResult(data);
        // BaseResponse results are skipped; the other two types are handled by instanceof.
        if (!(data instanceof BaseResponse)) {
            if (data instanceof StudyProgress) {
                StudyProgress progress = CommonUtil.cast(data);
                Log.i(className, "process" + progress.learningProcess);
                // Percentage is the score times 1.25, capped at 100 from a score of 80. For
                // example, 60 gives 75, 33 gives 41.25, which the int cast turns into 41, and 80
                // or more gives 100. learningProcess is only logged.
                if(userScore>=80){
                    studyProgressBar.setProgress(100);
                    studyProgress.setText(String.format(getResources().getString(R.string.study_progress), 100));
                }else{
                    studyProgressBar.setProgress((int) (userScore * 1.25));
                    studyProgress.setText(String.format(getResources().getString(R.string.study_progress), (int)(userScore * 1.25)));
                }

            } else if (data instanceof ContactDetail) {
                ContactDetail detail = CommonUtil.cast(data);
                userScore = detail.score;
                studyScore.setText(String.format(getResources().getString(R.string.score), detail.score));
                // Requesting progress only here ensures that userScore is set before the
                // StudyProgress result is handled.
                presenter.loadStudyProgress();
            }
        }
        loaded = false;
    }

    /**
     * Set when a camera shot comes back, and deleted once the crop result has been handled.
     */
    private File tempPhotoFile;
    /**
     * File written by saveAndUploadIcon; uploadIcon deletes it after a successful upload.
     */
    private File cropFile;

    private Handler handler;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Gallery result: data is null when the user backs out, and then nothing happens.
            // Otherwise the picked URI goes to crop with size 250.
            case 17:
                if (data != null) {
                    Log.i(className, "REQUEST_CODE_GALLERY");
                    Uri originalUri = data.getData();
                    PhotoPicker.cropImage(this, originalUri, 250);
                }
                break;
            case 18:
                if (isSdCardMounted()) {
                    tempPhotoFile = new File(activity.getExternalCacheDir(), "temp_photo.jpg");
                    Uri imageUri;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        imageUri = Uri.fromFile(tempPhotoFile);
                    } else {
                        imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".photofileprovider", tempPhotoFile);
                    }
                    PhotoPicker.cropImage(this, imageUri, 250);
                } else {
                    ToastUtil.showToast(activity, "未找到存储卡，无法存储照片");
                }
                break;
            // Crop result: the bitmap comes from the "data" extra. A missing intent or bitmap
            // throws, and the catch stops the flow. The bitmap's width and height become the cut
            // rectangle.
            case 19:
                try {
                    Log.i(className, "REQUEST_CODE_CROP");
                    Bitmap bitmap = data.getParcelableExtra("data");
                    Log.i(className, "bitmap==" + bitmap.toString());
                    saveAndUploadIcon(bitmap, bitmap.getWidth(), bitmap.getHeight());
                    if (tempPhotoFile != null) {
                        boolean delete = tempPhotoFile.delete();
                        System.out.println("delete = " + delete);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        // The superclass receives every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Encodes the bitmap as PNG into memory (PNG ignores the quality value) and writes the bytes
     * to a .jpg file named by the current milliseconds in the external storage root. It then
     * starts a worker thread that uploads the file and recycles the bitmap afterwards. The finally
     * block closes the memory stream, then bos, which flushes into fos, then fos.
     */
    private void saveAndUploadIcon(Bitmap bitmap, int width, int height) {
        ByteArrayOutputStream stream = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        byte[] byteArray = null;
        try {
            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byteArray = stream.toByteArray();
            File dir = Environment.getExternalStorageDirectory();
            String path = System.currentTimeMillis() + ".jpg";
            cropFile = new File(dir, path);
            fos = new FileOutputStream(cropFile);
            bos = new BufferedOutputStream(fos);
            bos.write(byteArray);

            // The upload runs off the main thread because networking on the main thread throws
            // NetworkOnMainThreadException. width and height are captured as effectively final
            // parameters.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i(className, "crop file=" + cropFile.toString());
                    uploadIcon(cropFile.toString(), width, height);
                    bitmap.recycle();
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the upload server to cut the rectangle at (0,0) of size width×height from the uploaded
     * picture; for example, a 250×250 crop asks for the whole 250×250 image. If ret is 0, the
     * returned url goes to addIcon; otherwise a toast reports that the avatar change failed.
     */
    void cutIcon(final String url, final int width, final int height) {
        Log.i(className, "cut url=" + url);
        JSONObject obj = new JSONObject();
        HttpPoster poster = new HttpPoster();
        StringEntity params = null;
        try {
            obj.put("accesstoken", AppConfig.accessToken);
            obj.put("pictureurl", url);
            obj.put("x", 0);
            obj.put("y", 0);
            obj.put("width", width);
            obj.put("height", height);

            params = new StringEntity(obj.toString(), "UTF-8");
            // Log the request without the access token
            JSONObject logged = new JSONObject(obj.toString());
            logged.remove("accesstoken");
            System.out.println("cut: " + logged.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedCharsetException e1) {
            e1.printStackTrace();
        }

        // If building the JSON threw, params is still null here and the post is still issued.
        poster.post(activity, AppConfig.uploadServerUrl + "image/cut", params, "text/html", new ApiCallback() {

            @Override
            public void onSuccess(String res) {
                System.out.println("cut success");
                try {
                    Log.d(className, "cut==" + res);
                    JSONObject resObj = new JSONObject(res);
                    int ret = resObj.getInt("ret");
                    if (ret == 0) {
                        String iconUrl = resObj.getString("url");
                        Log.i(className, "cut url success=" + iconUrl);
                        try {
                            addIcon(new URL(iconUrl));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(activity, "修改头像失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                super.onSuccess(res);
            }
        });
    }

    /**
     * Posts accesstoken plus one key/value pair to adjust_info. If ret is 0, it reloads user info
     * so the new avatar is shown and stored; otherwise a toast reports failure. Unparseable
     * responses are only printed.
     */
    public void adjustUserInfo(String key, long value) {
        JSONObject obj = new JSONObject();
        HttpPoster poster = new HttpPoster();
        StringEntity params = null;
        try {
            obj.put("accesstoken", AppConfig.accessToken);
            obj.put(key, value);

            params = new StringEntity(obj.toString(), "UTF-8");
            // Log the request without the access token
            JSONObject logged = new JSONObject(obj.toString());
            logged.remove("accesstoken");
            System.out.println("adjust: " + logged.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedCharsetException e1) {
            e1.printStackTrace();
        }

        poster.post(activity, AppConfig.accessServerUrl + "account/user/adjust_info", params, "text/html", new ApiCallback() {

            @Override
            public void onSuccess(String res) {
                try {
                    Log.d(className, res);
                    JSONObject resObj = new JSONObject(res);
                    int ret = resObj.getInt("ret");
                    if (ret == 0) {
                        loadUserInfo();
                    } else {
                        ToastUtil.showToast(activity, "修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(res);
            }
        });
    }

    /**
     * Registers the cut picture URL as an account icon, passing token and URL in the query string.
     * If ret is 0, the returned iconid is handed to adjustUserInfo under the key "iconid";
     * otherwise a toast reports that the upload failed.
     */
    void addIcon(URL url) {
        String requestUrl = AppConfig.accessServerUrl + "account/icon/add" +
                "?accesstoken=" + AppConfig.accessToken + "&url=" + url;

        JSONApiHelper.callJSONAPI(activity, JSONApiHelper.CallbackType.NoCache, requestUrl, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String res) {
                if (res != null) {
                    Log.i(className, "uploadImage: " + res);
                    JSONObject resObj;
                    try {
                        resObj = new JSONObject(res);
                        int ret = resObj.getInt("ret");
                        if (ret == 0) {
                            long iconid = resObj.getLong("iconid");
                            adjustUserInfo("iconid", iconid);
                        } else {
                            ToastUtil.showToast(activity, "上传头像失败！");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs on the worker thread. The target name joins userId, milliseconds and "_140x140.jpg",
     * for example "42_<millis>_140x140.jpg", while the form filename is fixed as newimage.jpg.
     */
    private void uploadIcon(String path, int width, int height) {
        String newName = "newimage.jpg";
        String requestURL = AppConfig.uploadServerUrl + "httpdocsup/ius/icon/" + AppConfig.userId + "_" + System.currentTimeMillis() + "_140x140.jpg";
        try {
            URL url = new URL(requestURL);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            // The boundary in this header must equal the one written in the body lines below.
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            // The body is "--AaB03x" and CRLF, the disposition line for field file1, a
            // Content-Type line, a blank line ending the part headers, the file bytes in 1024-byte
            // chunks, CRLF, and finally "--AaB03x--" with CRLF.
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; " + "name=\"file1\";filename=\"" + newName + "\"" + end);
            ds.writeBytes("Content-Type:image/jpg");
            ds.writeBytes(end + end);
            FileInputStream fStream = new FileInputStream(path);
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length;
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            /* close streams */
            fStream.close();
            ds.flush();
            /* get response */
            InputStream is = con.getInputStream();
            int ch;
            StringBuilder response = new StringBuilder();
            while ((ch = is.read()) != -1) {
                response.append((char) ch);
            }
            System.out.println("上传成功" + response.toString().trim());
            JSONObject obj = new JSONObject(response.toString().trim());
            String server_path = obj.getString("url");
            android.os.Message msg = new android.os.Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putString("url", server_path);
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            msg.setData(bundle);
            // Hands the server URL and the dimensions to the handler thread, which continues with
            // cutIcon.
            handler.sendMessage(msg);
            ds.close();

            // The file is deleted only after the upload has succeeded. Any exception is printed,
            // no message is sent, the chain stops there and the file remains.
            if (cropFile != null) {
                boolean delete = cropFile.delete();
                System.out.println("delete = " + delete);
            }
        } catch (Exception e) {
            System.out.println("上传失败" + e);
        }
    }

    /**
     * True only when the state equals MEDIA_MOUNTED, so storage mounted read-only counts as
     * unavailable.
     */
    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Multipart delimiters used by uploadIcon for the body lines and the Content-Type header.
     */
    private static final String twoHyphens = "--";
    private static final String end = "\r\n";
    private static final String boundary = "AaB03x";
}
