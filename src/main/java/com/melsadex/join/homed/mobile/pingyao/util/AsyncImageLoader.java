/*
 * Downloads an image from a URL on a pool of three threads and shows it in one ImageView on the
 * main thread. Each loadImage call raises a request counter, cancels the tasks from earlier calls
 * that have not started yet, and submits a new ImageTask tagged with the new counter value. When a
 * task finishes, it posts its bitmap through the main-looper handler only if its sequence is not
 * lower than the last one shown. This keeps an older download that finishes late from replacing a
 * newer image.
 */
package com.melsadex.join.homed.mobile.pingyao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

//异步加载图片  
public class AsyncImageLoader {

    /**
     * The one view every finished task draws into, fixed by the constructor; the handler
     * dereferences it on the main thread.
     */
    ImageView imageView;
    //线程池  
    ExecutorService executor = Executors.newFixedThreadPool(3);
    //请求的序号，表示是第几次请求  
    private long requestId = -1;
    //当前载入图片的任务序号  
    private long loadedId = -1;
    //回调显示的Handler  
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            imageView.setImageBitmap((Bitmap) msg.obj);

        }
    };
    /**
     * Futures submitted since the last loadImage call; each call empties it first, so it holds at
     * most one entry after the call returns.
     */
    List<Future<?>> pendingTasks = new ArrayList<Future<?>>();

    public AsyncImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Synchronized so the counter increment, the clearing of pendingTasks and the new submit
     * happen as one step per caller; calls for URL A and then URL B get sequences 0 and 1.
     */
    public synchronized void loadImage(String url) {
        requestId++;

        //对之前所有图片下载任务全部取消  
        Iterator<Future<?>> it = pendingTasks.iterator();
        while (it.hasNext()) {
            // cancel(false) only stops a task that has not started; a download already running
            // finishes and is then filtered by the sequence check in run().
            Future<?> task = it.next();
            //如果任务没有执行或者取消任务，将会取消此任务  
            task.cancel(false);
            it.remove();
        }
        Future<?> future = executor.submit(new ImageTask(requestId, url));
        pendingTasks.add(future);

    }

    @Override
    protected void finalize() throws Throwable {
        // Interrupts the pool threads once the loader is garbage collected, so queued and running
        // downloads stop.
        executor.shutdownNow();
        super.finalize();
    }

    /**
     * Carries the request number it was created with, so run() can compare it against loadedId
     * after the download.
     */
    private class ImageTask implements Runnable {
        long sequence;
        String url;

        public ImageTask(long sequence, String url) {
            super();
            this.sequence = sequence;
            this.url = url;
        }

        @Override
        public void run() {
            //载入图片  
            try {
                URL imageUrl = new URL(url);

                URLConnection con = imageUrl.openConnection();
                // Timeouts are in milliseconds: 2 s to connect and 3 s per read; an expiry throws,
                // is caught below, and nothing is shown.
                con.setConnectTimeout(2000);
                con.setReadTimeout(3000);
                // decodeStream returns null for data it cannot decode, and that null is passed on
                // unchanged.
                Bitmap bitmap = BitmapFactory.decodeStream(con.getInputStream());
                //如果该任务是最后一个任务那么将其显示，否则将不理会  
                if (sequence >= loadedId) {
                    // With tasks 0 and 1: if 1 finishes first, loadedId becomes 1, and task 0
                    // finishing later fails 0 >= 1 and is dropped; sendToTarget routes the bitmap
                    // to handleMessage on the main looper.
                    Message msg = handler.obtainMessage();
                    msg.obj = bitmap;
                    msg.sendToTarget();
                    //设置当前图片任务的序号的显示的序号  
                    loadedId = sequence;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
