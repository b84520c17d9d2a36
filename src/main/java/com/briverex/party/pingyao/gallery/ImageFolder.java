/*
 * Groups gallery images under a folder name; the list stays null until a caller passes one to the
 * constructor or addImage receives a first item with a non-empty path.
 */
package com.briverex.party.pingyao.gallery;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 相册数据（文件夹）
 */
public class ImageFolder {
    private ArrayList<ImageItem> images;
    private String name;

    public ImageFolder(String name){
        this.name = name;
    }

    public ImageFolder(String name, ArrayList<ImageItem> images){
        this.name = name;
        this.images = images;
    }

    public String getName(){
        return name;
    }

    /**
     * Ignores null items and items with an empty path, then creates the list on first use.
     */
    public void addImage(ImageItem item){
        if(item == null || TextUtils.isEmpty(item.getPath())){
            return;
        }
        if(images == null){
            images = new ArrayList<>();
        }
        images.add(item);
    }

    public ArrayList<ImageItem> getImages(){
        return images;
    }
}
