/*
 * Grid adapter for media picked for a post, with one Uri per cell. Cells before the last show the
 * picked item, the last cell shows an add button, and cells from position 9 on are hidden. Videos
 * get a thumbnail made on the device; other files load through Glide.
 */
package com.dalrero.kindergarten.adapter.brvah;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddCircleImgAdapter extends BaseQuickAdapter<Uri> {


    public AddCircleImgAdapter(List<Uri> data) {
        super(R.layout.kindergarten_item_post_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Uri item) {
        bindImage(helper, item);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    protected void bindImage(BaseViewHolder holder, Uri uri) {
        // Caps the grid at nine visible cells: with ten items, positions 0 to 8 show media and
        // position 9, the add cell, is hidden.
        if (holder.getLayoutPosition() >= 9) {
            holder.setVisible(R.id.image, false);
            return;
        }
        holder.setVisible(R.id.image, true);
        // The last item's Uri is never shown, so the data needs a trailing entry that stands for
        // the add button.
        if (holder.getLayoutPosition() == getItemCount() - 1) {
            holder.setImageResource(R.id.image, R.drawable.add2);
        } else {
            ImageView imageView = (ImageView) AppUtils.checkNotNull(holder.getView(R.id.image));
            String selectPath = AppUtils.getPathFromUri(this.mContext, uri);
            if (selectPath.endsWith(".mp4") || selectPath.endsWith(".MP4")) {
                Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(selectPath, MediaStore.Images.Thumbnails.MINI_KIND);
                Bitmap bitmap = null;
                // A scaled copy can only be made once the view has been laid out; before that the
                // raw thumbnail is used. OPTIONS_RECYCLE_INPUT lets the source be recycled, so the
                // source is shown only when no scaled copy was made.
                if (videoThumbnail != null && videoThumbnail.getWidth() > 0
                        && videoThumbnail.getHeight() > 0
                        && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                    bitmap = ThumbnailUtils.extractThumbnail(videoThumbnail, imageView.getWidth(),
                            imageView.getHeight(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                }
                imageView.setImageBitmap(bitmap == null ? videoThumbnail : bitmap);
            } else {
                Glide.with(this.mContext)
                        .load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
            }
        }


    }


}
