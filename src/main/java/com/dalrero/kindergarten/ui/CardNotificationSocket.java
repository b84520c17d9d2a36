/*
 * Keeps one shared WebSocket connection that receives check-in messages for a user and turns each
 * text message into a status-bar notification. getInstance creates the instance and opens the
 * connection on first use. onOpen stores the socket, which close() needs. close(), onClosing and
 * onFailure each clear the static instance, so the next getInstance call connects again. Each text
 * frame is parsed as JSON into a CardNotification and shown, while binary frames are only logged.
 */
package com.dalrero.kindergarten.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.application.App;
import com.dalrero.kindergarten.bean.CardNotification;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

public class CardNotificationSocket extends WebSocketListener {
    private static CardNotificationSocket instance;
    private WebSocket webSocket = null;
    private JSONObject pendingJson = null;

    /**
     * The userId is used only when no instance exists; while one is alive, later calls return it
     * unchanged whatever id they pass.
     */
    public static CardNotificationSocket getInstance(int userId) {
        if (instance == null) {
            instance = new CardNotificationSocket();
            instance.connect(userId);
        }
        return instance;
    }

    private void connect(int userId) {
        // In OkHttp a read timeout of zero disables the timeout, so an idle connection waiting for
        // server pushes is not dropped.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        // The user id is appended as the id query parameter, and this object receives all the
        // socket callbacks.
        client.newWebSocket(new Request.Builder().url(AppConfig.socketUrl + "?id=" + userId).build(), this);
        // Shut down the client's executor
        client.dispatcher().executorService().shutdown();
    }

    public void close() {
        // webSocket is set only in onOpen, so before the connection opens this call does nothing
        // and the instance is kept.
        if (webSocket == null) {
            return;
        }
        instance = null;
        // 1000 is the normal-closure code of the WebSocket protocol.
        webSocket.close(1000, "主动关闭");
        Log.e("CardSocketListener", "关闭成功");
    }

    public void showCardNotification(String jsonMsg) {
        Gson gson = new GsonBuilder().create();
        CardNotification model = gson.fromJson(jsonMsg, CardNotification.class);
        // Nothing is shown when the JSON maps to null or carries no user name.
        if (model == null) {
            return;
        }
        if (TextUtils.isEmpty(model.userName)) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.appContext);
        builder
                // 设置状态栏的通知图标
                .setSmallIcon(R.drawable.app_icon)
                // 设置通知标题
                .setContentTitle("宝宝打卡")
                // 设置通知内容
                .setContentText(model.userName + "打卡成功:" + model.checkTime)
                // 设置在状态栏上的通知内容
                .setTicker(model.userName + "打卡成功:" + model.checkTime)
                // 通知产生的时间，会在通知信息里显示
                .setWhen(System.currentTimeMillis())
                // 设置该通知优先级
                .setPriority(Notification.PRIORITY_DEFAULT)
                // true将会让通知一直存在并且不能删除
                .setOngoing(false)
                // 振动
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        Notification notification = builder.build();
        // 点击通知后自动清除
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the fixed id 1, each new check-in replaces the previous notification instead of
        // adding another.
        notificationManager.notify(1, notification);
    }

    // Close callback: closes the socket and drops the instance
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        instance = null;
        Log.e("CardSocketListener", "Close:" + code + reason);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        Log.e("CardSocketListener", "onMessage---" + bytes.utf8());
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Log.e("CardSocketListener", "onMessage---" + text);
        showCardNotification(text);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        t.printStackTrace();
        // Clearing instance lets the next getInstance call open a fresh connection after a
        // failure.
        instance = null;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.e("CardSocketListener", "onOpen" + response.code());
        this.webSocket = webSocket;
    }
}
