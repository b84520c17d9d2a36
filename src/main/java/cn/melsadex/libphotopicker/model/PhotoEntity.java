package cn.melsadex.libphotopicker.model;

/**
 * One photo on the device: its full path and whether it is selected. Two entities with the same
 * path are the same photo.
 */
public class PhotoEntity {
    public String mPath;
    public boolean mState;

    public PhotoEntity() {
    }

    public PhotoEntity(String path, boolean state) {
        this.mPath = path;
        this.mState = state;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PhotoEntity)) {
            return false;
        }
        String path = ((PhotoEntity) o).mPath;
        return mPath == null ? path == null : mPath.equals(path);
    }

    @Override
    public int hashCode() {
        return mPath == null ? 0 : mPath.hashCode();
    }

    @Override
    public String toString() {
        return mPath;
    }
}
