/*
 * Manual test screen for the chat socket: buttons send open-room, close-room, content and
 * show/hide-channel actions through ChatActionReporter for the current roomId, and incoming
 * MessageEvent posts are appended to a scrolling text view. roomId starts from a fixed default, is
 * replaced by the signed-in user's room when loadSelfRoomId's response arrives, and is overwritten
 * by the room field whenever enter or exit is pressed with that field filled in.
 */
package com.melsadex.join.mobile.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogUtil;

import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.event.MessageEvent;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.message.ChatActionReporter;
import com.squareup.otto.Subscribe;

import java.util.Random;

public class WebSocketTestActivity extends BaseActivity {

    private TextView messageText;
    private Button enterButton;
    private Button exitButton;
    private Button startLiveButton;
    private Button sendButton;
    private Button closeLiveButton;
    private Button hideDanmuButton;
    private Button showDanmuButton;
    private EditText roomIdEdit;
    private EditText userIdEdit;
    private EditText operateTypeEdit;
    private Button operateButton;

    /**
     * Shared by every button; whichever of the default, the profile response or the room field
     * wrote it last wins.
     */
    private String roomId = "4208000029"; //房间号
    private String testTag = "websocketTest";


    /**
     * Asks for the user's own profile (type 0, empty user id) and switches the screen to that
     * room; a null body leaves roomId unchanged.
     */
    private void loadSelfRoomId() {
        LiveApi.getInstance().getUserInfo(0, "", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    UserInfoObject config = new GsonBuilder().create().fromJson(json, UserInfoObject.class);
                    roomId = String.valueOf(config.getRoomId());
                    messageText.setText("获取个人信息成功,房间号是：" + roomId);
                }
            }
        });
    }

    private void initViews(){
        messageText = (TextView) findViewById(R.id.message);
        enterButton = (Button) findViewById(R.id.btn_enter);
        exitButton = (Button) findViewById(R.id.btn_exit);
        sendButton = (Button) findViewById(R.id.btn_send);
        hideDanmuButton = (Button) findViewById(R.id.btn_danmu_hide);
        showDanmuButton = (Button) findViewById(R.id.btn_danmu_show);

        // Lets the growing message log scroll inside its TextView.
        messageText.setMovementMethod(ScrollingMovementMethod.getInstance());

        roomIdEdit = (EditText) findViewById(R.id.et_roomid);
        userIdEdit = (EditText) findViewById(R.id.et_userid);
        userIdEdit.setText("50010279");

        operateTypeEdit = (EditText) findViewById(R.id.et_operate_type);
        operateButton = (Button) findViewById(R.id.btn_operate);
        closeLiveButton = (Button) findViewById(R.id.btn_closelive);
        startLiveButton = (Button) findViewById(R.id.btn_startlive);


    }

    private void bindListeners(){
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field keeps the current roomId, and a filled one stays in effect for
                // later send and channel actions; e.g. entering 123 and pressing enter makes send
                // target 123.
                if(!TextUtils.isEmpty(roomIdEdit.getText().toString())){
                    roomId = roomIdEdit.getText().toString();
                }
                ChatActionReporter.getInstance().openRoom(roomId);
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(roomIdEdit.getText().toString())) {
                    roomId = roomIdEdit.getText().toString();
                }
                ChatActionReporter.getInstance().closeRoom(roomId);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The random number from 0 to 9999 makes each test message easy to tell apart in
                // the log.
                int randomNumber = new Random().nextInt(10000);
                ChatActionReporter.getInstance().sendContent(roomId, "来自 RoomID:" + roomId + "，Random Number:" + randomNumber);
            }
        });

        hideDanmuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActionReporter.getInstance().hideChannel(roomId);
            }
        });

        showDanmuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActionReporter.getInstance().showChannel(roomId);
            }
        });


        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = userIdEdit.getText().toString();
                String operateType = operateTypeEdit.getText().toString();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_websocket_test);

        // Views are looked up before listeners are bound and before the profile request, whose
        // response writes to messageText.
        initViews();
        bindListeners();
        loadSelfRoomId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * An Otto subscriber, so it receives MessageEvent posts only while this activity is registered
     * on the bus; each message is logged and appended as a new line, so the text keeps growing.
     */
    @Subscribe
    public void setContent(MessageEvent msg) {
        LogUtil.debug("来自websocket的消息：messagetype:" + msg.getType() + " content:" + msg.getContent());
        String content = messageText.getText().toString();
        content += "\n来自websocket的消息：messagetype:" + msg.getType() + " content:" + msg.getContent();
        messageText.setText(content);
    }

}
