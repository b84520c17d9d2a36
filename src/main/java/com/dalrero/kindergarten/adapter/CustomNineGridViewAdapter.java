package com.dalrero.kindergarten.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.util.List;

/**
 * 班级圈九宫格: 点击图片查看大图, 点击视频播放 (fileType 2 为视频)
 */
public class CustomNineGridViewAdapter extends NineGridViewAdapter {

    public CustomNineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        ImageInfo info = imageInfo.get(index);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Any fileType other than 2 goes to the image branch, so items of unknown type open as
        // images.
        if (info.fileType == 2) {
            intent.setDataAndType(Uri.parse(info.videoUrl), "video/*");
        } else {
            intent.setDataAndType(Uri.parse(info.bigImageUrl), "image/*");
        }
        // Needed because the context passed in need not be an Activity, and starting an activity
        // from a non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
