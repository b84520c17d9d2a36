/*
 * Pages through remote images in a ViewPager, with one zoomable PhotoView per URL passed to
 * setImageUrls. instantiateItem inflates a page, loads its URL, adds the page to the container and
 * returns the page view itself as the key, which isViewFromObject and destroyItem depend on. A tap
 * closes the hosting activity. A long press opens a popup with a single save entry that downloads
 * the URL through FileDownloader. The download callbacks send message codes to a Handler, which
 * shows a success or failure toast.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.photoview.PhotoView;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.activity.ImageBrowerActivity;
import com.briverex.party.pingyao.util.FileDownloader;
import com.briverex.party.pingyao.util.ImageLoader2;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.widget.popupwindow.SelectItemPopupWindow;
import com.briverex.party.pingyao.callback.ItemClickListener;

public class ImageBrowerAdapter extends PagerAdapter {

    private String[] imageUrls;
    private Context context;

    public ImageBrowerAdapter(Context context) {
        this.context = context;
    }

    public void setImageUrls(String[] urls) {
        imageUrls = urls;
        // The pager calls getCount again after the array is replaced, so the page count follows
        // the new array.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(context, R.layout.item_image_brower, null);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageBrowerActivity) context).finish();
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                String[] items = {"保存图片"};
                SelectItemPopupWindow popupWindow = new SelectItemPopupWindow(
                        context, items, new ItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // position is final and captured, so the save option downloads the URL of
                        // the page that was long-pressed.
                        downloadImage(imageUrls[position]);
                    }
                });
                popupWindow.showAtLocation(photoView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Returning true marks the long press as handled.
                return true;
            }
        });
        ImageLoader2.loadImage(photoView, context, imageUrls[position]);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The Handler is bound to the looper of the thread that builds the adapter, so the toasts are
     * shown there and not on whichever thread FileDownloader calls back on.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 1 comes from onSuccess and code 2 from onFailure. Any other code shows nothing
            // but is still reported as handled.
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
