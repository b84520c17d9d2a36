/*
 * Form for publishing an interaction: a title, content, optional pictures from the camera or
 * gallery, and a chosen place name. Picked paths collect in imagePaths and are pushed to the grid
 * adapter, and submit reads them back from the adapter. submit checks the fields and the total
 * picture size, then hands the data to the presenter. The load callbacks disable both buttons
 * while a call runs; on a result they dismiss the progress dialog, show the message and clear the
 * form. loadData does nothing, so the lazy-load checks of the base class have no effect here.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.services.core.PoiItem;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.vlayout.ImageGridAdapter;
import com.briverex.party.pingyao.bean.BaseBean;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.presenter.InteractionPresenter;
import com.briverex.party.pingyao.util.ActivityStack;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.FileUtil;
import com.briverex.party.pingyao.util.ImageSaver;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.ui.activity.ImageSelectActivity;
import com.briverex.party.pingyao.ui.activity.PositionSelectActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.widget.popupwindow.SelectItemPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AddInteractionFragment extends LazyLoadFragment implements ItemClickListener {

    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.gridview)
    GridView gridview;
    @BindView(R.id.bt_cancell)
    Button btCancell;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.tv_location)
    TextView location;
    /**
     * Grows with every gallery or camera pick, and the whole list is handed to the adapter after
     * each pick.
     */
    private ArrayList<String> imagePaths;
    private ImageGridAdapter adapter;
    private InteractionPresenter presenter;
    private MaterialDialog submitDialog;

    private void setButtonsEnabled(boolean enable) {
        btCancell.setEnabled(enable);
        btSubmit.setEnabled(enable);
    }

    /**
     * The checks run in the order title, content, pictures. An empty text field gets a toast and
     * then the focus at the end; every other branch returns before that point.
     */
    private void submit() {
        List<String> images = adapter.getImagePaths();
        String title = etTitle.getText().toString();
        String content = etContent.getText().toString();
        String address = location.getText().toString();
        View view = null;
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(activity, "请输入主题");
            view = etTitle;
        } else if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(activity, "请输入内容");
            view = etContent;
        } else if (images == null) {
            presenter.publishInteraction(null, title, content, address);
            return;
        } else {
            // Example: three files of size 4, in the unit chosen by code 3, add up to 12. That
            // exceeds 10, so the submit stops with a toast; sizes totalling 9 pass.
            double sum = 0;
            for (String item : images) {
                // 3 selects the size unit
                sum += FileUtil.getFileSize(item, 3);
            }
            Log.i(className, sum + "");
            if (sum > 10) {
                ToastUtil.showToast(activity, "图片总大小大于5M");
                return;
            } else {
                // The user cannot cancel this dialog; onLoadResult dismisses it.
                submitDialog.show();
                presenter.publishInteraction(images, title, content, address);
                return;
            }
        }
        view.requestFocus();
    }

    private void resetForm() {
        etTitle.setText("");
        etContent.setText("");
        adapter.clear();
        location.setText(getResources().getString(com.briverex.party.pingyao.R.string.location));
    }

    @Override
    public Integer getLayoutId() {
        return com.briverex.party.pingyao.R.layout.fragment_add_interaction;
    }

    /**
     * Code 1 disables Cancel and Submit while the presenter's call runs, and code 2 enables them
     * again. The invisibility and destruction codes are ignored.
     */
    @Override
    public void setLoadState(int loadState) {
        switch (loadState) {
            case 1: // loading started
                setButtonsEnabled(false);
                break;
            case 2: // loading finished
                setButtonsEnabled(true);
                break;
            default:
        }
    }

    @Override
    public void initViews(View view) {
        adapter = new ImageGridAdapter(activity);
        gridview.setAdapter(adapter);
        imagePaths = new ArrayList<>();
        presenter = new InteractionPresenter(this);
        // An indeterminate progress dialog that neither back nor an outside touch closes. It is
        // built once and shown for each submit with pictures.
        submitDialog = new MaterialDialog.Builder(activity)
                .title(com.briverex.party.pingyao.R.string.submit_title)
                .content(com.briverex.party.pingyao.R.string.submit_ing)
                .cancelable(false).canceledOnTouchOutside(false)
                .progress(true, 100)
                .build();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onLoadResult(Object result) {
        // The base call marks a non-null result as loaded. For a null result it reports state 2,
        // which enables the buttons again.
        super.onLoadResult(result);
        // The progress dialog goes on any result, a null one (failed call) included.
        submitDialog.dismiss();
        if (result != null) {
            BaseBean response = CommonUtil.cast(result);
            ToastUtil.showToast(activity, response.msg);
            // The form is cleared for any response, but the screen closes only when the response's
            // result is "ok".
            resetForm();
            if (response.result.equals("ok")) {
                ActivityStack.getTopActivity().finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(className, (data == null) + "sdcard");
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Each request code comes from this fragment: 1 for the gallery picker, 18 for the
            // camera and 2 for the position picker.
            switch (requestCode) {
                case 1:
                    ArrayList<String> selected = data.getStringArrayListExtra("select_image");
                    imagePaths.addAll(selected);
                    break;
                case 18:
                    Log.i(className, ImageSaver.isSdcardMounted() + "sdcard");
                    if (!ImageSaver.isSdcardMounted()) {
                        ToastUtil.showToast(activity, "未找到存储卡，无法存储照片");
                        // Without mounted storage the photo is dropped and the grid stays as it
                        // was.
                        return;
                    }
                    String photoPath = ImageSaver.saveIntentBitmap(data);
                    Log.i(className, photoPath);
                    imagePaths.add(photoPath);
                    break;
                case 2:
                    PoiItem item = data.getParcelableExtra("select_position");
                    if (item != null) {
                        location.setText(item.getTitle());
                    } else {
                        location.setText("不显示位置");
                    }
                    // A place pick returns early, so the image grid is not refreshed.
                    return;
                default:
                    return;
            }
            // Reached only after a gallery or camera pick.
            adapter.setImagePaths(imagePaths);
        }

    }

    @OnClick({R.id.bt_cancell, R.id.add_image, R.id.bt_submit, R.id.layout3})
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.briverex.party.pingyao.R.id.bt_cancell) {
            resetForm();
            // Cancel clears the form and then finishes whichever activity is on top of
            // ActivityStack.
            ActivityStack.getTopActivity().finish();
        } else if (id == com.briverex.party.pingyao.R.id.add_image) {
            String[] items = {"拍照选择", "从相册选择"};
            new SelectItemPopupWindow(activity, items, this)
                    .showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == com.briverex.party.pingyao.R.id.bt_submit) {
            submit();
        } else if (id == com.briverex.party.pingyao.R.id.layout3) {
            Intent intent = new Intent(activity, PositionSelectActivity.class);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onItemClick(View view) {
        // Each tag is compared with the labels given to the popup in onClick; any other tag, or a
        // tag that is not a String, is ignored.
        if (view.getTag() instanceof String) {
            switch (view.getTag().toString()) {
                case "拍照选择":
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 18);
                    break;
                case "从相册选择":
                    startActivityForResult(new Intent(activity, ImageSelectActivity.class), 1);
                    break;
            }
        }
    }
}
