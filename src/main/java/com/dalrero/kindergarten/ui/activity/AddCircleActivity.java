/*
 * Screen for writing a post with text and up to nine pictures or videos, then publishing it.
 * Picked media fill a four-column grid whose last cell is always an add button; long-pressing
 * other cells starts a drag that can delete them. Publishing runs as a chain: images are uploaded
 * through UserPresenter and the result comes back in onSuccess. If videos were picked,
 * uploadVideos sends the first one directly with xUtils. Finally HomeCirclePresenterImpl publishes
 * the joined image and video names with the text. Any other non-null result reaching onSuccess
 * closes the progress dialog and ends the screen.
 */
package com.dalrero.kindergarten.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrero.kindergarten.adapter.brvah.AddCircleImgAdapter;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.bean.PrefixResponse;
import com.dalrero.kindergarten.bean.UploadImageResponse;
import com.dalrero.kindergarten.bean.UploadVideoResp;
import com.dalrero.kindergarten.presenter.HomeCirclePresenterImpl;
import com.dalrero.kindergarten.presenter.UserPresenter;
import com.dalrero.kindergarten.presenter.view.BaseView;
import com.dalrero.kindergarten.ui.ItemTouchCallback;
import com.dalrero.kindergarten.ui.RecyclerItemClickListener;
import com.dalrero.kindergarten.ui.base.BaseActivity;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.ToastUtil;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddCircleActivity extends BaseActivity implements BaseView {
    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.delete_area)
    TextView deleteArea;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.et_content)
    EditText content;
    private AddCircleImgAdapter imgAdapter;
    /**
     * Picked media in grid order, always followed by the add-button Uri.
     */
    private List<Uri> imageUris;
    /**
     * A copy of imageUris made after each pick; publishing reads this list, dropping its last
     * (add-button) entry.
     */
    private List<Uri> displayUris;
    private ItemTouchCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;
    private int selectedCount;// items in the grid, including the add button
    /**
     * Matched against the result code in onActivityResult to recognise the picker's answer.
     */
    private int requestCode = 1;
    private HomeCirclePresenterImpl presenter;
    private UserPresenter uploader;
    /**
     * Server-side image names from the last image upload, reused when videos finish uploading.
     */
    private String[] uploadedImages;
    private String[] uploadedVideos;

    private MaterialDialog progressDialog;

    @Override
    public void initViews() {
        titleBack.setVisibility(View.VISIBLE);
        titleText.setText("发表帖子");
        titleRight.setText("发表");

        progressDialog = new MaterialDialog.Builder(this).content("发表中")
                .cancelable(false).canceledOnTouchOutside(false).progress(true, 100).build();


        imageUris = new ArrayList<>();
        displayUris = new ArrayList<>();
        // Placeholder Uri for the add-button cell; code throughout treats the last list position
        // as this cell.
        imageUris.add(Uri.parse("android.resource://com.dalrero.kindergarten/drawable/add2.png"));
        imgAdapter = new AddCircleImgAdapter(imageUris);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(imgAdapter);
        // Raises the grid above its sibling views in the parent's drawing order.
        recyclerView.bringToFront();
        dragCallback = new ItemTouchCallback(imgAdapter, displayUris, imageUris);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        presenter = new HomeCirclePresenterImpl(this);
        uploader = new UserPresenter(this);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Only a tap on the last cell (the add button) opens the picker. selectedCount
                // includes that cell, so with 3 items picked (size 4), maxSelectable is 10 - 4 =
                // 6, allowing 9 items in total.
                if (vh.getLayoutPosition() == imageUris.size() - 1) {
                    selectedCount = imageUris.size();
                    Matisse.from(AddCircleActivity.this)
                            .choose(MimeType.ofAll())
                            .countable(true)
                            .maxSelectable(10 - selectedCount)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .theme(com.dalrero.kindergarten.R.style.Matisse_Dracula2)
                            .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                            .forResult(requestCode);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // Every cell except the add button can be dragged.
                if (vh.getLayoutPosition() != imgAdapter.getItemCount() - 1) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });

        dragCallback.setDragListener(new ItemTouchCallback.DragStateListener() {

            @Override
            public void setDragVisible(boolean visible) {
                // The delete area is shown only while a drag is in progress.
                deleteArea.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void setDeleteHighlight(boolean isHighLight) {
                // The red shade and label switch depending on whether the dragged item is over the
                // delete area.
                if (isHighLight) {
                    deleteArea.setBackgroundResource(com.dalrero.kindergarten.R.color.holo_red_dark);
                    deleteArea.setText(getResources().getString(com.dalrero.kindergarten.R.string.post_delete_tv_s));
                } else {
                    deleteArea.setText(getResources().getString(com.dalrero.kindergarten.R.string.post_delete_tv_d));
                    deleteArea.setBackgroundResource(com.dalrero.kindergarten.R.color.holo_red_light);
                }
            }
        });
    }

    @Override
    public void onSuccess(Object bean) {
        // A null result only closes the dialog, leaving the user on the screen to retry.
        if (bean != null) {
            if (bean instanceof UploadImageResponse) {
                UploadImageResponse response = (UploadImageResponse) AppUtils.cast(bean);
                // With no image names returned and no videos, the chain stops here without
                // publishing.
                if (null==response.obj) {
                    if (videoPaths.size()<=0) {
                        progressDialog.dismiss();
                        return;
                    }
                } else
                    uploadedImages = response.obj.split(";");
                // Videos are uploaded after the images so that both name lists are available when
                // the post is published.
                if (videoPaths.size() > 0) {
                    uploadVideos();
                } else {
                    // Names are joined with ';' and the trailing ';' is cut, so {"a.jpg","b.jpg"}
                    // becomes "a.jpg;b.jpg".
                    String images = "";
                    if (uploadedImages != null) {
                        for (String image : uploadedImages) {
                            images += image + ";";
                        }
                    }
                    presenter.publishPost(images.substring(0, images.lastIndexOf(";")), content.getText().toString(), "");
                }
            } else if (bean instanceof PrefixResponse)
            {
                PrefixResponse response = (PrefixResponse) AppUtils.cast(bean);
                String images="";
                if (uploadedImages!=null){
                    for (String image:uploadedImages){
                        // Each stored image name is prefixed with the directory from the response
                        // before being joined.
                        images = images + response.getObj().getDir() + image + ";";
                    }
                }
                presenter.publishPost(images.substring(0, images.lastIndexOf(";")), content.getText().toString(), "");
            } else if (bean instanceof UploadVideoResp) {
                UploadVideoResp resp = (UploadVideoResp) AppUtils.cast(bean);
                uploadedVideos = resp.obj.split(";");
                String images = "", videos = "";
                if (uploadedImages != null) {
                    for (String uploadedImage : uploadedImages) {
                        images += uploadedImage + ";";
                    }
                }
                if (uploadedVideos != null) {
                    for (String video : uploadedVideos) {
                        videos += video + ";";
                    }
                }
                // The lastIndexOf > 0 check lets an empty list publish "" instead of cutting at
                // -1.
                presenter.publishPost((images.lastIndexOf(";") > 0) ? images.substring(0, images.lastIndexOf(";")) : ""
                        , content.getText().toString(), videos.lastIndexOf(";") > 0 ? videos.substring(0, videos.lastIndexOf(";")) : "");
            } else {
                // A result of any other type ends the flow: the dialog closes and the screen
                // finishes.
                progressDialog.dismiss();
                finish();
            }
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public Integer getLayoutId() {
        return com.dalrero.kindergarten.R.layout.kindergarten_activity_add_circle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // The add-button Uri is removed before the picked items are appended and then
            // re-added, so it stays last.
            Uri uri = imageUris.remove(imageUris.size() - 1);
            imageUris.addAll(Matisse.obtainResult(data));
            imageUris.add(uri);
            // displayUris is rebuilt as a full copy, and both lists are handed to the drag
            // callback and the adapter so all of them see the new order.
            displayUris.clear();
            displayUris.addAll(imageUris);
            dragCallback.setImages(displayUris);
            dragCallback.setSelectedImages(imageUris);
            imgAdapter.setNewData(imageUris);
        }
    }

    @OnClick({R.id.title_back, R.id.title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // Publishing needs text even when media are attached.
                if (TextUtils.isEmpty(content.getText().toString())) {
                    ToastUtil.showToast(this, "请输入内容");
                    return;
                }
                List<String> files = new ArrayList<>();
                // Clearing stops paths from an earlier attempt from being uploaded again.
                videoPaths.clear();
                // A size of 1 means only the add button is present, so there is nothing to upload.
                if (displayUris.size() > 1) {
                    for (Uri uri : displayUris.subList(0, displayUris.size() - 1)) {
                        String path = AppUtils.getPathFromUri(this, uri);
                        Log.i("-----------", path);
                        // Only the .mp4 or .MP4 suffix marks a video; every other path goes into
                        // the image upload.
                        if (path.endsWith(".mp4") || path.endsWith(".MP4")) {
                            videoPaths.add(path);
                        } else {
                            files.add(path);
                        }
                    }
                }
                progressDialog.show();
                // Text-only posts publish at once. When images exist, they go first and onSuccess
                // continues with the videos. Otherwise videos are uploaded directly.
                if (files.size() == 0 && videoPaths.size() == 0) {
                    presenter.publishPost("", content.getText().toString(), "");
                } else if (files.size() > 0) {
                    uploader.uploadImages(files);
                } else {
                    uploadVideos();
                }
                break;
        }
    }

    private void uploadVideos() {
        List<KeyValue> fileParams = new ArrayList<>();
        // only the first selected video is sent
        Iterator<String> iterator = videoPaths.iterator();
        if (iterator.hasNext()) {
            String path = iterator.next();
            fileParams.add(new KeyValue("videoFile", new File(path)));
        }
        RequestParams params = new RequestParams(AppConfig.uploadUrl + "campusController/saveVideos");
        String timeStamp = "" + System.currentTimeMillis() / 1000; //当前时间戳,保留10位
        // The signature input is the header values in key order ("timeStamp" sorts before
        // "token"), so it reads timestamp, then token, then the literal "TOKEN_KEY", before
        // AppUtils.encrypt is applied.
        Map<String, Object> headers = new ArrayMap<>();
        headers.put("token", AppConfig.token);
        headers.put("timeStamp", timeStamp);
        String sign;
        String[] keys = headers.keySet().toArray(new String[]{});
        Arrays.sort(keys);
        StringBuffer signText = new StringBuffer();
        for (int i = 0; i < keys.length; i++) {
            signText.append(headers.get(keys[i]));
        }
        sign = signText.append("TOKEN_KEY").toString();//待加密字符串
        sign = AppUtils.encrypt(sign);
        // Timestamp, signature and token are sent as multipart form fields next to the file, not
        // as HTTP headers.
        fileParams.add(new KeyValue("timeStamp", timeStamp));
        fileParams.add(new KeyValue("sign", sign));
        fileParams.add(new KeyValue("token", AppConfig.token));
        params.setRequestBody(new org.xutils.http.body.MultipartBody(fileParams, "UTF-8"));
        params.setMultipart(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(className, "onSuccess" + result);
                // The JSON reply is parsed into UploadVideoResp and publishing follows the same
                // joining rules as the UploadVideoResp branch of onSuccess.
                UploadVideoResp resp = new GsonBuilder().create().fromJson(result, UploadVideoResp.class);
                uploadedVideos = resp.obj.split(";");
                String images = "", videos = "";
                if (uploadedImages != null) {
                    for (String uploadedImage : uploadedImages) {
                        images += uploadedImage + ";";
                    }
                }
                if (uploadedVideos != null) {
                    for (String video : uploadedVideos) {
                        videos += video + ";";
                    }
                }

                presenter.publishPost((images.lastIndexOf(";") > 0) ? images.substring(0, images.lastIndexOf(";")) : ""
                        , content.getText().toString(), (videos.lastIndexOf(";") > 0) ? videos.substring(0, videos.lastIndexOf(";")) : "");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a failed upload the dialog closes and a toast is shown; the screen stays open
                // so the user can retry.
                progressDialog.dismiss();
                ToastUtil.showToast(AddCircleActivity.this, "视频上传失败");

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Video paths shared by onClick, which fills them; onSuccess, which checks them; and
     * uploadVideos, which sends the first one.
     */
    List<String> videoPaths = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initViews created the presenter.
        if (presenter != null)
            presenter.unsubscribe();
    }
}
