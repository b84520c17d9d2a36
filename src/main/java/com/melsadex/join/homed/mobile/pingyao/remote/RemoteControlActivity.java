/*
 * Drives a remote-control screen: it swaps key, digit and gesture page fragments into one holder,
 * takes search text typed in a bottom popup or spoken with hold-to-talk speech recognition, and
 * shows matches in a result fragment. Volume keys are forwarded as commands to the set-top box
 * controller. A single ControlPageListener is shared by every page and the result fragment to move
 * between pages, with pageIndex, keyboardMode and voiceState as the shared state. onCreate must
 * create the speech utility before initViews builds the recognizer, and the popup must exist
 * before any result is shown or back is pressed.
 */
package com.melsadex.join.homed.mobile.pingyao.remote;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.melsadex.join.homed.util.VibrateHelper;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.DigitControlFragment;
import com.melsadex.join.homed.mobile.pingyao.control.StbController;
import com.melsadex.join.homed.mobile.pingyao.util.VoiceTextUtil;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.ToastHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**  遥控器：按键、数字、手势操作与语音/文字搜索 */
public class RemoteControlActivity extends BaseActivity {
    public final String tag = RemoteControlActivity.class.getSimpleName();
    
    private View remoteView, voiceInfoView, searchView;
    private TextView voiceIcon, voiceText, searchIcon, searchText;
    private EditText searchEdit;
    /**
     * Page shown in the fragment holder; showFragment maps 0, 1 and 2 to the key, digit and
     * gesture pages.
     */
    private int pageIndex = 0;
    private PopupWindow searchPopup;
    /**
     * When true, updateInputMode hides the edit field and shows the hold-to-talk label; when false
     * it does the reverse.
     */
    private boolean keyboardMode = false;
    /**
     * Transitions: a press from 1 or 3 that starts voice sets 2, dragging above the label while in
     * 2 sets 3, and a release from 2 or 3 goes back to 1.
     */
    private int voiceState = 1;// 按住说话，1  说话 2 取消 3

    /**
     * Handed to every page fragment and to the result fragment so they can ask the activity to
     * change what the holder shows.
     */
    public interface ControlPageListener {
        void onSwitch();

        void onBack();
    }
    VoiceType voiceType = VoiceType.search;

