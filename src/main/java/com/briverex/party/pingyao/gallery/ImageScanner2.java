/*
 * Loads every external-storage image from the media store on a background thread, newest first,
 * then groups the images by parent directory behind a leading folder that holds them all.
 * loadFolders runs the query, stores the callback in shared static state and posts the list to the
 * handler. The handler calls groupByFolder, which uses getParentDirName and getOrCreateFolder, and
 * passes the folders to that callback.
 */
package com.briverex.party.pingyao.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 扫描系统相册图片，并按所在文件夹分组
 */
public class ImageScanner2 {

	public interface FolderCallback{
		public void onFoldersLoaded(ArrayList<ImageFolder> folders);
	}

	/**
	 * Written by the worker thread just before it posts and read by the handler when the message
	 * arrives; each call replaces the previous callback.
	 */
	static FolderCallback pendingCallback;
	/**
	 * Created with no looper argument, so it delivers on the looper of the thread that first
	 * initializes this class.
	 */
	static Handler resultHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<ImageItem> images = (ArrayList<ImageItem>)msg.obj;
			pendingCallback.onFoldersLoaded(groupByFolder(images));
		}

	};

	/**
	 * Searches by name in list order and appends a new folder when none matches, so folders keep
	 * the order in which their first image was met.
	 */
	private static ImageFolder getOrCreateFolder(String name, List<ImageFolder> folders){
		if(folders == null || folders.isEmpty()){
			ImageFolder folder = new ImageFolder(name);
			folders.add(folder);
			return folder;
		}else{
			int size = folders.size();
			for(int i=0; i<size; i++){
				ImageFolder folder = folders.get(i);
				if(name.equals(folder.getName())){
					return folder;
				}
			}
		}
		ImageFolder folder = new ImageFolder(name);
		folders.add(folder);
		return folder;
	}

	private static String getParentDirName(String path){
		if(TextUtils.isEmpty(path)){
			return "";
		}
		// Example: /storage/emulated/0/DCIM/a.jpg splits into six segments, and the
		// second-to-last, DCIM, is returned; a path with no separator gives one segment and an
		// empty name.
		String[] pathSegments = path.split(File.separator);
		if(pathSegments.length < 2){
			return "";
		}
		return pathSegments[pathSegments.length - 2];
	}
	
	@SuppressWarnings("unchecked")
	public static void loadFolders(final Context context, FolderCallback callback){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = context.getContentResolver();
				Cursor mCursor = mContentResolver.query(mImageUri, 
						new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID},
						null, null, MediaStore.Images.Media.DATE_ADDED);
				ArrayList<ImageItem> images = new ArrayList<ImageItem>();
				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					String displayName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
					long dateAdded = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
					ImageItem item = new ImageItem(path, dateAdded, displayName);
					images.add(item);
				}
				pendingCallback = callback;
				mCursor.close();
				// The query sorts by DATE_ADDED ascending, so reversing the list puts the newest
				// image first.
				Collections.reverse(images);
				Message message = Message.obtain();
				message.obj = images;
				message.what = 0;
				resultHandler.sendMessage(message);
			}
		}).start();
	}

	private static ArrayList<ImageFolder> groupByFolder(ArrayList<ImageItem> images){
		ArrayList<ImageFolder> folders = new ArrayList<ImageFolder>();
		// The first folder holds the whole list itself, so it also keeps items that have no parent
		// directory name or no path.
		ImageFolder allImage = new ImageFolder("全部图片", images);
		folders.add(allImage);

		if(images != null && !images.isEmpty()){
			int size = images.size();
			for(int i=0; i<size; i++){
				String folderName = getParentDirName(images.get(i).getPath());
				if(!TextUtils.isEmpty(folderName)){
					ImageFolder folder = getOrCreateFolder(folderName, folders);
					folder.addImage(images.get(i));
				}
			}
		}

		return folders;
	}

}
