/*
 * Mutable description of one post's media: public enabled, visible and index fields, plus a URL,
 * title, remark, image paths, dimensions and a total behind getters and setters.
 */
package com.dalrero.kindergarten.bean;

public class PostMedia {
    public boolean enabled;
    public boolean visible;
    public int index;

    private String url;
    private String title;
    private String remark;
    private String[] imagePaths;
    private int[] dimensions;
    private int total;

    public String getUrl() {
        return url;
    }

    /**
     * Keeps the caller's array, not a copy.
     */
    public void setImagePaths(String[] imagePaths) {
        this.imagePaths = imagePaths;
    }

    public int getTotal() {
        return total;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stored as a three-element array in the order type, width, height; getDimensions returns null
     * until this is called.
     */
    public void setDimensions(int type, int width, int height) {
        this.dimensions = new int[]{type, width, height};
    }

    public int[] getDimensions() {
        return dimensions;
    }

    public String[] getImagePaths() {
        return imagePaths;
    }
}
