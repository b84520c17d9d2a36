/*
 * Reads JPEG and PNG entries from the media store's external image table through the context's
 * ContentResolver and turns the rows into photo and album models. Every query sorts by
 * modification date, newest first. queryAllAlbums builds on queryAllPhotosAndAlbums, which groups
 * photo paths by parent folder, and queryAlbumPhotosFromLocalStorage takes one such album and
 * lists its photos. Results come wrapped in PickerResponse, though several paths return null
 * instead of an empty response.
 */
package cn.melsadex.libphotopicker.api;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.melsadex.libphotopicker.model.AlbumEntity;
import cn.melsadex.libphotopicker.model.PhotoEntity;
import cn.melsadex.libphotopicker.ui.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

/**
 * 该类负责查询某个相册下所有照片以及查询所有的相册信息
 */
public final class PhotoPicker {

    private static final String TAG = "PhotoPicker";

    /**
     * Supplies the ContentResolver for every query; queryAlbumPhotosFromLocalStorage returns null
     * when it is null.
     */
    private Context mContext;

    public PhotoPicker(Context context) {
        this.mContext = context;
    }

    /**
     * 查找所有的照片的名字(全路径)
     */
    public PickerResponse<PhotoEntity> queryAllPhotos() {

        Logger.i(TAG + " ,queryAllPhotos");
        PickerResponse<PhotoEntity> mPickerResponse = new PickerResponse<PhotoEntity>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver mContentResolver = mContext.getContentResolver();

        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        // The row cap is appended to the sort order string, so the provider gets an ORDER BY
        // ending in a limit and returns at most the 500 newest images, fetching only the file path
        // column.
        Cursor mCursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, sortOrder + " limit 500");

        if (isResultAvaliable(mCursor)) {

            Logger.i(TAG + ",mCursor is avaliable");

            for (int i = 0; i < mCursor.getCount(); i++) {

                mCursor.moveToPosition(i);
                String path = mCursor
                        .getString(0);
                // Rows with a null or empty path are skipped rather than turned into entities.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                PhotoEntity mPhotoEntity = new PhotoEntity(path, false);
                mPickerResponse.mResult.add(mPhotoEntity);
            }
            mCursor.close();
        } else {
            // A null cursor or one with no rows yields null, not an empty response, so callers
            // must check for null.
            mPickerResponse = null;
        }

