/*
 * Shows a bottom popup with a text box and a send control for posting a comment on an item,
 * optionally tied to an existing comment id. Input is capped at 200 trimmed characters: the text
 * before each edit is remembered, and a handler puts it back when an edit goes over the cap.
 * Submitting by the send control or the Enter key checks the text and posts it as JSON to the
 * score/comment service. A zero "ret" notifies the ReloadListener and dismisses the popup; every
 * other outcome shows a failure dialog and leaves the popup open.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPopupWindow2 extends PopupWindow {
	private FragmentActivity activity;
	private ReloadListener listener;
	private EditText inputView;
	private TextView sendView;
	/**
	 * Text as it was just before the latest edit; beforeTextChanged writes it and restoreHandler
	 * puts it back when an edit goes over the limit.
	 */
	private String previousText;
	
	/**
	 * Restores previousText on message 1. Sending a message instead of calling setText inside
	 * onTextChanged lets the current edit finish before the text is replaced.
	 */
	private Handler restoreHandler;
	private Handler focusHandler;
	/**
	 * Last trimmed text read from the input when a submit was triggered.
	 */
	private String comment;
	private String commentId;
	private String itemId;

	/**
	 * id is the item the comment belongs to. commentId may be empty, in which case no commentid
	 * field is sent. listener may be null.
	 */
	public CommentPopupWindow2(final FragmentActivity activity, final String id,final String commentId, ReloadListener listener) {
		super(activity);
		
		this.activity = activity;
		this.itemId = id;
		this.commentId = commentId;
		this.listener = listener;
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.popwindow_write_comment, null);
		inputView = (EditText) v.findViewById(R.id.input);
		sendView = (TextView) v.findViewById(R.id.send);
		
		// Send button gets a rounded background in the app theme colour; the corner radius is in
		// pixels.
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(10);
		background.setColor(activity.getResources().getColor(AppConfig.themeColor));
		sendView.setBackgroundDrawable(background);
		
		sendView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				comment = inputView.getText().toString().trim();
				submitComment(id, comment,commentId);
			}
		});
		
		
		setContentView(v);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the EditText inside the popup can take keyboard input, and the resize mode
		// keeps the popup above the soft keyboard.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		inputView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is acted on, so one Enter press submits once rather than on
				// both down and up. Unlike the send control, this path first requires a logged-in
				// user (userId >= 0) and otherwise shows a login prompt.
				if (event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_ENTER) {
					 if(AppConfig.userId>=0){
						 comment = inputView.getText().toString().trim();
						 submitComment(id, comment,commentId);
					 }else{
						 MessageDialog.create(105, "登录才能评论，请先登录!").show(activity.getSupportFragmentManager(), "tipDialog");
	                	}
				}
				// Returning false leaves the key event to the EditText's own handling.
				return false;
			}
		});
		
		restoreHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					inputView.setText(previousText);
					// Dropping any further queued restores means several over-limit edits in quick
					// succession restore the text only once.
					restoreHandler.removeMessages(1);
				}
			}
		};
		
		inputView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String tipString = "评论不能超过<font color='#FF0000'>200</font>字";
				Spanned tip = Html.fromHtml(tipString);
				
				String trimmed = s.toString().trim();
				// Length is measured after trimming, so 200 characters followed by spaces pass,
				// while 201 non-space characters show the tip and restore the pre-edit text.
				if (trimmed.length() > 200) {
					MessageDialog.create(107, tip).show(CommentPopupWindow2.this.activity.getSupportFragmentManager(), "tipDialog");
					restoreHandler.sendEmptyMessage(1);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				previousText = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		focusHandler = new Handler();
		// After 200 ms the soft keyboard is toggled, which opens it once the popup has had time to
		// appear; toggleSoftInput would instead close a keyboard that is already open.
		focusHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);
		
	}

	/**
	 * Empty text, already trimmed by the caller, stops here with a dialog and sends no request.
	 */
	void submitComment(final String id, String comment,String commentId) {
		if (TextUtils.isEmpty(comment)) {
			MessageDialog.create(105, "评论内容不能为空!").show(activity.getSupportFragmentManager(), "tipDialog");
			return;
		}
		
		String url = AppConfig.serviceUrl+"score/comment";
		JSONObject body = new JSONObject();
		HttpPoster poster = new HttpPoster();
		StringEntity entity = null;
		try {
			body.put("accesstoken", AppConfig.accessToken);
			body.put("id", id);
			body.put("comment", comment);
			body.put("commentsource", "3");
			// commentid is added only when non-empty, so an empty or null commentId posts the
			// comment without that field.
			if(!TextUtils.isEmpty(commentId))
				body.put("commentid", commentId);
			
			entity = new StringEntity(body.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		
		// The callback treats a null response, an unparsable body and any non-zero ret the same
		// way: it shows a failure dialog and leaves the popup open for another try.
		poster.post(activity, url, entity, "text/html", new ApiCallback() {
			
			@Override
			public void onResponse(String response) {
				try {
					if (response != null) { 
						Log.d("CommentPopupWindow", response);
						
						JSONObject json = new JSONObject(response);
						int ret = json.getInt("ret");
						// On success the listener reloads before the popup is dismissed.
						if (ret == 0) {
							if (listener != null) {
								listener.onReload();
							}
							dismiss();
						} else {
							MessageDialog.create(105, "评论失败!").show(activity.getSupportFragmentManager(), "tipDialog");
						}
					} else {
						MessageDialog.create(105, "评论失败!").show(activity.getSupportFragmentManager(), "tipDialog");
					}		
				} catch (JSONException e) {
					MessageDialog.create(105, "评论失败!").show(activity.getSupportFragmentManager(), "tipDialog");
				}
				// The base callback still runs after the result is handled, on every path
				// including parse failures.
				super.onResponse(response);
			}
		});
		
	}
	/**
	 * Called once per successful post so the owner can reload what it shows.
	 */
	public interface ReloadListener {
		public void onReload();
	}
}
