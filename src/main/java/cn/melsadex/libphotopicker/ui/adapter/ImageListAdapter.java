/*
 * Backs a three-column photo grid and tracks which photos the user has picked, up to a limit of
 * nine. getView sizes each recycled cell from the screen width, loads its thumbnail asynchronously
 * and marks it chosen or not by looking it up in mSelectedPhotosSet. Clicks on the cell or on its
 * select icon go to onClick, which reads the PhotoEntity from the view's tag and toggles it. Every
 * add or remove changes the list, sets the entity's mState and posts the new selection count on
 * the Otto bus.
 */
package cn.melsadex.libphotopicker.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.melsadex.libphotopicker.R;
import cn.melsadex.libphotopicker.model.PhotoEntity;
import cn.melsadex.libphotopicker.ui.utils.ImageLoader;
import cn.melsadex.libphotopicker.ui.utils.Logger;
import cn.melsadex.libphotopicker.ui.utils.OttoUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends ArrayAdapter<PhotoEntity> implements View.OnClickListener {

    /**
     * A list, not a set: membership is tested with contains, which relies on PhotoEntity.equals.
     */
    public List<PhotoEntity> mSelectedPhotosSet = new ArrayList<>();
    public List<PhotoEntity> mPhotoEntities;
    private FragmentActivity mActivity;
    private ImageLoader mImageLoader;
    private FragmentManager mFragmentManager;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth;
    private int mDestWidth;
    private int mDestHeight;
    /**
     * A value of zero or less makes the selection count as full, so nothing more can be picked.
     */
    private int mMaxSelectedPhotoCount = 9;

    public ImageListAdapter(FragmentActivity activity, List<PhotoEntity> array) {
        super(activity, R.layout.adapter_image_list, array);
        mActivity = activity;
        mFragmentManager = activity.getSupportFragmentManager();
        mPhotoEntities = array;
        this.mImageLoader = new ImageLoader(activity);
        mScreenWidth = getScreenWidth(activity);
        // Cells are one third of the screen less a 20 px margin; at 1080 px wide this gives (1080
        // - 20) / 3 = 353 px square.
        mDestWidth = (mScreenWidth - 20) / 3;
        mDestHeight = (mScreenWidth - 20) / 3;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    @Override
    public int getCount() {
        return mPhotoEntities.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mRlPhoto = (RelativeLayout) convertView.findViewById(R.id.rlPhoto);
            viewHolder.mPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.mSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only resized when the inflated layout already has params, and the cast assumes the image
        // sits in a RelativeLayout.
        if (viewHolder.mPhoto.getLayoutParams() != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.mPhoto.getLayoutParams();
            lp.width = mDestWidth;
            lp.height = mDestHeight;
            viewHolder.mPhoto.setLayoutParams(lp);
        }

        // A recycled view still holds the previous row's icon and listener, so both are reset
        // before the new row is bound.
        viewHolder.mSelect.setVisibility(View.VISIBLE);
        viewHolder.mSelect.setImageDrawable(getDrawable(mActivity, R.drawable.state_unchoose));

        viewHolder.mRlPhoto.setOnClickListener(null);

        // When there is no data the cell stays unchosen and has no click listener.
        if (mPhotoEntities != null && position >= 0 && mPhotoEntities.size() > 0) {
            PhotoEntity photoEntity = mPhotoEntities.get(position);
            String filePath = photoEntity.mPath;
            viewHolder.mSelect.setVisibility(View.VISIBLE);
            if (checkIsExistedInSelectedPhotoArrayList(photoEntity)) {
                viewHolder.mSelect.setImageDrawable(getDrawable(mActivity, R.drawable.state_choose));
            } else {
                viewHolder.mSelect.setImageDrawable(getDrawable(mActivity, R.drawable.state_unchoose));
            }
            // Decodes at a third of the full screen width, e.g. 360 px on a 1080 px screen, which
            // is a little larger than the cell.
            mImageLoader.setAsyncBitmapFromSD(filePath, viewHolder.mPhoto, mScreenWidth / 3, false, true, true);
            // Tags are keyed by view id, so onClick can recover the entity from whichever of the
            // two views was tapped.
            viewHolder.mRlPhoto.setTag(R.id.rlPhoto, photoEntity);
            viewHolder.mRlPhoto.setOnClickListener(this);
            viewHolder.mSelect.setTag(R.id.iv_select, photoEntity);
            viewHolder.mSelect.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlPhoto) {
            PhotoEntity entity = (PhotoEntity) v.getTag(R.id.rlPhoto);
            dealStateChange(v, entity);
        } else if (v.getId() == R.id.iv_select) {
            PhotoEntity entity = (PhotoEntity) v.getTag(R.id.iv_select);
            dealStateChange(v, entity);
        }
    }

    /**
     * When v is the select icon itself, findViewById returns v because its id matches; when v is
     * the cell, it finds the icon inside it.
     */
    private void dealStateChange(View v, PhotoEntity entity) {
        ImageView ivSelect = (ImageView) v.findViewById(R.id.iv_select);
        if (mActivity != null) {
            if (checkIsExistedInSelectedPhotoArrayList(entity)) {
                ivSelect.setImageDrawable(getDrawable(mActivity, R.drawable.state_unchoose));
                removeSelectedPhoto(entity);
            } else if (!isFullInSelectedPhotoArrayList()) {
                ivSelect.setImageDrawable(getDrawable(mActivity, R.drawable.state_choose));
                addSelectedPhoto(entity);
            }
        }
    }

    /**
     * Uses the two-argument getDrawable from Lollipop on and the older one below; a null context
     * or negative id yields null.
     */
    @SuppressLint("NewApi")
    public static Drawable getDrawable(Context context, int id) {
        if (context == null || id < 0) {
            return null;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return context.getResources().getDrawable(id, null);
            }
            return context.getResources().getDrawable(id);
        }
    }

    public boolean checkIsExistedInSelectedPhotoArrayList(PhotoEntity photo) {
        return mSelectedPhotosSet != null && mSelectedPhotosSet.size() != 0 && mSelectedPhotosSet.contains(photo);
    }

    public void printSelectedPhoto() {
        if (mSelectedPhotosSet != null && mSelectedPhotosSet.size() != 0) {
            for (PhotoEntity selectPhotoEntity : mSelectedPhotosSet) {
                Logger.i(selectPhotoEntity.mPath);
            }
        }
    }

    /**
     * With the default limit of 9, the ninth pick makes this true and later picks are refused
     * until one is removed.
     */
    public boolean isFullInSelectedPhotoArrayList() {
        return mMaxSelectedPhotoCount <= 0 || mSelectedPhotosSet.size() >= mMaxSelectedPhotoCount;
    }

    /**
     * Listeners on the bus receive the selection size as an Integer after each change.
     */
    public void addSelectedPhoto(PhotoEntity photo) {
        if (photo != null) {
            mSelectedPhotosSet.add(photo);
            photo.mState = true;
            OttoUtil.getBus().post(mSelectedPhotosSet.size());
        }
    }

    public void removeSelectedPhoto(PhotoEntity photo) {
        if (photo != null) {
            mSelectedPhotosSet.remove(photo);
            photo.mState = false;
            OttoUtil.getBus().post(mSelectedPhotosSet.size());
        }
    }

    /**
     * Adds the whole list and posts the resulting size once; mState of these entities is not
     * touched here.
     */
    public void addSelectedPhotos(ArrayList<PhotoEntity> set) {
        mSelectedPhotosSet.addAll(set);
        OttoUtil.getBus().post(mSelectedPhotosSet.size());
    }

    /**
     * Caches the three child views of a cell so getView does not look them up again on recycled
     * views.
     */
    public static class ViewHolder {
        RelativeLayout mRlPhoto;
        ImageView mPhoto;
        ImageView mSelect;
    }
}