        return mPickerResponse;
    }

    /**
     * 该方法既可以查询出所有的照片又可以返回相册
     * return HashMap album folder
     */
    public HashMap<String, AlbumEntity> queryAllPhotosAndAlbums() {

        Logger.i(TAG + ",queryAllPhotosAndAlbums");
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = mContext.getContentResolver();
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";

        // A count-only query with the same type filter sizes the paging loop below; the method
        // returns null when this cursor is missing or empty, and again when the count itself is
        // zero.
        Cursor countCursor = mContentResolver.query(mImageUri, new String[]{"COUNT(*) "}, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, null);

        HashMap<String, AlbumEntity> albumMap;
        if (!isResultAvaliable(countCursor)) {
            Logger.i(TAG + ",countCursor is invalid");
            return null;
        }

        countCursor.moveToFirst();
        int photoCount = countCursor.getInt(0);
        countCursor.close();
        if (photoCount == 0) {
            Logger.i(TAG + ",photoCount is 0");
            return null;
        }
        albumMap = new HashMap<String, AlbumEntity>();
        int index = 0;
        //分次遍历查询到的每一条数据,并做相应的记录.
        while (index < photoCount) {
            // Pages through the table 500 rows at a time by offset: for 1200 images the queries
            // start at 0, 500 and 1000, return 500, 500 and 200 rows, and index reaches 1200,
            // ending the loop.
            String paginationString = " limit " + index + ",500";
            Cursor mCursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, sortOrder + paginationString);
            // A failed page discards everything gathered so far and returns null.
            if (!isResultAvaliable(mCursor)) {
                Logger.i(TAG + ",mCursor is invalid");
                return null;
            }
            int size = mCursor.getCount();
            index += size;
            if (size == 0) {
                continue;
            }
            for (int i = 0; i < size; i++) {
                mCursor.moveToPosition(i);
                int imagePathColum = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = mCursor.getString(imagePathColum);
                PhotoEntity mPhotoEntity = new PhotoEntity();
                mPhotoEntity.mPath = path;
                // Albums are keyed by the absolute path of the photo's parent folder, so two
                // folders with the same name in different places stay separate.
                File parentFile = new File(path).getParentFile();
                String parentDir = parentFile.getAbsolutePath();
                // 利用一个HashMap来保存相册，如果已存在该相册则 mImageCounts 加一, 否则 mImageCounts 记为1
                if (albumMap.containsKey(parentDir)) {
                    AlbumEntity mAlbumEntity = albumMap.get(parentDir);
                    mAlbumEntity.mImageCounts++;
                } else {
                    // 初始化imageCount
                    File albumFolder = new File(parentDir);
                    // Checked only when a folder is first seen; a missing folder gets no entry and
                    // the photo is not counted, so a later photo from the same folder repeats the
                    // check.
                    if (!albumFolder.exists()) {
                        continue;
                    }
                    AlbumEntity mAlbumEntity = new AlbumEntity();
                    mAlbumEntity.mAlbumFolder = albumFolder;
                    mAlbumEntity.mFolderName = albumFolder.getName();
                    mAlbumEntity.mImageCounts = 1;
                    // Because rows arrive newest first, the first photo seen in a folder becomes
                    // its cover image.
                    mAlbumEntity.mTopImagePath = path;
                    albumMap.put(parentDir, mAlbumEntity);
                }
            }
            mCursor.close();
        }
        return albumMap;
    }

    public PickerResponse<AlbumEntity> queryAllAlbums() {
        Logger.i(TAG + ",queryAllAlbums");
        PickerResponse<AlbumEntity> mPickerResponse = new PickerResponse<AlbumEntity>();
        HashMap<String, AlbumEntity> result = queryAllPhotosAndAlbums();
        if (result != null) {
            //遍历,放入结果
            Set<String> keyset = result.keySet();
            // Result order follows HashMap iteration and is therefore not defined; when the
            // grouping query returns null the response is simply empty.
            for (String item : keyset) {
                Logger.i(TAG + ",mPath is " + item);
                mPickerResponse.mResult.add(result.get(item));
            }
        }

        return mPickerResponse;
    }

    /**
     * 根据给出的相册folder 返回相片信息
     */
    public PickerResponse<PhotoEntity> queryAlbumPhotosFromLocalStorage(
            AlbumEntity mAlbumEntity) {
        PickerResponse<PhotoEntity> mPickerResponse = new PickerResponse<PhotoEntity>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        if (mContext == null || mAlbumEntity == null) {
            return null;
        }
        ContentResolver mContentResolver = mContext.getContentResolver();

        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        Cursor mCursor = null;

        Logger.i("查询条件是:" + mAlbumEntity.mAlbumFolder.getAbsolutePath());
        // An album named Recently stands for the whole library: no folder filter, a cap of the 500
        // newest images, and every returned row kept.
        if ("Recently".equals(mAlbumEntity.mFolderName)) {
            mCursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, sortOrder + " LIMIT 500");
        } else {
            // The parentheses keep the OR between the two types from swallowing the folder
            // condition; the LIKE pattern is the folder path plus a wildcard, which also matches
            // files in subfolders.
            mCursor = mContentResolver.query(
                    mImageUri,
                    new String[]{MediaStore.Images.Media.DATA},
                    "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?) AND "
                            + MediaStore.Images.Media.DATA + " LIKE ?",
                    new String[]{"image/jpeg", "image/png",
                            mAlbumEntity.mAlbumFolder.getAbsolutePath() + "%"}, sortOrder);
        }

        if (mCursor == null) {
            return null;
        }
        int size = mCursor.getCount();
        Logger.i("查到的该相册的图片的数量是" + size);
        // No matching rows also gives null rather than an empty response.
        if (size == 0) {
            return null;
        }

        for (int i = 0; i < size; i++) {
            mCursor.moveToPosition(i);
            String path = mCursor
                    .getString(0);
            PhotoEntity mPhotoEntity = new PhotoEntity(path, false);

            if ("Recently".equals(mAlbumEntity.mFolderName)) {
                //获取全库中最近照片
                mPickerResponse.mResult.add(mPhotoEntity);
            } else {
                //获取特定文件夹中的照片
                File photoFolder = new File(path).getParentFile();
                // Keeps only photos directly inside the album folder: for album /sdcard/DCIM, the
                // row /sdcard/DCIM/Camera/a.jpg passes the LIKE but its parent differs, so it is
                // dropped.
                if (photoFolder.getAbsolutePath().equals(mAlbumEntity.mAlbumFolder.getAbsolutePath())) {
                    mPickerResponse.mResult.add(mPhotoEntity);
                }
            }

        }
        mCursor.close();

        return mPickerResponse;
    }

    /**
     * 检测所给的cursor是否有效
     */
    public boolean isResultAvaliable(Cursor mCursor) {
        // True only for a non-null cursor holding at least one row; the query methods use it to
        // tell usable results from empty ones.
        if (mCursor != null && mCursor.getCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

}
