/*
 * Wraps a KSYStreamer so callers can push live camera video and audio to one URL. The constructor
 * builds and configures the streamer once. The info and error listeners turn SDK events into empty
 * messages on the caller's Handler. Recovery from encoder, sync and connection errors calls
 * stopStreaming, may change the encode method, and then posts startStreaming on a private Handler
 * after a delay. The public control methods and the listeners share the streaming, cameraReady and
 * released flags, and once release has run startStreaming refuses to start. onPause swaps the
 * camera preview for a still background image, and onResume swaps it back.
 */
package com.melsadex.join.mobile.live.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceView;

import cn.melsadex.android.util.LogUtil;

import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.ksyun.CameraHintView;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.util.device.DeviceInfo;
import com.ksyun.media.streamer.util.device.DeviceInfoTools;

/**
 * 直播推流器
 * 对金山推流sdk封装
 */
public class LiveStreamer implements StreamControl {
    KSYStreamer streamer;//推流的核心对象
    /**
     * The constructor casts its SurfaceView argument to this type, so passing a SurfaceView that
     * is not a GLSurfaceView makes the constructor throw ClassCastException.
     */
    GLSurfaceView previewView;//推流音视频渲染view

    Context context;
    CameraHintView hintView;
    int cameraFacing;                                       //前置还是后置
    String url;
    /**
     * Receives the empty status messages sent from both listeners; it may be null, in which case
     * every send is skipped.
     */
    private Handler callbackHandler;

    private Bitmap backgroundBitmap;                            //画面资源
    private Handler handler;                                    //用于延时重新推流

    /**
     * startStreaming sets it and stopStreaming clears it; an error while SDK auto-restart is
     * enabled also clears it.
     */
    private boolean streaming = false;                          //推流标志
    /**
     * Set when the SDK reports camera init done and cleared on the first stream-open success after
     * that, so the connect-failure branches can tell whether a stream has opened since the camera
     * came up.
     */
    private boolean cameraReady = false;                        //相机初始就绪标志
    private int videoWidth = 360;
    private int videoHeight = 640;
    /**
     * Once true it stays true, and startStreaming checks it, so retries posted before release do
     * nothing.
     */
    private boolean released = false;

    /**
     * Stores the arguments and then calls initStreamer, so the streamer, both listeners and the
     * background image are all set up before the constructor returns; url and cameraFacing are
     * applied only there.
     */
    public LiveStreamer(Context context, SurfaceView previewView, CameraHintView hintView, int cameraFacing, String url, Handler callbackHandler) {
        this.context = context;
        this.previewView = (GLSurfaceView) previewView;
        this.hintView = hintView;
        this.cameraFacing = cameraFacing;
        this.url = url;
        this.callbackHandler = callbackHandler;
        initStreamer();
    }

