/*
 * Shows a title-less dialog whose text and buttons depend on a mode code. A create overload stores
 * the mode and any message text in static fields and returns a new instance. When the view is
 * built, initViews binds the widgets, hides the button bar for modes 106 and 107, and calls the
 * show method for that mode. A button press dismisses the dialog and reports 102, 103 or 104 to a
 * static listener, unless a show method has replaced that button's listener. Mode, texts, widgets
 * and listener are all static, so each create call or view inflation overwrites what an earlier
 * dialog stored.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.AccountRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;

public class MessageDialog extends DialogFragment {

	// 对话框类型：101 无网络，103 登录失效，104 提示登录，105 消息，106 自动消失的消息，107 CharSequence 消息
	public static int mode = 100;
	/**
	 * Read only by mode 107; modes 105 and 106 read the String message instead.
	 */
	public static CharSequence charMessage;
	public static String message = "";
	/**
	 * Every create overload overwrites this, so it refers only to the newest dialog.
	 */
	private static MessageDialog instance;
	/**
	 * Static, so these refer to the widgets of whichever dialog ran initViews last.
	 */
	private static TextView contentView;
	private static Button leftButton;
	private static Button centerButton;
	private static Button rightButton;
	/**
	 * Static as well, so a listener set on one dialog stays in effect for dialogs created later
	 * until it is replaced.
	 */
	private static OnIndexChangedListener clickListener;
	/**
	 * Created in initViews, so dismissDelayed works only once the view exists.
	 */
	private Handler dismissHandler;
	private View bottomView;
	
	public MessageDialog() {
	}
	
	/**
	 * Leaves message and charMessage unchanged, so use the overloads that take text for modes 105
	 * to 107.
	 */
	public static MessageDialog create(int mod) {
		instance = new MessageDialog();
		mode = mod;
		return instance;
	}
	
	/**
	 * For modes 105 and 106, which read message.
	 */
	public static MessageDialog create(int mod, String msg) {
		instance = new MessageDialog();
		mode = mod;
		message = msg;
		return instance;
	}
	
	/**
	 * For mode 107, which reads charMessage.
	 */
	public static MessageDialog create(int mod, CharSequence msg) {
		instance = new MessageDialog();
		mode = mod;
		charMessage = msg;
		return instance;
	}
	
	// 点击结果：左 102，中 103，右 104，其他 101
	View.OnClickListener buttonListener = new View.OnClickListener() {
		
		// The dialog is dismissed before the listener is called, and a click from any other view
		// id reports 101.
		@Override
		public void onClick(View v) {
			int index = 101;
			switch (v.getId()) {
			case R.id.dialog_left:
				index = 102;
				break;
			case R.id.dialog_center:
				index = 103;
				break;
			case R.id.dialog_right:
				index = 104;
				break;

			default:
				break;
			}
			MessageDialog.this.dismiss();
			if(clickListener != null)
				clickListener.onIndexChanged(index);
		}
	};
	
	/**
	 * Must run before any show or set method, because they use the static widgets and the handler
	 * assigned here.
	 */
	private void initViews(View view) {
        System.out.println("MessageDialog,initUI");
		contentView =  (TextView) view.findViewById(R.id.dialog_content);
        leftButton =  (Button) view.findViewById(R.id.dialog_left);
        centerButton =  (Button) view.findViewById(R.id.dialog_center);
        rightButton =  (Button) view.findViewById(R.id.dialog_right);
        leftButton.setOnClickListener(buttonListener);
        centerButton.setOnClickListener(buttonListener);
        rightButton.setOnClickListener(buttonListener);
        bottomView = view.findViewById(R.id.dialog_bottom);
        // Modes 106 and 107 show only text, so the button bar is removed from the layout.
        if(mode != 106 && mode != 107) {
        	bottomView.setVisibility(View.VISIBLE);
        } else {
        	bottomView.setVisibility(View.GONE);
        }
        
		dismissHandler = new Handler() {
        	
        	public void handleMessage(Message msg) {
        		// A delayed dismiss fires only if the dialog is still visible, so one the user
        		// already closed is left alone; dismissAllowingStateLoss avoids the exception
        		// plain dismiss throws after state is saved.
        		if(msg.what == 1 && isVisible()) {
        			dismissAllowingStateLoss();
        		}
        		super.handleMessage(msg);
        	};
        };

        // Mode 102 and any unknown code fall to the default and keep the layout's own texts.
        switch (mode) {
        
        case 100:
        default:
        	break;
        case 101:
        	showNoInternet();
        	break;
        case 103:
        	showTokenError();
        	break;
        case 106:
        	showMessageThenDismiss();
        	break;
        case 105:
        	showMessage();
        	break;
        case 107:
        	showCharMessage();
        	break;
        case 104:
        	showLoginPrompt();
        	break;
        }
	}
	
	/**
	 * Only the center button shows; it keeps buttonListener, so pressing it reports 103.
	 */
	public void showNoInternet() {
		setTexts(getResources().getString(R.string.error_no_internet), null, getResources().getString(R.string.sure), null);
		setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
	}
	
	/**
	 * The first argument applies to the content text, the other three to the left, center and
	 * right buttons in that order.
	 */
	public void setButtonVisibility(int content, int left, int center, int right) {
        contentView.setVisibility(content);
        leftButton.setVisibility(left);
        centerButton.setVisibility(center);
        rightButton.setVisibility(right);
	}
	
	/**
	 * Pending dismisses are cleared first, so calls restart the countdown instead of stacking:
	 * 1000 followed by 500 dismisses 500 ms after the second call.
	 */
	public void dismissDelayed(long time) {
		dismissHandler.removeMessages(1);
		dismissHandler.sendEmptyMessageDelayed(1, time);
	}
	
	public void setClickListener(OnIndexChangedListener listener) {
		clickListener = listener;
	}
	
	/**
	 * Used for mode 107's CharSequence; a null button text shows as empty.
	 */
	public void setTexts(CharSequence content, String ltext, String ctext, String rtext) {
        contentView.setText(content);
        leftButton.setText(ltext);
        centerButton.setText(ctext);
        rightButton.setText(rtext);
	}
	
	/**
	 * Chosen over the CharSequence overload whenever content is typed as String.
	 */
	public void setTexts(String content, String ltext, String ctext, String rtext) {
        contentView.setText(content);
        leftButton.setText(ltext);
        centerButton.setText(ctext);
        rightButton.setText(rtext);
	}
	
	/**
	 * The left button opens LoginActivity. The right button continues as a guest: it clears the
	 * preferences, sets the stored account's status to 0 and marks the user logged out.
	 */
	public void showTokenError() {
    	setTexts(getResources().getString(R.string.error_token_error), "马上登陆", null, "游客身份");
    	setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
    	// Replacing buttonListener means clicks on this button are no longer reported to
    	// clickListener.
    	leftButton.setOnClickListener(null);
    	leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   			startActivity(intent);
	   			dismiss();
			}
		});
    	rightButton.setOnClickListener(null);
    	rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences preferences = getActivity().getSharedPreferences(
						AppConfig.preferencesName, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				// clear removes every key in this preferences file, not only login data; commit
				// writes synchronously.
				editor.clear();
				editor.commit();
				// The account is looked up by the current user id as a string; if none is stored,
				// only preferences and login state change.
				AccountRecord ar = dbHelper.getInstance(getActivity()).getAccount("" + AppConfig.userId);
				if (ar != null) {
					ar.setStatus(0);
					dbHelper.getInstance(getActivity()).updateAccount(ar);
				}
				AppConfig.updateLoginState(getActivity(), false);
				dismiss();
			}
		});
    }
	
	/**
	 * Same two-button layout as showTokenError, but the right button only dismisses and keeps
	 * stored login data.
	 */
	public void showLoginPrompt() {
		setTexts(getResources().getString(R.string.dialog_login), "立即登录", "", "继续浏览");
    	setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
    	leftButton.setOnClickListener(null);
    	leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   			startActivity(intent);
	   			dismiss();
			}
		});
    	rightButton.setOnClickListener(null);
    	rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Reads message, so the dialog must come from the String overload; the center button reports
	 * 103 through buttonListener.
	 */
	public void showMessage() {
		setTexts(message, null, getResources().getString(R.string.sure), null);
    	setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
	}
	
	/**
	 * No buttons and no bottom bar; the dialog closes itself one second after the view is built.
	 */
	public void showMessageThenDismiss() {
		setTexts(message, null, null, null);
    	setButtonVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
    	scheduleDismiss();
	}
	
	/**
	 * There is no timer and no visible button, so closing it is left to the caller or to
	 * cancelling the dialog.
	 */
	public void showCharMessage() {
		setTexts(charMessage, null, null, null);
    	setButtonVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
	}
	
	public void scheduleDismiss() {
		dismissDelayed(1000);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Removes the title bar; set here so it takes effect before the dialog is built.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		 System.out.println("MessageDialog,onCreateView");
	    // attachToRoot is false because the fragment attaches the returned view itself.
	    View v = inflater.inflate(R.layout.dialog_message, container, false);
	    initViews(v);
		return v;
	}
	
	
}
