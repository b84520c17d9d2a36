/*
 * Runs the launch screen: a full-screen welcome GIF, an account check, optional timed ads and the
 * hand-off to the next screen. onCreate starts the login check and posts message 1 for three
 * seconds later. A logged-in result requests the ad list, and its callback fills adList,
 * adEndTimes and totalShowTime. When message 1 arrives, a non-empty adList switches to the ad
 * flipper and starts a one-second tick (message 2); otherwise the activity leaves at once. Each
 * path to MainActivity first tries handleDeepLink on the launch intent, and loginStarted keeps the
 * timeout from opening MainActivity once LoginActivity has been started.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.ant.liao.GifView;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;
import com.melsadex.join.homed.mobile.pingyao.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.news.ReadNewsActivity;
import com.melsadex.join.homed.mobile.pingyao.util.AutoLoginHandler;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class SplashActivity extends BaseActivity {
	
    GifView welcomeGif;
	Handler handler;
	
	ViewFlipper adFlipper;
	TextView skipText;
	/**
	 * Set only by the ad-list callback, and only to a non-empty list; null means no ads arrived in
	 * time, which message 1 treats as the no-ad case.
	 */
	private List<AdListResp.AdItem> adList;
	/**
	 * Sum of every ad's show_time in seconds, grown by addAdView; the countdown text shows this
	 * minus elapsedTime.
	 */
	private int totalShowTime = 0;
	/**
	 * Seconds of ad play so far, incremented once per message-2 tick after the comparison against
	 * adEndTimes.
	 */
	private int elapsedTime = 0;
	/**
	 * adEndTimes[i] is the running total of show_time up to and including ad i, e.g. show times
	 * "3" and "5" give {3, 8}; ad i is left when elapsedTime reaches that value.
	 */
	private int[] adEndTimes;
	/**
	 * Advanced together with adFlipper.showNext so the index and the visible ad stay in step.
	 */
	private int currentAdIndex = 0;
	
	/**
	 * Set when checkLoginStatus opens LoginActivity, so a later message 1 does not also open
	 * MainActivity.
	 */
	boolean loginStarted = false;
	boolean stopped = false;
	
	/**
	 * Handles results for request code 101 and ignores other codes. Whether the permission is
	 * granted or denied, the flow continues into checkTouristLogin; a denial first shows a toast.
	 */
	private PermissionListener permissionListener = new PermissionListener() {
		
		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			// 权限申请成功回调。
			switch (requestCode) {
				case 101: {
					// 响应requestCode
					Log.i("SplashActivity", "相机-授权成功");
					checkTouristLogin();
					break;
				}
			}
		}
		
		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// 权限申请失败回调。
			switch (requestCode) {
				case 101: {
					// 响应requestCode
					Log.i("SplashActivity", "读取设备ID-未授权");
					ToastUtil.showToast(SplashActivity.this, "您未授权本应用读取手机状态\n请在“安全中心 -授权管理”中更改设置");
					checkTouristLogin();
					break;
				}
			}
		}
	};
	/**
	 * Shows a dialog before the system permission prompt. Agreeing resumes the request and
	 * cancelling cancels it; either button closes the dialog first.
	 */
	private RationaleListener rationaleListener = new RationaleListener() {
		
		@Override
		public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(SplashActivity.this).setTitle("友好提示")
					.setMessage("应用需要读取手机状态，请授权本应用读取手机状态")
					.setPositiveButton("同意", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							rationale.resume();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							rationale.cancel();
						}
					});
			dialog.show();
		}
	};
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splashview);
        welcomeGif = (GifView)findViewById(R.id.default_img);
        
        welcomeGif.setGifImage(R.drawable.welcome);
        welcomeGif.setGifImageType(GifView.GifImageType.COVER);
        // The GIF is sized to the whole display, matching the full-screen window flag set above.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        welcomeGif.setShowDimension(width, height);
        
        adFlipper = (ViewFlipper)findViewById(R.id.flipper);
        skipText = (TextView)findViewById(R.id.time);
        
        // Runs before startLoginCheck, whose ad request reads AppConfig.accessToken and
        // serviceRootUrl.
        AppConfig.init(MobileApplication.instance);
        
        // Message 1 is the one-shot timeout after the GIF, and message 2 is the once-per-second ad
        // tick. The handler is created before startLoginCheck so the login callback can cancel
        // both messages.
        handler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		
        		if (msg.what == 1) {
        			// Ads play only if the ad callback has already filled adList when this
        			// three-second message arrives; otherwise the screen leaves without them.
        			if (adList != null && adList.size() > 0) {
        				// Drops any duplicate timeout, shows the flipper and countdown in place of
        				// the GIF, and fires the first tick with no delay.
        				removeMessages(1);
        				skipText.setVisibility(View.VISIBLE);
        				adFlipper.setVisibility(View.VISIBLE);
        				welcomeGif.setVisibility(View.GONE);
        				sendEmptyMessage(2);
        				return;
        			} else {
    					if (handleDeepLink(getIntent())) {
    						return ;
    					}
        				Log.i("SplashActivity", "handleMessage jump");
        				
        				if (loginStarted) {
        					return;
        				}
        				
    		        	Intent intent = new Intent(SplashActivity.this,MainActivity.class);
    		        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
    		        	startActivity(intent);
    		            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    		        	finish();
    		        	return;
        			}
        		}
        		
        		// Reached only for message 2, since every message-1 branch returns. Before the
        		// first increment the text shows the full total, e.g. 8 for ads of 3 and 5
        		// seconds.
        		skipText.setText("  " + (totalShowTime - elapsedTime) + "  跳过广告>>");
        		
        		// Trace with adEndTimes {3, 8}: at elapsedTime 3 the flipper moves to ad 1 and
        		// ticking continues, and at 8 the last ad is done and the screen leaves. Between
        		// those boundaries the else branch only schedules the next tick.
        		if (elapsedTime == adEndTimes[currentAdIndex]) {
        			
        			if (currentAdIndex < adList.size() - 1) {
        				currentAdIndex++;
        				adFlipper.showNext();
        				handler.sendEmptyMessageDelayed(2, 1000);
        			} else {
    					if (handleDeepLink(getIntent())) {
    						return ;
    					}
    					
        				if (stopped) {
        					return;
        				}
        				
    		        	Intent intent = new Intent(SplashActivity.this,MainActivity.class);
    		        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
    		        	startActivity(intent);
    		            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    		        	finish();
        			}
        		} else {
        		
        			handler.sendEmptyMessageDelayed(2, 1000);
        		}
        		
        		// Incremented after scheduling, so the message posted above sees the new value
        		// when it runs a second later.
        		elapsedTime++;
        	};
        };
        
        // The login check and the three-second timeout start together. Results 1 and 2 cancel the
        // timeout when they open LoginActivity.
        startLoginCheck();
        handler.sendEmptyMessageDelayed(1, 3000);
        
        skipText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancels both pending messages so that no tick or timeout starts a second
				// navigation after this click.
				handler.removeMessages(2);
    			handler.removeMessages(1);
    			
				if (handleDeepLink(getIntent())) {
					return ;
				}
				
				Intent intent = new Intent(SplashActivity.this,MainActivity.class);
	        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        	startActivity(intent);
	            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}
		});
    }
	
	/**
	 * Called from both permission callbacks. A tourist login that succeeds loads ads and posts
	 * startup actions; a failed one only posts the actions, so no ads appear.
	 */
	private void checkTouristLogin() {
		Log.i("SplashActivity", "check for Tourist login");
		LoginManager.getInstance(this).login(new LoginManager.LoginCallback() {
			@Override
			public void onLoginSuccess() {
				loadAdList();
				UserActionPoster.getInstance(SplashActivity.this).postStartupActions();
			}
			
			@Override
			public void onLoginFailed() {
				UserActionPoster.getInstance(SplashActivity.this).postStartupActions();
			}
		});
	}
	
	/**
	 * Returns true only after it has started a target screen and finished this one. A non-VIEW
	 * action, a missing URI, an empty id or an unlisted type returns false, and the caller then
	 * goes on to MainActivity.
	 */
	private boolean handleDeepLink(Intent intent) {
		if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
			Log.d("SplashActivity", "jumpToPlay action:" + intent.getAction());
			return false;
		}

		Uri data = intent.getData();
		if (data == null) {
			return false;
		}

		Log.d("SplashActivity", "url:" + data.toString());

		String id = data.getQueryParameter("id");
		String itype = data.getQueryParameter("type");

		Log.d("SplashActivity", "itype: " + itype + "   id:" + id);

		if (TextUtils.isEmpty(id)) {
			return false;
		}
		
		// Types 2 and 4 open the movie player and type 1 the TV player, with "type" as an int.
		if ("2".equals(itype) || "4".equals(itype)) {
			Intent jumpIntent;
			jumpIntent = new Intent(SplashActivity.this, VideoView_Movie.class);
			jumpIntent.putExtra("vodid", id);
			if (!TextUtils.isEmpty(itype) && TextUtils.isDigitsOnly(itype)) {
				jumpIntent.putExtra("type", Integer.parseInt(itype));
			}
			jumpIntent.putExtra("action_param", 24);
			jumpIntent.putExtra("offtime", 1);
			startActivity(jumpIntent);
		} else if ("1".equals(itype)) {
			Intent jumpIntent;
			jumpIntent = new Intent(SplashActivity.this, VideoView_TV.class);
			jumpIntent.putExtra("channelid", id);
			jumpIntent.putExtra("type", 1);
			// In this branch action_param is stored as a long extra, while the movie branch stores
			// an int.
			jumpIntent.putExtra("action_param", 24L);
			startActivity(jumpIntent);
		} else if ("21".equals(itype)) {
			Intent jumpIntent = new Intent(SplashActivity.this, SubjectInfoActivity.class);
			jumpIntent.putExtra("id", id);
			startActivity(jumpIntent);
		} else if ("8".equals(itype)) {
			Intent jumpIntent = new Intent(SplashActivity.this, ReadNewsActivity.class);
			jumpIntent.putExtra("news_id", id);
			startActivity(jumpIntent);
		} else if ("22".equals(itype)) {
			// Only type 22 reads eventid. It is passed with the id to MainActivity, which is
			// started as a new task that clears the old one, like the normal launch path.
			String eventid = data.getQueryParameter("eventid");
			Log.d("SplashActivity", "eventid:"+eventid);
			Intent jumpIntent = new Intent(SplashActivity.this, MainActivity.class);
			jumpIntent.putExtra("is_splash", true);
			jumpIntent.putExtra("jumpToPlay", true);
			jumpIntent.putExtra("type", itype);
			jumpIntent.putExtra("videoid", id);
			jumpIntent.putExtra("eventid", eventid);
			jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(jumpIntent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			return false;
		}

		// One finish for every matched type, so the splash screen leaves the back stack whatever
		// screen was opened.
		finish();
		return true;
	}
	
	/**
	 * Adds a full-screen image for adList[index], then adds its show_time to totalShowTime and
	 * records the new total as that ad's end time. show_time must parse as a decimal integer or
	 * parseInt throws. Views are added in index order, so flipper child i shows ad i.
	 */
	private void addAdView(int index) {
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		ImageLoader3.getInstance(SplashActivity.this).displayImage(adList.get(index).ad_url, imageView);
		adFlipper.addView(imageView);
    	
		totalShowTime += Integer.parseInt(adList.get(index).show_time);
		adEndTimes[index] = totalShowTime;
	}
	
    /**
     * Requests ads for a fixed slot and project from the ad/get_list endpoint under the service
     * root, using the current access token. The helper's root URL and JSON serializer are set
     * right before the call.
     */
    private void loadAdList() {
        
    	RequestParams params = new RequestParams();
    	params.put("accesstoken", AppConfig.accessToken);
    	params.put("adslotid", "3011");
    	params.put("project", "2");
        
    	ServiceHelper helper = ServiceHelper.getHelper();
        String rootUrl = AppConfig.serviceRootUrl + "ad/get_list?";
        helper.setRootUrl(rootUrl);
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
    	helper.callServiceAsync(this, params, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {

			@Override
			public void onResponse(boolean isSuccess, AdListResp resp) {

				// A null or empty response leaves adList null, so message 1 takes the no-ad path.
				if (resp == null || resp.list == null || resp.list.size() <= 0) {
					return;
				}
				
				adList = resp.list;
				
		        // Sized before the loop because addAdView writes adEndTimes[i] for each index.
		        adEndTimes = new int[adList.size()]; 
                for (int i = 0; i < adList.size(); i++) {
                	addAdView(i);
                }
			}
		});
    }
    
	/**
	 * Runs the auto-login and routes on its result, posting startup actions for every result. Only
	 * results 1 and 2 reach finish(), after cancelling both handler messages. Result 3 stays here
	 * to load ads, and any other value leaves the timeout to decide.
	 */
	public void checkLoginStatus() {
		Log.i("SplashActivity", "new version SplashActivity 2017.03.28");
		AutoLoginHandler autoLoginHandler = new AutoLoginHandler(new AutoLoginHandler.LoginCallback() {
			@Override
			public void onResult(int result, String username, String pwd) {
				Log.d("SplashActivity", "---code  username:"+result+"  "+username);

				UserActionPoster.getInstance(SplashActivity.this).postStartupActions();
				//检查是否登录
				// 3: logged in, 2: needs validation, 1: needs the login page
				if (result == 3) {
					loadAdList();
					return;
				} else if (result == 2) {
					Log.i("SplashActivity", "NEED_VALIDATE");
					loginStarted = true;
					Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
					loginIntent.putExtra("auto_validate", true);
					loginIntent.putExtra("username", username);
					loginIntent.putExtra("pwd", pwd);
					loginIntent.putExtra("fromSplashActivity", true);
					// Unlike the result-1 path, this start clears the task and carries the stored
					// credentials for automatic validation.
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(loginIntent);
		            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					if (handler != null) {
						handler.removeMessages(2);
						handler.removeMessages(1);
					}
				} else if (result == 1) {
					Log.i("SplashActivity", "NEED_JUMP");
					loginStarted = true;
					Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
					loginIntent.putExtra("fromSplashActivity", true);
					startActivity(loginIntent);
		            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					if (handler != null) {
						handler.removeMessages(2);
						handler.removeMessages(1);
					}
				} else {
					
					return;
				}
				
				finish();
			}
		});
		autoLoginHandler.autoLogin();
	}

     private void startLoginCheck()
     {
    	 checkLoginStatus();
     }
     
    @Override
    protected void onResume() {
        super.onResume();
    }
    
}
