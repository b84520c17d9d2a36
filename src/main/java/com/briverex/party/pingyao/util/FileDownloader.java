/*
 * Downloads a URL with OkHttp into a directory on external storage and reports progress, success
 * or failure through DownloadCallback. download enqueues the request. In the response handler,
 * createDownloadDir resolves the target directory and generateFileName picks the file name, then
 * the body is streamed to disk in 1 KB chunks while a percentage is reported. Both streams are
 * closed in the finally block whatever the outcome.
 */
package com.briverex.party.pingyao.util;

import com.melsadex.join.homed.helper.TimeHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    /**
     * A single client serves every download, so its connection pool and threads are reused.
     */
    private final OkHttpClient client = new OkHttpClient();
    private static FileDownloader instance;

    private FileDownloader() {
    }

    /**
     * The instance is created on the first call and returned on every later one.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    private String createDownloadDir(String dirName) throws IOException {
        Log.i("onResponse", "reponse4");
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        // mkdirs returns false both when the directory already exists and when it cannot be
        // created; the path is returned in either case.
        if (!dir.mkdirs()) {
            Log.i("onResponse", "reponse5");
            dir.createNewFile();
            Log.i("onResponse", "reponse4");

        }
        String dirPath = dir.getAbsolutePath();
        Log.i("onResponse", "reponse3");

        return dirPath;
    }

    private String generateFileName(String url) {
        // The url argument is not used; the name depends only on the current time in seconds,
        // passed to TimeHelper, plus a .jpg suffix.
        return TimeHelper.getDateTime_d(System.currentTimeMillis() / 1000) + ".jpg";
    }

    public void download(final String url, final String dirName, final DownloadCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue runs the request on OkHttp's background threads, so every DownloadCallback
        // method is invoked off the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure, an error status and any error while writing all report through
                // onFailure.
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[1024];
                Log.i("onResponse", "reponse");
                int len = 0;
                FileOutputStream fos = null;
                Log.i("onResponse", "reponse1");

                try {
                    String dir = createDownloadDir(dirName);
                    is = response.body().byteStream();
                    // The status is checked before the file is created, so an error response
                    // writes no file and reaches onFailure through the catch.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected response code " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, which makes every
                    // reported progress value negative.
                    long total = response.body().contentLength();
                    File file = new File(dir, generateFileName(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Example: 512 of 2048 bytes gives 0.25 * 100 = 25; progress is reported
                        // after every read, so the same value can repeat.
                        int progress = (int) (sum * 1.0f / total * 100);
                        callback.onProgress(progress);
                    }
                    Log.i("onResponse", "reponse2");

                    fos.flush();
                    // Reported only after the whole body has been written and flushed.
                    callback.onSuccess();
                } catch (Exception e) {
                    Log.i("onResponse", "reponse7");
                    e.printStackTrace();
                    callback.onFailure();
                } finally {
                    try {
                        // Close errors are ignored so that the second stream is still closed.
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }

            }
        });
    }


    public interface DownloadCallback {
        void onSuccess();

        void onProgress(int progress);

        void onFailure();
    }
}
