/*
 * Shows a share dialog whose rows send one video's text, link and poster image to the QQ, wx and
 * Weibo share helpers. The factories put the values in arguments, and initViews copies them into
 * fields. Every row tap goes through shareWithThumbnail. It either shares at once or first
 * downloads the poster from url on a background thread and then shares on the main thread.
 * shareByChannel closes the dialog and passes a ShareContent to the helper for the tapped row.
 * updateShareVisibility hides rows whose helper is not available.
 */
package com.melsadex.join.homed.mobile.pingyao.videoviewfragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.share.LoginSession;
import com.melsadex.join.homed.share.QQLoginHelper;
import com.melsadex.join.homed.share.ShareContent;
import com.melsadex.join.homed.share.SinaTokenStore;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PortalShareDialog extends DialogFragment {

    /**
     * Used only by the log line in downloadBitmap.
     */
    public final String TAG = PortalShareDialog.class.getSimpleName();

    /**
     * Filled only when the dialog is built through newInstanceWithPlayRate; otherwise initViews
     * sets it to "". Only the QQ and wx share branches pass it on.
     */
    String playRate;

    /**
     * Builds the same arguments as newInstanceWithPlayRate except the "playrate" key.
     */
    public static PortalShareDialog newInstance(String des, String url, String videoid, String videoname,
                                           String posterdir, int type){
        PortalShareDialog fragment = new PortalShareDialog();
        Bundle args = new Bundle();
        args.putString("des", des);
        args.putString("url", url);
        args.putString("videoid", videoid);
        args.putString("videoname", videoname);
        args.putString("posterdir",posterdir);
        args.putInt("type", type);

        fragment.setArguments(args);
        return fragment;
    }

    public static PortalShareDialog newInstanceWithPlayRate(String des, String url, String videoid, String videoname,
                                                        String posterdir, int type, String playRate){
        PortalShareDialog fragment = new PortalShareDialog();
        Bundle args = new Bundle();
        args.putString("des", des);
        args.putString("url", url);
        args.putString("videoid", videoid);
        args.putString("videoname", videoname);
        args.putString("posterdir", posterdir);
        args.putInt("type", type);
        args.putString("playrate", playRate);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays null until the first download finishes. It is written on an executor thread and read
     * on the main thread in shareByChannel. Rows that do not force a new download reuse it.
     */
    private Bitmap thumbnail;


    /**
     * The Weibo row and both wx rows always download again. Other rows download only when no
     * thumbnail is cached. For example, the first tap on linear_qq1 downloads, but a later tap on
     * linear_qq2 shares at once with the cached bitmap.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.cancle) {
                dismiss();
            } else  if (view.getId() == R.id.linear_weibo
                    || view.getId() == R.id.linear_wx1
                    || view.getId() == R.id.linear_wx2){
                // 微博和微信分享总是重新下载缩略图
                shareWithThumbnail(view.getId(), true);
            } else {
                shareWithThumbnail(view.getId(), false);
            }
        }
    };

    /**
     * These defaults are replaced in initViews. Only description can end up null there, because it
     * is the one value not turned into "" when missing.
     */
    private String description = "";
    private String url = "";
    private String videoId = "";
    private String videoName = "";
    private String posterDir = "";
    private int type = 0;

    /**
     * Runs thumbnail downloads off the main thread; a cached pool starts a new thread whenever
     * every existing one is busy.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the no-title translucent style is in place when
        // DialogFragment builds the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_share_portal, container, false);
        initViews(v);
        return v;
    }

    /**
     * Each sharing branch closes the dialog first, then builds ShareContent from the same five
     * fields. The Weibo and wx branches attach the bitmap, while both QQ branches attach the url
     * instead. The icon_weibo_qq and default branches do nothing.
     */
    private void shareByChannel(int channelId) {
        ShareContent shareContent;
        switch (channelId) {
            case R.id.linear_weibo:
                dismiss();
                shareContent = new ShareContent(description, videoId, videoName, posterDir, type);
                shareContent.bitmap = thumbnail;
                SinaTokenStore.getInstance(getActivity()).share(getActivity(), shareContent);
                break;
            // The icon_weibo_qq listener ends here, after a possible thumbnail download, without
            // sharing anything.
            case R.id.icon_weibo_qq:
                break;
            case R.id.linear_qq1:
                dismiss();
                shareContent = new ShareContent(description, videoId, videoName, posterDir, type);
                shareContent.url = url;
                shareContent.playRate = playRate;
                QQLoginHelper.getInstance(getActivity()).share(getActivity(), shareContent);
                break;
            case R.id.linear_qq2:
                dismiss();
                shareContent = new ShareContent(description, videoId, videoName, posterDir, type);
                shareContent.url = url;
                shareContent.playRate = playRate;
                QQLoginHelper.getInstance(getActivity()).shareToZone(getActivity(), shareContent);
                break;
            case R.id.linear_wx1:
                dismiss();
                shareContent = new ShareContent(description, videoId, videoName, posterDir, type);
                shareContent.bitmap = thumbnail;
                shareContent.playRate = playRate;
                // The two wx rows differ only in the boolean passed to share: false here, true for
                // linear_wx2.
                LoginSession.getInstance(getActivity()).share(false, shareContent);
                break;
            case R.id.linear_wx2:
                dismiss();
                shareContent = new ShareContent(description, videoId, videoName, posterDir, type);
                shareContent.bitmap = thumbnail;
                shareContent.playRate = playRate;
                LoginSession.getInstance(getActivity()).share(true, shareContent);
                break;
            case R.id.cancle:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * When a download is needed, this shows a waiting toast, submits the download and returns at
     * once. The share then happens later on the main thread. If the download throws an
     * IOException, the trace is printed and nothing is shared.
     */
    private void shareWithThumbnail(final int channelId, boolean useEntireBitmap) {
        if (thumbnail == null || useEntireBitmap) {
                Toast.makeText(getActivity(), "请稍候", Toast.LENGTH_SHORT).show();
                // 在子线程中下载缩略图后再分享
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The assignment comes first so shareByChannel sees the new bitmap. It
                            // then runs on the main thread (the SDKs and their toasts need it).
                            thumbnail = downloadBitmap(url);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shareByChannel(channelId);
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

                return;
        }
        shareByChannel(channelId);
    }

    /**
     * Only the connect timeout of 3000 ms is set. An empty url makes new URL throw
     * MalformedURLException, an IOException, so the caller shares nothing. If the data cannot be
     * decoded, decodeStream returns null, and the thumbnail becomes null.
     */
    private Bitmap downloadBitmap(String url) throws IOException {
        Log.i(TAG, "image source comes from network,url:\n" + url);

        URL theUrl = new URL(url);
        URLConnection conn = theUrl.openConnection();
        conn.setConnectTimeout(3000);

        InputStream is = conn.getInputStream();
        return BitmapFactory.decodeStream(is);
    }

    /**
     * Turns missing or empty string arguments into "", except "des", which is copied as is. "type"
     * defaults to 0.
     */
    private void initViews(View v) {
        description = getArguments().getString("des");
        url = TextUtils.isEmpty(getArguments().getString("url")) ? "" : getArguments().getString("url");
        videoId = TextUtils.isEmpty(getArguments().getString("videoid")) ? "" : getArguments().getString("videoid");
        videoName = TextUtils.isEmpty(getArguments().getString("videoname")) ? "" : getArguments().getString("videoname");
        posterDir = TextUtils.isEmpty(getArguments().getString("posterdir")) ? "" : getArguments().getString("posterdir");
        type = getArguments().getInt("type", 0);
        playRate = TextUtils.isEmpty(getArguments().getString("playrate")) ? "" : getArguments().getString("playrate");;

        ViewStyler.applyStyle((TextView)v.findViewById(R.id.icon_weibo));
        ViewStyler.applyStyle((TextView)v.findViewById(R.id.icon_weibo_qq));
        ViewStyler.applyStyle((TextView)v.findViewById(R.id.icon_qq1));
        ViewStyler.applyStyle((TextView)v.findViewById(R.id.icon_qq2));
        ViewStyler.applyStyle((TextView)v.findViewById(R.id.icon_wx1));
        ViewStyler.applyStyle((TextView)v.findViewById(R.id.icon_wx2));
        // Every row shares this one listener, which tells rows apart by view id.
        v.findViewById(R.id.linear_weibo).setOnClickListener(clickListener);
        v.findViewById(R.id.icon_weibo_qq).setOnClickListener(clickListener);
        v.findViewById(R.id.linear_qq1).setOnClickListener(clickListener);
        v.findViewById(R.id.linear_qq2).setOnClickListener(clickListener);
        v.findViewById(R.id.linear_wx1).setOnClickListener(clickListener);
        v.findViewById(R.id.linear_wx2).setOnClickListener(clickListener);
        ((TextView)v.findViewById(R.id.cancle)).setOnClickListener(clickListener);

        // Runs after the listeners are set, so hidden rows keep their listeners but cannot be
        // tapped.
        updateShareVisibility(v);
    }

    /**
     * Both Weibo rows are hidden in every case. The QQ pair and the wx pair are hidden only when
     * their helper's isAvailable returns false.
     */
    private void updateShareVisibility(View v) {
        // 屏蔽微博分享
        v.findViewById(R.id.linear_weibo).setVisibility(View.GONE);
        v.findViewById(R.id.linear_weibo_qq).setVisibility(View.GONE);

        if (!QQLoginHelper.getInstance(getContext()).isAvailable()) {
            v.findViewById(R.id.linear_qq1).setVisibility(View.GONE);
            v.findViewById(R.id.linear_qq2).setVisibility(View.GONE);
        }

        if (!LoginSession.getInstance(getContext()).isAvailable()) {
            v.findViewById(R.id.linear_wx1).setVisibility(View.GONE);
            v.findViewById(R.id.linear_wx2).setVisibility(View.GONE);
        }

    }
}
