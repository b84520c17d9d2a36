package cn.melsadex.libphotopicker.model;

import java.io.File;

/**
 * One album: a folder holding photos, its name, how many photos it holds and the newest one.
 */
public class AlbumEntity {
    public File mAlbumFolder;
    public String mFolderName;
    public int mImageCounts;
    public String mTopImagePath;

    @Override
    public String toString() {
        return mFolderName + "(" + mImageCounts + ")";
    }
}
