/*
 * Feed adapter for class-circle posts: each row shows the author, creation time, decoded content
 * and a nine-grid of the post's media. The picture and video fields are semicolon-separated
 * strings, which are split and merged into one list with pictures first. That list becomes
 * ImageInfo entries typed by file extension, handed to a new CustomNineGridViewAdapter. The grid
 * is hidden when a post has no media.
 */
package com.dalrero.kindergarten.adapter.brvah;

import android.text.TextUtils;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.adapter.CustomNineGridViewAdapter;
import com.dalrero.kindergarten.bean.ClassCircleObj;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendCircleAdapter extends BaseQuickAdapter<ClassCircleObj.ClassCircleItem> {

    public RecommendCircleAdapter(List<ClassCircleObj.ClassCircleItem> data) {
        super(R.layout.kindergarten_item_home_circle, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassCircleObj.ClassCircleItem item) {
        bindItem(helper, item);
    }

    /**
     * Marks each path as an image (type 1, with the thumbnail and big-image URLs both set to the
     * path) or, when it ends in .mp4 or .MP4, a video (type 2, video URL only); for example a.jpg
     * and c.mp4 give types 1 and 2.
     */
    private List<ImageInfo> toImageInfos(String[] imgs) {
        List<ImageInfo> infos = new ArrayList<>();
        for (String img : imgs) {
            ImageInfo info = new ImageInfo();
            int fileType = 1;
            if (img.endsWith(".mp4") || img.endsWith(".MP4")) {
                fileType = 2;
                info.setVideoUrl(img);
            } else {
                info.setThumbnailUrl(img);
                info.setBigImageUrl(img);
            }
            info.setFileType(fileType);
            infos.add(info);
        }
        return infos;
    }

    protected void bindItem(BaseViewHolder holder, ClassCircleObj.ClassCircleItem item) {
        holder.setText(R.id.user_name, item.post.getAuthor());
        holder.setText(R.id.create_time, item.post.getCreateTimes());
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(item.post.getPostsPictures())) {
            String picture = item.post.getPostsPictures();
            String[] picArr;
            // String.split drops trailing empty strings, so "a.jpg;b.jpg;" yields two entries; a
            // value without a semicolon becomes a one-element array.
            if (picture.contains(";")) {
                picArr = picture.split(";");
            } else {
                picArr = new String[]{picture};
            }
            list.addAll(Arrays.asList(picArr));
        }
        if (!TextUtils.isEmpty(item.post.getPostsVideos())) {
            String video = item.post.getPostsVideos();
            String[] videoArr;
            if (video.contains(";")) {
                videoArr = video.split(";");
            } else {
                videoArr = new String[]{video};
            }
            // Example: pictures "a.jpg;b.jpg" and videos "c.mp4" give the list a.jpg, b.jpg,
            // c.mp4.
            list.addAll(Arrays.asList(videoArr));
        }

        // The avatar is always the default drawable; no per-user image is loaded.
        holder.setImageResource(R.id.user_icon, R.drawable.image_default);

        if (list.size() > 0) {
            holder.setVisible(R.id.nineGrid, true);
            NineGridView nineGridView = (NineGridView) holder.getView(R.id.nineGrid);
            CustomNineGridViewAdapter nineGridViewAdapter = new CustomNineGridViewAdapter(mContext, toImageInfos(list.toArray(new String[list.size()])));
            nineGridView.setAdapter(nineGridViewAdapter);
        } else {
            holder.setVisible(R.id.nineGrid, false);
        }

        // Content is URL-encoded UTF-8, and '+' decodes to a space. A malformed escape or null
        // content is only logged, and the view is cleared.
        try {
            holder.setText(R.id.content, URLDecoder.decode(item.post.getPostsContent(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            holder.setText(R.id.content, "");
        }


    }

}
