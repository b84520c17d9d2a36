/*
 * Downloads an image on a new background thread and decodes it into a Bitmap, delivered through
 * BitmapCallback. A decoded bitmap or a decode failure is posted to the activity's UI thread.
 * Errors for non-200 status, IOException or a null activity are reported on the worker thread
 * instead.
 */
package com.melsadex.join.homed.mobile.pingyao.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapLoader {
    private Activity activity;

    public interface BitmapCallback<T>{
        void onSuccess(T t);
        void onError(String error);
    }

    public BitmapLoader(Activity activity){
        this.activity = activity;
    }

    public void loadBitmap(final String url,final BitmapCallback<Bitmap> callback){
        new Thread(){
            @Override
            public void run() {
                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                    int code =  urlConnection.getResponseCode();
                    // Any status other than 200 is reported as an error without reading the body.
                    if(code ==HttpURLConnection.HTTP_OK){

                        final Bitmap bitmap =  BitmapFactory.decodeStream(urlConnection.getInputStream());

                        if(activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // decodeStream returns null when the bytes cannot be decoded
                                    // as an image, and that case becomes an error here.
                                    if (bitmap == null)
                                        callback.onError("获取图片失败");
                                    else
                                        callback.onSuccess(bitmap);
                                }
                            });
                        }
                        else callback.onError("获取图片失败");
                    }
                    else{
                        callback.onError("获取图片失败");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError("获取图片失败");
                }
            }
        }.start();
    }
}
