/*
 * Lets the user pick images from device storage in a three-column grid and returns their paths.
 * Each resume checks the storage permission. If it is granted, the images of the first folder from
 * ImageScanner2 are loaded into the adapter. If not, the permission is requested once per activity
 * instance, and a grant in onRequestPermissionsResult triggers the load. Tapping the title's right
 * button finishes with the selected paths under "select_image" and RESULT_OK.
 */
package com.briverex.party.pingyao.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.ImageAdapter;
import com.briverex.party.pingyao.gallery.ImageFolder;
import com.briverex.party.pingyao.gallery.ImageItem;
import com.briverex.party.pingyao.gallery.ImageScanner2;
import com.briverex.party.pingyao.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Description：图片选择
 */
public class ImageSelectActivity extends BaseActivity {

    private ArrayList<String> selectedImages;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title_right)
    TextView titleRight;

    private ImageAdapter adapter;

    /**
     * Set before the first request, so later resumes, including the one after the permission
     * dialog closes, do not ask again after a denial.
     */
    private boolean permissionRequested;

    private void loadImages() {
        ImageScanner2.loadFolders(this, new ImageScanner2.FolderCallback() {
            @Override
            public void onFoldersLoaded(ArrayList<ImageFolder> folders) {
                // Only the folder at index 0 is shown in the grid.
                ArrayList<ImageItem> images = folders.get(0).getImages();
                adapter.setItems(images);
            }
        });
    }

    private void checkPermissionAndLoad() {
        int permission = ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else if (!permissionRequested) {
            permissionRequested = true;
            // Request code 1 is the one matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(ImageSelectActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_image_select;
    }

    @Override
    public void initViews() {
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        adapter = new ImageAdapter(this, 9, false);
        recyclerView.setAdapter(adapter);

        titleRight.setText("选择");

        selectedImages = getIntent().getStringArrayListExtra("select_image");
    }

    @OnClick({R.id.title_right})
    public void onClick(View view) {
        if (view.getId() == R.id.title_right) {
            ArrayList<ImageItem> selected = adapter.getSelectedItems();
            // Paths keep the adapter's selection order; an empty selection still returns RESULT_OK
            // with an empty list.
            ArrayList<String> selectedPaths = new ArrayList<>();
            for (ImageItem item : selected) {
                selectedPaths.add(item.getPath());
            }

            Intent intent = new Intent();
            intent.putStringArrayListExtra("select_image", selectedPaths);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty grantResults, which happens when the request is interrupted, or a denial
            // leaves the grid empty; later resumes will not ask again because permissionRequested
            // is already set.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the images reload each time the screen comes back while the
        // permission is held.
        checkPermissionAndLoad();
    }
}
