/*
 * Keeps one app-wide WebSocket connection and posts each incoming text message as a system
 * notification. getInstance() creates the listener and starts connecting. onOpen stores the socket
 * so that close() can send a normal close. onClosing and onFailure clear the static instance, so
 * the next getInstance() builds and connects a fresh listener. That static field is the shared
 * state, and it is written both by callers and by OkHttp callbacks.
 */
package com.briverex.party.pingyao.callback;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.a.AppManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

public class ClockInSocketListener extends WebSocketListener {

    private WebSocket webSocket = null;
    private JSONObject message = null;
    private static ClockInSocketListener instance;

    /**
     * Creates and connects only when no instance is held. A call made while the socket is still
     * opening returns the same object, but its webSocket is still null, so close() on it does
     * nothing until onOpen runs.
     */
    public static ClockInSocketListener getInstance() {
        if (instance == null) {
            instance = new ClockInSocketListener();
            instance.connect();
        }
        return instance;
    }

    private void connect() {
        // A read timeout of 0 disables the timeout, so a socket that waits idle for server pushes
        // is not dropped.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder()
                        .url("")
                        .build();
        okHttpClient.newWebSocket(request, this);
        // Shutting down the executor lets the connect task already enqueued run, but this client
        // then refuses new calls; each connect() builds its own client.
        okHttpClient.dispatcher().executorService().shutdown();
    }

    public void close() {
        if (this.webSocket == null)
            return;
        // Clearing the instance before closing means a later getInstance() starts a new connection
        // instead of returning this closing one.
        instance = null;
        this.webSocket.close(1000, "主动关闭");
    }

    public void showNotification(String content) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppManager.application);
        mBuilder.setContentTitle("宝宝打卡")//设置通知栏标题
                .setContentText(content)
                .setTicker(content) //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setPriority(Notification.PRIORITY_DEFAULT) //设置该通知优先级
                .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setDefaults(Notification.DEFAULT_VIBRATE)//向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
                .setSmallIcon(R.drawable.icon_app);//设置通知小ICON
        Notification mNotification = mBuilder.build();
        // This assignment replaces any flags the builder set, leaving only auto-cancel, so a tap
        // removes the notification.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager mNotificationManager = (NotificationManager) AppManager.application.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each new message replace the previous notification rather than
        // stack beside it.
        mNotificationManager.notify(1, mNotification);
    }


    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Replies with the normal close code 1000 to finish the close handshake the server
        // started.
        webSocket.close(1000, null);
        instance = null;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        showNotification(text);
    }

    /**
     * Binary frames are ignored; only text frames produce notifications.
     */
    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // Logs and clears instance so a later getInstance() reconnects.
        t.printStackTrace();
        // The identity check keeps a failure on an old listener from discarding a newer instance
        // created after it.
        if (instance == this)
            instance = null;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // Until this callback runs, close() has no socket to close.
        this.webSocket = webSocket;
    }
}
