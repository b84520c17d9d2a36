/*
 * Holds one image's path, time added and display name from the media query; only the path is
 * exposed, for grouping and validation.
 */
package com.briverex.party.pingyao.gallery;

/**
 * 相册数据
 */
public class ImageItem {
    private String path;
    private long dateAdded;
    private String displayName;

    public ImageItem(String path, long dateAdded, String displayName) {
        this.path = path;
        this.dateAdded = dateAdded;
        this.displayName = displayName;
    }

    public String getPath(){
        return path;
    }
}
