/*
 * Uploads one local image file to a URL as a multipart/form-data POST on a newly started thread,
 * then reports the server's reply through UploadCallback. uploadImage returns at once. The worker
 * writes one form part, streams the file into it in 1024-byte chunks, and reads the whole response
 * body into a string for onSuccess. Any exception along the way goes to onFailure instead, and
 * both callbacks run on the worker thread.
 */
package com.melsadex.join.mobile.live.api;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.melsadex.android.util.LogUtil;

public class ImageUploader {

    private static String TAG = "UploadFileUtil";
    /**
     * Passing a null callback is allowed; both calls to it are null-checked.
     */
    public interface UploadCallback{
        void onSuccess(String result);
        void onFailure(Exception e);
    }
    public static void uploadImage(final String picPath,final String url, final UploadCallback callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                LogUtil.info(TAG,"上传图片开始");

                HttpURLConnection httpUrlConnection = null;
                try {
                    URL uploadUrl = new URL(url);

                    httpUrlConnection = (HttpURLConnection) uploadUrl
                            .openConnection();

                    httpUrlConnection.setDoInput(true);
                    httpUrlConnection.setDoOutput(true);

                    httpUrlConnection.setUseCaches(false);

                    httpUrlConnection.setRequestMethod("POST");

                    httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");

                    httpUrlConnection.setRequestProperty("Charset", "UTF-8");
                    String BOUNDARY = "AaB03x"; //数据分隔线
                    httpUrlConnection.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + BOUNDARY);

                    // Getting the output stream connects, so every request property has to be set
                    // before this line.
                    DataOutputStream outStream = new DataOutputStream(httpUrlConnection.getOutputStream());
                    outStream.writeBytes("--" + BOUNDARY + "\r\n");
                    // The part is always named file1 with file name newimage.jpg, whatever picPath
                    // holds.
                    outStream.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\"newimage.jpg\"" + "\r\n");
                    outStream.writeBytes("Content-Type:image/jpg"); // 表示下面是文件内容
                    // These two CRLFs end the Content-Type header and add the blank line that
                    // separates part headers from the file bytes.
                    outStream.writeBytes("\r\n" + "\r\n");
                    // 把所有文件内容写入
                    FileInputStream fis = new FileInputStream(picPath);
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file; only len bytes of each chunk are written, so
                    // a short final chunk is not padded.
                    while ((len = fis.read(buf)) != -1) {
                        outStream.write(buf, 0, len);
                    }
                    outStream.writeBytes("\r\n"); // 添加文件结束
                    // 写数据结束标志
                    outStream.writeBytes("--" + BOUNDARY + "--" + "\r\n");

                    fis.close();
                    outStream.flush();

                    InputStream is = httpUrlConnection.getInputStream();
                    int ch;
                    StringBuilder b = new StringBuilder();
                    // Each byte read becomes one char of the result string.
                    while ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    }
                    long end = System.currentTimeMillis();
                    LogUtil.debug(TAG, "上传成功 total time:"+(end-start));
                    if(null != callback)
                        callback.onSuccess(b.toString());
                    outStream.close();
                } catch (Exception e) {
                    if(null != callback)
                        callback.onFailure(e);
                    LogUtil.error(TAG, "上传失败"+e);
                }

            }
        }).start();


    }


}
