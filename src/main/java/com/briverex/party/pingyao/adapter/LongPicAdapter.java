/*
 * Pages through long images, showing each URL from setImageUrls in a SubsamplingScaleImageView,
 * which decodes large images in tiles. instantiateItem has Glide download the URL to a file and
 * passes that file to the view, which starts at scale 1.5. A tap finishes the top activity in
 * ActivityStack. A long press offers a single save entry that downloads the URL through
 * FileDownloader. Its callbacks send message codes to a Handler that shows toasts. Each page view
 * serves as its own key for isViewFromObject and destroyItem.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.util.ActivityStack;
import com.briverex.party.pingyao.util.FileDownloader;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.widget.popupwindow.SelectItemPopupWindow;

import java.io.File;

public class LongPicAdapter extends PagerAdapter {

    private String[] imageUrls;
    private Context context;

    public LongPicAdapter(Context context) {
        this.context = context;
    }

    public void setImageUrls(String[] urls) {
        imageUrls = urls;
        // The pager calls getCount again after the array is replaced.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(context, R.layout.item_long_pic, null);
        final SubsamplingScaleImageView photoView = (SubsamplingScaleImageView) view.findViewById(R.id.photoView);
        // The custom minimum scale type makes setMinScale take effect instead of fitting the whole
        // image, so zoom stays between 1.5x and 10x.
        photoView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        photoView.setMinScale(1.5f);
        photoView.setMaxScale(10.0f);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes whatever activity is on top of ActivityStack, so unlike
                // ImageBrowerAdapter this does not depend on the type of the context.
                ActivityStack.getTopActivity().finish();
            }
        });
        // The raw target receives whatever downloadOnly delivers and casts it to File.
        SimpleTarget target = new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                File file = (File) resource;
                // Opens at scale 1.5, the same as the minimum, centred on source point (0, 0) with
                // orientation 0.
                ImageViewState state = new ImageViewState(1.5f, new PointF(0, 0), 0);
                photoView.setImage(ImageSource.uri(Uri.fromFile(file)), state);
            }
        };
        // The download runs asynchronously, so the page is added empty and receives its image only
        // when onResourceReady runs.
        Glide.with(context).load(imageUrls[position]).downloadOnly(target);
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                String[] items = {"保存图片"};
                SelectItemPopupWindow popupWindow = new SelectItemPopupWindow(
                        context, items, new ItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // position is captured, so the save option downloads the URL of the page
                        // that was long-pressed.
                        downloadImage(imageUrls[position]);
                    }
                });
                popupWindow.showAtLocation(photoView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                return true;
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Bound to the looper of the thread that builds the adapter, so the toasts appear there. Code
     * 1 means success and 2 failure; any other code is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast(context, "下载完成");
                    break;
                case 2:
                    ToastUtil.showToast(context, "下载失败");
                    break;
            }
            return true;
        }
    });

    private void downloadImage(String url) {
        FileDownloader.getInstance().download(url, "zhangshu_download", new FileDownloader.DownloadCallback() {

                    @Override
                    public void onSuccess() {
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFailure() {
                        handler.sendEmptyMessage(2);
                    }
                });
    }

}