    /**
     * @discuss 设置camera反闪参数
     */
    private void applyAntibanding() {
        // The parameters are read, only antibanding is changed, and the whole set is written back,
        // so the other camera settings are kept; when null is returned nothing is applied.
        Camera.Parameters parameters = streamer.getCameraCapture().getCameraParameters();
        if (parameters != null) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
            streamer.getCameraCapture().setCameraParameters(parameters);
        }
    }

    /**
     * These record which encoders have failed during this object's life and are never reset, so
     * once both are set every further fallback lands on mode 1.
     */
    private boolean hwEncodeFailed;
    private boolean swEncodeFailed;

    /**
     * @discuss 编码出错时切换编码模式（2：硬编，3：软编，1：软编兼容）
     */
    private void fallbackEncodeMethod() {
        // Example trace: hardware (2) fails first and switches to software (3); if software then
        // fails, hwEncodeFailed is already true, so mode 1 is chosen. Any other current method,
        // including 1, matches no case and is left unchanged.
        int method = streamer.getVideoEncodeMethod();
        switch (method) {
            case 2:
                hwEncodeFailed = true;
                if (swEncodeFailed) {
                    streamer.setEncodeMethod(1);
                    LogUtil.warn("Homed_Streamer", "Got HW encoder error, switch to SOFTWARE_COMPAT mode");
                } else {
                    streamer.setEncodeMethod(3);
                    LogUtil.warn("Homed_Streamer", "Got HW encoder error, switch to SOFTWARE mode");
                }
                break;
            case 3:
                swEncodeFailed = true;
                if (hwEncodeFailed) {
                    streamer.setEncodeMethod(1);
                    LogUtil.warn("Homed_Streamer", "Got SW encoder error, switch to SOFTWARE_COMPAT mode");
                } else {
                    streamer.setEncodeMethod(2);
                    LogUtil.warn("Homed_Streamer", "Got SW encoder error, switch to HARDWARE mode");
                }
                break;
        }
    }

    /**
     * Code 1000, logged as camera init done, applies antibanding, sets cameraReady and sends
     * message 2. Code 0, logged as stream opened, sends message 4 only while cameraReady is set
     * and then clears it, so message 4 goes out at most once per camera init.
     */
    private KSYStreamer.OnInfoListener infoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            switch (what) {
                case 0:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                    LogUtil.debug("Homed_Streamer", "推流成功");
                    if (cameraReady) {
                        cameraReady = false;
                        if (callbackHandler != null)
                            callbackHandler.sendEmptyMessage(4);
                    }
                    break;
                case 1000:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_CAMERA_INIT_DONE");
                    LogUtil.debug("Homed_Streamer", "推流初始化完成");
                    applyAntibanding();
                    cameraReady = true;
                    if (callbackHandler != null)
                        callbackHandler.sendEmptyMessage(2);
                    break;
                case 3001:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                    break;
                case 3002:
                    // Integer division drops the remainder, so for example msg1 = 650500 is logged
                    // as 650.
                    LogUtil.debug("Homed_Streamer", "BW raise to " + msg1 / 1000 + "kbps");
                    break;
                case 3003:
                    LogUtil.debug("Homed_Streamer", "BW drop to " + msg1 / 1000 + "kpbs");
                    break;
                case 1:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_OPEN_FILE_SUCCESS");
                    break;
                default:
                    LogUtil.debug("Homed_Streamer", "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                    break;
            }
        }
    };

    private int retryCount = 0;
    /**
     * Two switches run on every error: the first only logs, and the second decides recovery. Each
     * retry path calls stopStreaming and then posts startStreaming on the private handler, after
     * 1000 ms for the audio/video sync error and 3000 ms elsewhere.
     */
    private KSYStreamer.OnErrorListener errorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            // 具体错误直接打印
            switch (what) {
                case -2001:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                    LogUtil.debug("Homed_Streamer", "摄像头未知错误");
                    break;
                case -2005:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                    LogUtil.debug("Homed_Streamer", "录音开启未知错误");
                    break;
                case -2002:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                    LogUtil.debug("Homed_Streamer", "打开摄像头失败");
                    break;
                case -2003:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                    LogUtil.debug("Homed_Streamer", "录音开启失败");
                    break;
                case -2006:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                    LogUtil.debug("Homed_Streamer", "系统Camera服务进程退出");
                    break;
                case -2007:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                    LogUtil.debug("Homed_Streamer", "Camera was disconnected due to use by higher priority user.");
                    break;
                case -1008:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                    LogUtil.debug("Homed_Streamer", "音频初始化失败");
                    break;
                case -1004:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                    LogUtil.debug("Homed_Streamer", "编码器初始化失败");
                    break;
                case -1011:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                    LogUtil.debug("Homed_Streamer", "音频编码失败");
                    break;
                case -1003:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                    LogUtil.debug("Homed_Streamer", "视频编码失败");
                    break;
                case -1009:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                    LogUtil.debug("Homed_Streamer", "推流地址域名解析失败");
                    break;
                case -1006:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_ERROR_CONNECT_FAILED");
                    LogUtil.debug("Homed_Streamer", "网络连接失败，无法建立连接");
                    break;
                case -1007:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                    LogUtil.debug("Homed_Streamer", "网络连接断开");
                    break;
                case -1010:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                    LogUtil.debug("Homed_Streamer", "跟RTMP服务器完成握手后,向{" + url + "}推流失败");
                    break;
                case -2004:
                    LogUtil.debug("Homed_Streamer", "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                    LogUtil.debug("Homed_Streamer", "音视频采集pts差值超过 " + msg1 + "ms");
                    break;
                default:
                    LogUtil.debug("Homed_Streamer", "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                    LogUtil.debug("Homed_Streamer", "未知错误 what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                    break;
            }
            switch (what) {
                // 无需处理
                case -4004:
                case -4003:
                case -4002:
                case -4001:
                case -4000:
                    break;

                // 摄像头错误
                case -2006:
                case -2001:
                case -2002:
                case -2007:
                    // Camera failures stop the preview and send message 10, but they neither stop
                    // the stream nor schedule a retry.
                    streamer.stopCameraPreview();
                    if (callbackHandler != null)
                        callbackHandler.sendEmptyMessage(10);
                    break;

                // 录音错误
                case -2003:
                case -2005:
                    break;

                // 音视频不同步，停止后1秒重新推流
                case -2004:
                    LogUtil.debug("Homed_Streamer", "音视频采集pts差值超过 " + msg1 + "ms");
                    // The stream is stopped first so that the delayed startStreaming opens a fresh
                    // stream; that retry returns early if release has run in the meantime.
                    stopStreaming();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startStreaming();
                        }
                    }, 1000);
                    break;

                case -1010:
                case -1006:
                    // If cameraReady is still true, no stream-open success has arrived since
                    // camera init, so message 5 is sent; otherwise message 16 is sent. These
                    // failures send a message but schedule no retry.
                    if (cameraReady) {
                        if (callbackHandler != null)
                            callbackHandler.sendEmptyMessage(5);
                    } else {
                        if (callbackHandler != null)
                            callbackHandler.sendEmptyMessage(16);
                    }
                    break;
                case -1009:
                    if (cameraReady) {
                        if (callbackHandler != null)
                            callbackHandler.sendEmptyMessage(5);
                    } else {
                        if (callbackHandler != null)
                            callbackHandler.sendEmptyMessage(16);
                    }
                    break;
                // A broken connection sends message 17 first and then reconnects after 3 seconds.
                case -1007:
                    if (callbackHandler != null)
                        callbackHandler.sendEmptyMessage(17);
                    stopStreaming();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startStreaming();
                        }
                    }, 3000);
                    break;
                // 视频编码错误，切换编码模式后重新推流
                case -1004:
                case -1003:
                    // The encode method is switched before stopping, so the retry three seconds
                    // later uses the new encoder; each repeated encoder error moves it again
                    // through fallbackEncodeMethod.
                    fallbackEncodeMethod();
                    stopStreaming();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startStreaming();
                        }
                    }, 3000);
                    break;
                default:
                    // With SDK auto-restart on, only the flag is cleared and the SDK reconnects on
                    // its own; without it, the same stop-then-retry-after-3-seconds path as the
                    // broken-connection case runs.
                    if (streamer.getEnableAutoRestart()) {
                        // 如果已设置自动重新连接，不做任何操作，等待其自行重连
                        streaming = false;
                        break;
                    }
                    // 不支持断线重连的形况下才要主动停止
                    stopStreaming();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startStreaming();
                        }
                    }, 3000);
                    break;
            }
        }
    };

    @Override
    public void startStreaming() {
        // Delayed retries from the error listener can fire after release, and this check keeps
        // them from touching a released streamer.
        if (released) {
            LogUtil.info("Homed_Streamer", "haven release,不推流");
            return;
        }
        LogUtil.info("startStream 推流");
        streamer.startStream();
        // The flag is set as soon as the start is requested, before any stream-open info arrives,
        // so isStreaming reports the request rather than a confirmed connection.
        streaming = true;
    }

    @Override
    public void onPause() {
        LogUtil.info("Homed_Streamer", "onPause ");
        streamer.onPause();
        // The camera preview is stopped and image capture of the background bitmap starts in its
        // place; if decoding produced null, no image capture starts.
        streamer.stopCameraPreview();
        if (backgroundBitmap != null)
            streamer.startImageCapture(backgroundBitmap);
    }

    @Override
    public void onResume() {
        LogUtil.info("Homed_Streamer", "onResume");
        // This reverses onPause: image capture is stopped before the camera preview restarts, and
        // the streamer is resumed last.
        streamer.stopImageCapture();
        streamer.startCameraPreview();
        streamer.onResume();
    }

    @Override
    public boolean isStreaming() {
        return streaming;
    }

    @Override
    public void switchCamera() {
        streamer.switchCamera();
    }

    @Override
    public void release() {
        LogUtil.debug("Homed_Streamer", "release 释放连接");
        // The flag is set before anything else, so any retry already queued on handler sees it and
        // returns.
        released = true;
        handler.removeCallbacks(null);
        streamer.release();
    }

    /**
     * The constructor calls this; calling it again would build a second KSYStreamer and Handler
     * and overwrite both fields.
     */
    public void initStreamer() {
        // Decoded once here and kept for onPause; decodeResource returns null when the resource
        // cannot be decoded, and onPause checks for that.
        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.background_multi_screen);
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread with a Looper; the error listener's delayed retries run on that thread.
        handler = new Handler();

        // 通过KSYStreamer初始化推流对象
        streamer = new KSYStreamer(context);
        streamer.setDisplayPreview(previewView);
        streamer.setCameraFacing(cameraFacing);
        streamer.setUrl(url);

        streamer.setPreviewResolution(2);
        streamer.setTargetResolution(1);

        // Capture and output both run at 15 frames per second.
        streamer.setPreviewFps(15);
        streamer.setTargetFps(15);
        streamer.setVideoKBitrate(600, 800, 400);

        streamer.setAudioSampleRate(44100);
        streamer.setAudioKBitrate(48);

        streamer.setIFrameInterval(2);

        // 硬编码能力检测
        DeviceInfo deviceInfo = DeviceInfoTools.getInstance().getDeviceInfo();
        // Hardware encoding (2) is chosen when the device info reports H.264 encode support or the
        // API level is at least 18; otherwise software (3) is used. Without device info only the
        // API level decides. fallbackEncodeMethod later moves away from this starting method on
        // encoder errors.
        if (deviceInfo != null) {
            LogUtil.debug("Homed_Streamer", "deviceInfo:" + deviceInfo.printDeviceInfo());
            // 通过device info判断硬编码器是否支持
            if (deviceInfo.encode_h264 == 1 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) //API18
                streamer.setEncodeMethod(2);
            else
                streamer.setEncodeMethod(3);
        } else { //try to support hardware codec, just 4 API18
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                streamer.setEncodeMethod(2);
            else
                streamer.setEncodeMethod(3);
        }
        streamer.setRotateDegrees(0);

        // Touch handling on the preview is installed only when a hint view is given; the helper is
        // bound to the streamer's camera capture, so touches on the preview act on that camera.
        if (hintView != null) {
            CameraTouchHelper mCameraTouchHelper = new CameraTouchHelper();
            mCameraTouchHelper.setCameraCapture(streamer.getCameraCapture());
            previewView.setOnTouchListener(mCameraTouchHelper);
            mCameraTouchHelper.setCameraHintView(hintView);
        }

        // 关闭统计信息上报
        streamer.setEnableStreamStatModule(false);
        // Both listeners are field initialisers, which run before the constructor body, so they
        // are already non-null when attached here.
        streamer.setOnInfoListener(infoListener);
        streamer.setOnErrorListener(errorListener);

    }

    /**
     * Both callers and the error listener's retry paths use this; it clears streaming but does not
     * cancel retries already posted to handler.
     */
    public void stopStreaming() {
        LogUtil.info("Homed_Streamer", "stopStream 停止推流");
        streamer.stopStream();
        streaming = false;
    }
}