    /**
     * A type outside 0..2 leaves the fragment null, so the holder keeps its current page;
     * commitAllowingStateLoss lets the replace go ahead even after the activity state has been
     * saved.
     */
    private void showFragment(int type) {
        BaseFragment fragment = null;
        switch (type) {
            case 0:
                fragment = new KeyControlFragment();
                ((KeyControlFragment) fragment).setControlListener(controlListener);
                break;
            case 1:
                fragment = new DigitControlFragment();
                ((DigitControlFragment) fragment).setControlListener(controlListener);
                break;
            case 2:
                fragment = new GestureControlFragment();
                ((GestureControlFragment) fragment).setControlListener(controlListener);
                break;
            default:
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private enum VoiceType {
        search, switchchannel, key
    }

    /**
     * Request code 101 is the one startVoice uses, so only that request rechecks the permission
     * after success.
     */
    PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == 101) {
                if (!AndPermission.hasPermission(RemoteControlActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    showTip("没有录音权限，请在设置中开启");
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            showTip("没有录音权限，请在设置中开启");
        }
    };
    ControlPageListener controlListener = new ControlPageListener() {
        @Override
        public void onSwitch() {
            // Cycles through the three pages: 0 becomes 1, 1 becomes 2, and 2 (or any out-of-range
            // value) wraps to 0.
            if (pageIndex < 2 && pageIndex >= 0) {
                pageIndex++;
            } else {
                pageIndex = 0;
            }
            showFragment(pageIndex);
        }

        @Override
        public void onBack() {
            // Undoes showResult, which hid the search bar, and puts the current page back in place
            // of the result fragment.
            searchView.setVisibility(View.VISIBLE);
            showFragment(pageIndex);
        }
    };

    /**
     * Empty text is ignored; otherwise the popup is closed and the search bar hidden so the result
     * fragment has the screen. It reads searchPopup, so initSearchPopup must have run first.
     */
    private void showResult(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
        searchView.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, RemoteResultFragment.newInstance(controlListener, data)).commitAllowingStateLoss();
    }

    /**
     * With recording permission it clears the previous text and segment map, so an earlier
     * session's words are not joined to the new ones, then starts listening. The voice panel is
     * shown even when startListening returns a non-zero error code. Without permission it only
     * asks for it, so the user must press again after granting.
     */
    private void startVoice() {
        if (AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            searchText.setText("松开搜索");
            voiceState = 2;
            voiceText.setText(null);
            resultMap.clear();
            startResult = recognizer.startListening(recognizerListener);
            if (startResult != 0) {
                System.out.println("听写失败,错误码：" + startResult);
            } else {
                System.out.println("请开始说话");
            }
            showVoiceUI();
        } else {
            AndPermission.with(this).requestCode(101).permission(Manifest.permission.RECORD_AUDIO)
                    .callback(permissionListener).start();
        }

    }

    /**
     * Views are looked up before updateInputMode and initSearchPopup use them; initSearchPopup
     * also needs remoteView for its touch listener.
     */
    private void initViews() {
        searchIcon = ((TextView) findViewById(R.id.seach_icon));
        ViewStyler.styleIcon(searchIcon);
        searchText = (TextView) findViewById(R.id.search_text);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        remoteView = findViewById(R.id.remotecontrolView);
        voiceInfoView = findViewById(R.id.voiceinfo);
        searchView = findViewById(R.id.search_view);
        voiceIcon = (TextView) findViewById(R.id.voice_icon);
        voiceText = (TextView) findViewById(R.id.voice_text);
        ViewStyler.styleIcon(voiceIcon);
        updateInputMode();
        initSearchPopup();
        // Needs the speech utility created in onCreate before this runs.
        recognizer = SpeechRecognizer.createRecognizer(this, null);
        configRecognizer();
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardMode = !keyboardMode;
                searchIcon.setText(keyboardMode ? getResources().getString(R.string.icon_keybord) : getResources()
                        .getString(R.string.icon_speech));
                updateInputMode();
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchPopup();
            }
        });
        // Shows the first page, because pageIndex starts at 0.
        showFragment(pageIndex);
    }

    private void updateInputMode() {
        if (keyboardMode) {
            searchEdit.setVisibility(View.GONE);
            searchText.setVisibility(View.VISIBLE);
        } else {
            searchEdit.setVisibility(View.VISIBLE);
            searchText.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the panel to the listening icon and a "0" placeholder, which onVolumeChanged then
     * overwrites. This also clears the red cancel look left by an earlier drag-to-cancel.
     */
    private void showVoiceUI() {
        voiceInfoView.setVisibility(View.VISIBLE);
        voiceIcon.setText(getResources().getString(R.string.icon_voice));
        voiceText.setText("0");
        voiceIcon.setTextColor(getResources().getColor(R.color.color_c));
        voiceText.setTextColor(Color.WHITE);
    }

    private void showSearchPopup() {
        searchPopup.showAtLocation(remoteView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds the bottom popup with its own edit field. Pressing Enter there searches directly,
     * while a touch on the remote area copies the popup's text into searchEdit and closes the
     * popup.
     */
    public void initSearchPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.remotecontrol_search, null);
        TextView icon = (TextView) view.findViewById(R.id.icon);
        ViewStyler.styleIcon(icon);
        TextView text = (TextView) view.findViewById(R.id.text);
        final TextView edit = (EditText) view.findViewById(R.id.edit);
        edit.setFocusable(true);
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the input mode and closes the popup, so the screen shows whichever of the
                // edit field and label the new mode picks.
                keyboardMode = !keyboardMode;
                searchIcon.setText(getResources().getString(R.string.icon_keybord));
                updateInputMode();
                searchPopup.dismiss();
            }
        });
        // 初始化pop
        searchPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        /* 设置可以获取焦点 */
        searchPopup.setFocusable(true);
        /* 设置弹出动画 */
        searchPopup.setAnimationStyle(R.style.AnimBottom);
        /* 设置透明背景 */
        ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
        searchPopup.setBackgroundDrawable(background);
        searchPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event of Enter submits, and it ignores empty text. Every path
                // returns false, so the edit still gets the key event after the search is started.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (TextUtils.isEmpty(edit.getText().toString())) {
                            return false;
                        }
                        showResult(edit.getText().toString());
                        edit.setText("");
                        return false;
                    }
                }
                return false;
            }
        });
        // Returning false lets the touch carry on to remoteView's normal handling after the popup
        // is closed.
        remoteView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (searchPopup.isShowing()) {
                    String resultText = edit.getText().toString();
                    if (!TextUtils.isEmpty(resultText)) {
                        searchEdit.setText(resultText);
                        searchEdit.setSelection(resultText.length());
                    }
                    searchPopup.dismiss();
                }
                return false;
            }
        });
    }

    ToastHelper helper;

    public void showTip(String tip) {
        MessageDialog.create(106, tip).show(getSupportFragmentManager(), "autotipDialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, which creates the recognizer from this utility.
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
        setContentView(R.layout.activity_remotecontrol);
        initViews();
        helper = new ToastHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels any session still running before the recognizer is released.
        recognizer.cancel();
        recognizer.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The label's top-left corner in window coordinates sets the hold-to-talk area: a press
        // must fall below and to the right of it. The activity only sees touches that no view
        // consumed.
        int[] location = new int[2];
        searchText.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
        int endY = location[1];
        int endX = location[0];
        if (event.getAction() == MotionEvent.ACTION_DOWN && (voiceState == 1 || voiceState == 3)) {
            // With the label at (100, 1500), a press at (300, 1600) starts voice, while a press at
            // (50, 1600) does not.
            if (event.getY() > endY && event.getX() > endX) {
                startVoice();
            }
            return super.onTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP && (voiceState == 2 || voiceState == 3)) {
            searchText.setText("按住说话");
            voiceState = 1;
            recognizer.stopListening();
            voiceInfoView.setVisibility(View.GONE);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && voiceState == 2) {
            // Dragging above the label's top edge cancels the session and turns the panel red, so
            // the later release sends nothing.
            if (event.getY() < endY) {
                recognizer.cancel();
                voiceIcon.setText(getResources().getString(R.string.icon_voicecancel));
                voiceIcon.setTextColor(Color.parseColor("#B55151"));
                voiceText.setText("松开手指，取消发送");
                voiceText.setTextColor(Color.parseColor("#B55151"));
                searchText.setText("按住说话");
                voiceState = 3;
                return super.onTouchEvent(event);
            }
        }

        return super.onTouchEvent(event);
    }

    SpeechRecognizer recognizer;

    int startResult = 0;

    /**
     * Clears all earlier parameters first, so only the dictation domain, language, accent and
     * asr_ptt values set below apply.
     */
    private void configRecognizer() {
        // 清空参数
        recognizer.setParameter("params", null);
        // 设置听写领域
        recognizer.setParameter("domain", "iat");
        recognizer.setParameter("language", "zh_cn");// 设置语言
        recognizer.setParameter("accent", "mandarin ");
        recognizer.setParameter("asr_ptt", "0");
    }

    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            voiceText.setText("当前音量： " + volume);
            Log.d(tag, "返回音频数据：" + data.length);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(tag, "islast: " + isLast);
            Log.d(tag, results.getResultString());
            handleResult(results);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            System.out.println(error.getPlainDescription(true));
            if (AndPermission.hasPermission(RemoteControlActivity.this, Manifest.permission.RECORD_AUDIO)) {
                Log.i(tag, "有录音的权限");
            } else {
                Log.w(tag, "没有录音的权限");
            }
            // Code 20006 gets a tip about recording permission; any other error shows the SDK's
            // own plain description.
            if (error.getErrorCode() == 20006) {
                Log.w(tag, "启动录音失败");
                showTip("启动录音失败，请在设置开启录音权限");
            } else {
                showTip(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onBeginOfSpeech() {
        }
    };
    /**
     * Maps each result's sn to its text. Insertion order keeps the pieces in arrival order, and a
     * repeated sn overwrites its text in place.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<String, String>();

    /**
     * Runs for every partial result, not just the last one. It rebuilds the whole text and shows
     * it each time, so with sn 1 giving "ab" and sn 2 giving "cd", the result fragment first shows
     * "ab" and is then replaced by one showing "abcd".
     */
    private void handleResult(RecognizerResult results) {
        String result = results.getResultString();
        String text = VoiceTextUtil.parseResult(result);
        if (TextUtils.isEmpty(text)) {
            System.out.println("text is null");
            return;
        }
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString()); // 转成json格式  
            // optString gives an empty string when sn is absent; a parse failure leaves sn null,
            // and the text is still stored under that null key.
            sn = resultJson.optString("sn");// sn 为语音顺序标识，按顺序叠加结果得到最终文本
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultMap.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }
        System.out.println("voice:\u3000" + resultBuffer.toString());
        if (TextUtils.isEmpty(resultBuffer.toString())) {
            System.out.println("对不起，未识别到您的语音，请重试！");
        } else {
            showResult(resultBuffer.toString());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys keep the default handling.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            return super.onKeyDown(keyCode, event);
        }
        int action = 0;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            action = 596;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            action = 595;
        }
        if (action != 0) {
            new VibrateHelper(this).vibrate();
            StbController.getInstance(this).sendCommand(10103L, action);
        }
        // Returning true consumes the volume key, so the phone's own volume does not change while
        // the command goes to the box.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Closes the popup but still calls super, so one back press both closes it and performs
        // the normal back action.
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
        super.onBackPressed();
    }
}
