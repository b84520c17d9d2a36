/*
 * Camera-based QR and barcode scanner screen that decodes preview frames with ZBar and then acts
 * on the decoded text. The actions cover phone and set-top box logins, PC login, joining a family
 * home, cross-screen playback, payment and product lookup. The surface callbacks open and
 * configure the camera, and each preview frame goes to a background ScanTask only when the
 * previous task has finished. The first non-empty result is classified into a numeric type by
 * classifyQrcode, key=value text is split into the shared params map, and handleScanResult
 * dispatches on the type. Replies return through JSONApiHelper callbacks or, for the phone login,
 * through a worker thread that posts to handler; a 20 second timeout message prompts the user when
 * nothing has been read.
 */
package com.melsadex.join.homed.qrcode.zbar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.Logger;
import cn.melsadex.android.util.HttpUtils;
import cn.melsadex.android.util.StreamUtils;
import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.AccountRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.PayInfoObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.gson.taobao.ProductDetailObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.MainActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.UserListFragment;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.homed.mobile.pingyao.account.AddAccountFragment;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.UnionPayActivity;
import com.melsadex.join.homed.mobile.pingyao.taobao.ProductDetailActivity;
import com.melsadex.join.homed.mobile.pingyao.tvpay.TVPayComfirmActivity;
import com.melsadex.join.homed.mobile.pingyao.widget.ExpandCollapseAnimation;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.OnIndexChangedListener;
import com.melsadex.join.homed.ui.ViewStyler;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.DeviceInfo2;
import com.melsadex.join.homed.util.UserPrefs;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the preview surface's lifecycle drives opening, starting
 * and releasing the camera.
 */
public class QRZbarActivity extends BaseActivity implements Callback {
	private static String TAG = QRZbarActivity.class.getSimpleName();
	/**
	 * Opened in surfaceCreated and set back to null on failure or in surfaceDestroyed; the other
	 * users check it for null, except surfaceChanged, which relies on its catch block.
	 */
	private Camera mCamera;
	private SurfaceHolder surfaceHolder;
	private ImageScanner imageScanner;
	private CameraManager cameraManager;
	/**
	 * Makes cameraManager.initialize run only for the first camera opened in this activity, while
	 * configure runs on every open.
	 */
	private boolean cameraInitialized;
	/**
	 * Set when the first result is handled and reset in onResume, so codes decoded in between are
	 * ignored.
	 */
	private boolean scanned;
	private boolean scanStopped = false;
	private SurfaceView previewView;
	private ScanTask scanTask;
	private Handler handler;
	/**
	 * False when the ringer is not in normal mode; checked both before creating the player and
	 * before each play.
	 */
	private boolean playBeep;

	static {
		// Loaded when the class is initialised, before any ZBar ImageScanner is created in
		// initViews.
		System.loadLibrary("iconv"); 
	}

	private MediaPlayer mediaPlayer;
	private boolean vibrate;
	private FinderView finderView;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	// handler相关定义
	private final int timeoutMessage = 101;
	/**
	 * timeoutMessage fires 20 s after the preview starts; loginMessage carries the raw mobile
	 * relation login reply from the worker thread to the main thread.
	 */
	private final int loginMessage = 102;
	/**
	 * Set only in onCreate and cleared by the first onResume, so any later onResume finds it false
	 * and finishes the activity instead of resuming the scan.
	 */
	private boolean launched = false;
	private TextView titleText;
	private TextView helpText;
	private View popupView;
	/**
	 * Filled by parseParams from key=value pairs of the scanned text; nothing here clears it, so a
	 * key from an earlier scan stays until a later scan overwrites it.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	Thread loginThread;
	/**
	 * Home id read from an add-account code (type 8) and sent later by applyRelevance.
	 */
	public int homeId;
	private Button mobileToStbButton;
	private Button stbToMobileButton;
	/**
	 * The handled scan result; the JSON-based handlers parse it again rather than using params.
	 */
	private String qrcodeText;
	private TextView backText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_zbar_finder);
		// initialization
		// Request preferences
		preferences = getSharedPreferences(AppConfig.userPrefsName,
				Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		launched = true;

		// Created before initViews registers the surface callback, because surfaceCreated uses it.
		cameraManager = new CameraManager(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending timeout and nulls handler; requestMobileRelationLogin checks for null
		// before posting, so a login reply that arrives after destruction is discarded.
		handler.removeMessages(timeoutMessage);
		handler = null;
		super.onDestroy();
	}
	
    /**
     * Fetches the type list with the new token without cache and stores its first entry in
     * MobileApplication when there is one. This is the last step of the chain started by
     * onLoginSuccess, and it always ends in enterMain.
     */
    private void fetchTypeList(String token){
    	ApiClient.getInstance().fetchTypeList(token, "0", CallbackType.NoCache, new StringResponseListener() {		
			@Override
			public void onResponse(String response) {
				if(response != null){
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					TypeListObject result = gson.fromJson(response, TypeListObject.class);
					if(result!=null && result.getType_list()!=null && result.getType_list().size()>0){
						MobileApplication.setTypeData(result.getType_list().get(0));

					}
				}
				// Runs even for a null or unusable reply, so the login flow does not stall here.
				enterMain();
			}
			});
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Scanning is re-armed each time the screen becomes visible.
		scanned = false;
		playBeep = true;
		// The first resume after onCreate passes; every later resume finishes the activity, though
		// the rest of this method still runs.
		if (!launched) {
			finish();
		}
		launched = false;

		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate ringer modes turn the beep off for this session; vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	private void initBeepSound() {
		// The player is built only once; later resumes reuse it.
		if (playBeep && mediaPlayer == null) {
			// The volume on STREAM_SYSTEM is not adjustable, and users found it
			// too loud,
			// so we now play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Plays at a tenth of full volume on both channels.
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On failure the player is dropped, and playBeepAndVibrate then skips the sound.
				mediaPlayer = null;
			}
		}
	}

	private final OnCompletionListener completionListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next start plays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms.
			vibrator.vibrate(200);
		}
	}

	/**
	 * Looks up views, wires the title bar and popup buttons, builds the main-thread handler,
	 * registers for surface callbacks and configures the ZBar scanner. The surface callbacks and
	 * the preview frames rely on handler, imageScanner and scanTask, which are created here.
	 */
	private void initViews() {
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		finderView = (FinderView) findViewById(R.id.viewfinder_view);
		fragmentContainer = (FrameLayout) findViewById(R.id.fragment_code);
        // Stays hidden until a handler shows a user list or an add-account fragment in it.
        fragmentContainer.setVisibility(View.GONE);
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.scan_title);
		helpText = (TextView) findViewById(R.id.title_right);
		helpText.setVisibility(View.INVISIBLE);
		helpText.setText("帮助");
		
		popupView = findViewById(R.id.qrcode_pop);
		mobileToStbButton = (Button) findViewById(R.id.qrcode_pop_mobiletostb);
		stbToMobileButton = (Button) findViewById(R.id.qrcode_pop_stbtomobile);
		mobileToStbButton.setOnClickListener(popupClickListener);
		stbToMobileButton.setOnClickListener(popupClickListener);
		backText = (TextView) findViewById(R.id.title_back);
		ViewStyler.style(backText);
		backText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		helpText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Runs on the main thread. timeoutMessage shows a dialog only while nothing has been
		// scanned, and loginMessage turns the worker thread's raw reply into a Logininfo result.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (this == null) {
					Log.d(TAG, "mHandler is null");
					return;
				}
				switch (msg.what) {
				case timeoutMessage:
					if (TextUtils.isEmpty(qrcodeText)) {
						// Unlike the dialog from showTip, closing this one keeps the user on the
						// scan screen.
						MessageDialog dialog = MessageDialog.create(105, "二维码扫描超时！");
						dialog.show(getSupportFragmentManager(), "tipDialog");
						// 关闭提示后重新开始超时计时
						dialog.setClickListener(new OnIndexChangedListener() {
							@Override
							public void onIndexChanged(int index) {
								handler.removeMessages(timeoutMessage);
								handler.sendEmptyMessageDelayed(timeoutMessage, 20 * 1000);
							}
						});
					}
					break;
				case loginMessage:
					Toast dia = null;
					// A null obj means the request failed before a reply was read (DNS, connect,
					// read or any other exception) and leads to the generic failure toast.
					if (!TextUtils.isEmpty((String) msg.obj)) {
						Gson gson = new Gson();
						Logininfo info = gson.fromJson((String) msg.obj,
								Logininfo.class);
						// ret 0 starts the post-login chain; 9221 and 9225 get their own messages,
						// and any other code shows the server's message.
						if (info.getRet() == 0) {
							onLoginSuccess(info);
						} else if (info.getRet() == 9221) {
							dia = Toast.makeText(
									QRZbarActivity.this,
									"您的账号已在其他终端登录，请先退出!",
									Toast.LENGTH_SHORT);
							dia.show();
						} else if (info.getRet() == 9225) {
							dia = Toast.makeText(QRZbarActivity.this,
									"您的登录已被机顶盒驳回!", Toast.LENGTH_SHORT);
							dia.show();
							// After a 9225 reply, if a user is logged in and that user's id equals
							// the scanned userid, that user is logged out as well.
							if (AppConfig.loginState > 0
									&& (AppConfig.userId + "").equals(params
											.get("userid"))) {
								logout();
							}

						} else {
							dia = Toast.makeText(QRZbarActivity.this,
									"登录失败" + info.getMessage(),
									Toast.LENGTH_SHORT);
							dia.show();
						}
					} else {
						dia = Toast.makeText(QRZbarActivity.this, "登录失败",
								Toast.LENGTH_SHORT);
						dia.show();
					}
					// Runs for every outcome, including success, right after onLoginSuccess has
					// started its requests.
					finish();
					break;
				default:
					break;
				}
			}
		};
		surfaceHolder = previewView.getHolder();
		// Push-buffer type is needed for camera preview on old API levels; newer levels ignore it.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
		// configure the reader
		imageScanner = new ImageScanner();
		// A density of 3 makes ZBar scan every third pixel line horizontally and vertically rather
		// than every line.
		imageScanner.setConfig(0, Config.X_DENSITY, 3);
		imageScanner.setConfig(0, Config.Y_DENSITY, 3);
		autoFocusHandler = new Handler();
		// An initial idle task, so the first preview frame passes the isIdle check.
		scanTask = new ScanTask();

		handler.removeMessages(loginMessage);
	}

	/**
	 * Decoder for one frame that runs ZBar off the main thread and handles the result on the main
	 * thread. A new instance is made for each frame in previewCallback because an AsyncTask can be
	 * executed only once, and idle tells the callback whether the last task has finished.
	 */
	private class ScanTask extends AsyncTask<Image, Void, Void> {

		private boolean idle = true;

		private String resultText = "";

		@Override
		protected Void doInBackground(Image... e) {
			return decodeImages(e);
		}

		protected void onPostExecute(Void e) {
			onScanFinished(e);
		}

		protected Void decodeImages(Image... image) {
			// Marks the task busy, so frames that arrive meanwhile are given back to the camera
			// instead of starting another decode.
			idle = false;
			StringBuilder infoBuilder = new StringBuilder();
			Image barcode = image[0];

			// Nonzero when at least one symbol was found in the cropped area.
			int result = imageScanner.scanImage(barcode);
            // Gives the frame's byte array back to the camera's buffer queue as soon as scanning
            // is done, before the results are read.
            if(mCamera != null)
			mCamera.addCallbackBuffer(barcode.getData()); // 重复使用内存

			if (0 != result) {
				SymbolSet syms = imageScanner.getResults();
				for (Symbol scanBarCode : syms) {
					// 获取条码类型
					int symType = scanBarCode.getType();

					// 不同条码格式采用不同的解析方式
					switch (symType) {
					case Symbol.ISBN10:
						Log.d(TAG, "ISBN10图书查询  :   " + scanBarCode.getData());
						break;
					case Symbol.ISBN13:
						Log.d(TAG, "ISBN13图书查询   : " + scanBarCode.getData());
						break;
					case Symbol.NONE:
						Log.d(TAG, "未知   : " + scanBarCode.getData());
						break;
					case Symbol.QRCODE:
						Log.d(TAG, "QR码二维码  :" + scanBarCode.getData());
						break;
					case Symbol.CODE128:
						Log.d(TAG, "128编码格式二维码:  " + scanBarCode.getData());
						break;
					case 38:
						Log.d(TAG, "条形码  " + scanBarCode.getData());
						break;
					default:
						Log.d(TAG, "其他:   " + scanBarCode.getData());
					}
					// Every symbol's text is appended whatever its type, because the switch above
					// only logs. Two symbols "A" and "B" give "A\nB\n".
					infoBuilder.append(scanBarCode.getData()).append("\n");
				}
			}
			// Trimming drops the trailing newline. With no symbols the text is empty, and
			// onScanFinished ignores it.
			resultText = infoBuilder.toString().trim();
			return null;
		}

		/**
		 * Called from onPostExecute on the main thread. It marks the task idle first so scanning
		 * goes on when the frame held nothing, then handles only the first non-empty result until
		 * onResume resets scanned.
		 */
		protected void onScanFinished(Void e) {
			super.onPostExecute(e);
			idle = true;
			if (resultText == null || resultText.equals("")) {
				return;
			}
			if (scanStopped) {
				return;
			}
			if (!scanned) {
				playBeepAndVibrate();
				scanned = true;
				String qrcode = resultText;
				System.out.println("二维码：  " + qrcode);
				qrcodeText = qrcode;
				// A code has been read, so the pending timeout prompt is cancelled.
				handler.removeMessages(timeoutMessage);
				int type = classifyQrcode(qrcode);
				// Only types 1 to 4 use the key=value parser; type 0 and the JSON or URL based
				// types 5 to 11 skip it.
				if (type != 0 && type != 5 && type != 6 && type != 7
						&& type != 8 && type != 9 && type != 10 && type !=11)
					// 除掉支付二维码
					parseParams();
				// Unrecognised text (type 0) is only shown as a toast, and scanned stays true, so
				// no further code is handled until the next resume.
				if (type == 0) {
					Toast.makeText(QRZbarActivity.this, "二维码： " + qrcode,
							Toast.LENGTH_SHORT).show();
				} else {
					handleScanResult(type, qrcode);
				}
			}
		}

		public boolean isIdle() {
			return idle;
		}
	}

	/**
	 * Euclidean distance between the first two pointers, so at least two must be down. For points
	 * (0,0) and (30,40) it returns 50.
	 */
	public float getFingerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * The camera's maximum zoom index, read in surfaceCreated; 0 makes both zoom methods set zoom
	 * 0.
	 */
	private int maxZoom = 0;

	public void zoomIn() {
		if (mCamera == null) {
			return;
		}

		Camera.Parameters params = mCamera.getParameters();
		int zoom = params.getZoom();
		zoom += 3;
		// Steps up three zoom indices and clamps to maxZoom, and maxZoom 0 forces zoom 0. With
		// maxZoom 30, zoom 28 becomes 31 and is clamped to 30.
		if (maxZoom == 0 || zoom > maxZoom) {
			zoom = maxZoom;
		}
		params.setZoom(zoom);
		mCamera.setParameters(params);
	}

	public void zoomOut() {
		if (mCamera == null) {
			return;
		}

		Camera.Parameters params = mCamera.getParameters();
		int zoom = params.getZoom();
		zoom -= 3;
		// Steps down three and stops at 0, so 2 becomes -1 and then 0. Without zoom support it
		// stays at 0.
		if (zoom < 0 || maxZoom == 0) {
			zoom = 0;
		}
		params.setZoom(zoom);
		mCamera.setParameters(params);
	}

	/**
	 * Dispatches the type from classifyQrcode. Types 1 to 4 read params filled by parseParams;
	 * types 5 to 10 work from qrcodeText, with 5 to 8 parsing it as JSON; type 11 forwards the
	 * qrcode argument.
	 */
	public void handleScanResult(int type, String qrcode) {
		Log.i(TAG, "code,," + type);
		switch (type) {
		// Type 1 shows the user list for the scanned device number in the fragment container.
		case 1:
			String userListDeviceNo = params.get("deviceno");
			fragmentContainer.setVisibility(View.VISIBLE);
			UserListFragment fragment = UserListFragment.newInstance(userListDeviceNo);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_code, fragment).commit();
			break;
		case 2:
			// 手机-手机
			String phoneHomeId = params.get("homeid");
			String phoneUserId = params.get("userid");
			// The scanned verifycode value is sent as the deviceid of the mobile relation login.
			loginInBackground(params.get("verifycode"), phoneUserId);

			break;
		case 3:
			// 手机-stb
			String stbHomeId = params.get("homeid");
			String deviceno = params.get("deviceno");
			String devicetype = params.get("devicetype");
			stbRelationLogin(stbHomeId, deviceno, devicetype);
			break;
		case 4:
			// stb-手机
			String stbUserId = params.get("userid");
			// The same account on the box and on the phone is refused; otherwise the popup lets
			// the user choose the login direction.
			if (stbUserId.equals(AppConfig.userId + "")) {
				showTip("机顶盒与手机端登录了相同账号！");
			} else
				showPopup();

			break;
		case 5:
			// 跨屏播放
            
			if(AppConfig.loginState <=0){
				// Cross-screen play needs a logged-in phone, so returning here skips
				// handleCrossScreenPlay.
				showTip("登录才能使用跨屏播放功能,请先登录");
				return;
			}
			handleCrossScreenPlay();
			break;
		case 6:
			// 手机登录PC
			handlePcLogin();
			break;
		case 7:
			try {
				// Needs devicetype 5 and nonzero deviceid and userid. deviceid is read as an int
				// and userid as a long, and both go as strings to the same login that type 2 uses.
				JSONObject jsonObject = new JSONObject(qrcodeText);
				if (jsonObject.has("devicetype") && jsonObject.getInt("devicetype") == 5
						&& jsonObject.has("userid") && jsonObject.has("deviceid")) {
					String deviceid = "" + jsonObject.getInt("deviceid");
					String scannedUserId = "" + jsonObject.getLong("userid");
					if (!TextUtils.isEmpty(deviceid)
							&& !TextUtils.isEmpty(scannedUserId)
							&& !deviceid.equals("0")
							&& !scannedUserId.equals("0")) {
						loginInBackground(deviceid, scannedUserId);
						// This break leaves the switch, which skips the insufficient-information
						// tip below.
						break;
					}
				}
				showTip("二维码信息不足!");
			}catch(JSONException e) {
				// A malformed code or a wrongly typed field ends here with only a stack trace and
				// no tip.
				e.printStackTrace();
			}

			break;
		case 8:
			// 添加账号
			try {
				JSONObject jsonObject = new JSONObject(qrcodeText);
				// All three keys must be present, with a non-empty accesstoken and a nonzero
				// homeid and devicetype, or the tip is shown.
				if (jsonObject.has("homeid") && jsonObject.has("accesstoken") && jsonObject.has("devicetype")) {
                    
				}else{
					showTip("二维码信息不足!");
					break;
				}
				String accesstoken = jsonObject.getString("accesstoken");
				int homeid = jsonObject.getInt("homeid");
				int devicetype8=jsonObject.getInt("devicetype");
				if (TextUtils.isEmpty(accesstoken) || homeid==0 || devicetype8==0){
					showTip("二维码信息不足!");
					break;
				}
                
				// Stored for applyRelevance, which may run later from the dialog callback.
				this.homeId = homeid;
				// A user who is not logged in gets the add-account fragment. For logged-in users,
				// level 1 is refused, users without a home apply at once, members of another home
				// are asked first, and members of the same home get a tip.
				if(AppConfig.loginState <=0){
					fragmentContainer.setVisibility(View.VISIBLE);
					AddAccountFragment addAccountFragment = AddAccountFragment.newInstance(accesstoken, homeid);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fragment_code, addAccountFragment).commit();
				}else{
					if(AppConfig.userLevel == 1){
						showTip("您当前已是超级用户，无法加入其它家庭！");
						break;
					}
					if(AppConfig.homeId == 0){
						applyRelevance();
						break;
					}
					if(homeId != AppConfig.homeId){
						MessageDialog dialog = MessageDialog.create(100);
						dialog.show(getSupportFragmentManager(), "ll");
						// Runs the pending show transaction now, so the dialog is attached before
						// its texts and buttons are set.
						getSupportFragmentManager().executePendingTransactions();
						dialog.setTexts("您已属于其它家庭，是否从其它家庭中退出，加入新的家庭？", "否", "", "是");
						dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
						dialog.setClickListener(new OnIndexChangedListener() {
							@Override
							public void onIndexChanged(int index) {
								// Button index 102 closes the screen; 104 leaves the current home
								// and then applies for the scanned one.
								if(index == 102){
									finish();
								}else if(index == 104){
									cancelRelevance();
								}
							}
						});
					}else{
						showTip("已经是此家庭成员，不需要再次申请！");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 9:
			handlePay();
			break;
		case 10:
			queryProductInfo();
			break;
		case 11:
			// Type 11 hands the raw scanned text on as the order info and closes this screen.
			Intent intent = new Intent(this, TVPayComfirmActivity.class);
			intent.putExtra("tv_pay_order_info", qrcode);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	private FrameLayout fragmentContainer;
	/**
	 * Hides the popup, then runs the chosen direction. Mobile-to-STB logs the box in with this
	 * account, and STB-to-mobile logs this phone in with the box's userid and verifycode.
	 */
	View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hidePopup();

			switch (v.getId()) {
			case R.id.qrcode_pop_mobiletostb:
				stbRelationLogin(params.get("homeid"), params.get("deviceno"),
						params.get("devicetype"));
				break;
			case R.id.qrcode_pop_stbtomobile:
				System.out.println("qrcode" + qrcodeText);
				System.out.println("getUserid:  " + params.get("userid"));
				loginInBackground(params.get("verifycode"), params.get("userid"));
				break;
			}
		}
	};

	/**
	 * Replaces the stored preferences with the new login and hides the progress view. It also
	 * starts loadUserInfo, which leads on to fetchTypeList and enterMain.
	 */
	void onLoginSuccess(Logininfo info) {
		// Clearing first removes any previous account's values before the new ones are written.
		UserPrefs.getInstance(this).clear();
		UserPrefs.getInstance(this).putInt("login", 1);
		UserPrefs.getInstance(this).putInt("identity", 1);
		UserPrefs.getInstance(this).saveLoginInfo(info);
        loadUserInfo(info.getAccess_token());
		hideHandleView();
		
	}

    /**
     * Fetches the account info with the new token and stores the theme, home name and profile. It
     * continues to fetchTypeList after any reply, including a failed or null one.
     */
    void loadUserInfo(final String token){
		String loaduserInfoUrl = AppConfig.accountApiUrl
				+ ("account/user/get_info?accesstoken=" + token);
		JSONApiHelper.callJSONAPI(this, CallbackType.NoCache, loaduserInfoUrl,
				null, new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							System.out.println("getPhoneColor: " + response);
							Gson gson = new Gson();
							UserInfoObject result = gson.fromJson(response,
									UserInfoObject.class);
							if (result.getRet() == 0) {

								// color_id is one-based, and 0 or less maps to theme 0; color_id 3
								// gives theme index 2.
								AppConfig.currentTheme = result.getColor_id()>0?(result.getColor_id() - 1) : 0;
								AppConfig.sync();
								LoginActivity.setThemeColor(AppConfig.themeIndex);
								UserPrefs.getInstance(QRZbarActivity.this).putInt(
										"current_theme", result.getColor_id()>0?(result
												.getColor_id() - 1):0);
								UserPrefs.getInstance(QRZbarActivity.this).putInt(
										"current_theme_color",
										AppConfig.themeColor);

								// Only the first home's name is kept.
								if(result.getHome_list()!=null && result.getHome_list().size()>0){
									AppConfig.home_name = result.getHome_list().get(0).getHome_name();
									AppConfig.sync();
								}
								UserPrefs.getInstance(QRZbarActivity.this).saveUserProfile(result);
								UserPrefs.getInstance(QRZbarActivity.this).commit();
							}else{
								showTip("获取手机主题颜色失败!");
							}

						}else{
							showTip("获取手机主题颜色失败!");
						}
						fetchTypeList(token);
					}
				});
    }
    
	/**
	 * Shows the progress fragment and runs the blocking HTTP login on a new thread, whose result
	 * comes back through handler as loginMessage.
	 */
	void loginInBackground(final String deviceId, final String userid) {
		showHandleQrcodeFragment();
		loginThread = new Thread() {
			@Override
			public void run() {
				super.run();
				requestMobileRelationLogin(deviceId, userid);
			}
		};
		loginThread.start();
	}

	/**
	 * Asks the server to log the scanned set-top box into this phone's account, forcing the login.
	 * Replies with ret 0, ret 9224 and any other code each get a toast and close the screen. A
	 * null reply does nothing, so the progress fragment stays shown.
	 */
	void stbRelationLogin(String homeid, String deviceno, String devicetype) {
		showHandleQrcodeFragment();
		System.out.println("homeid: " + homeid);
		System.out.println("Config.homeID:  " + AppConfig.homeId);
		String url = AppConfig.accountApiUrl + "account/stb_relation_login";
		RequestParams params = new RequestParams();
		params.put("deviceno", deviceno);
		params.put("devicetype", devicetype);
		params.put("accesstoken", AppConfig.accessToken);
		// The phone's verify code is sent in the deviceid field.
		params.put("deviceid", "" + AppConfig.verifyCode);
		params.put("isforce", "1");
		JSONApiHelper.callJSONAPI(this, CallbackType.NoCache, url, params,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							Log.i(TAG, response);
							try {
								JSONObject jsonObj = new JSONObject(response);
								int ret = jsonObj.getInt("ret");
								Toast dia;
								if (ret == 0) {
									dia = Toast.makeText(QRZbarActivity.this,
											"STB登录成功", Toast.LENGTH_SHORT);
								} else if (ret == 9224) {
									dia = Toast.makeText(QRZbarActivity.this,
											"STB登录失败,手机与机顶盒不在同一家庭！",
											Toast.LENGTH_SHORT);
								} else {
									dia = Toast.makeText(QRZbarActivity.this,
											"STB登录失败"
													+ jsonObj
															.getString("message"),
											Toast.LENGTH_SHORT);
								}
								dia.show();
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Maps raw scan text to a handler type with substring tests, not parsing. The outer test
	 * admits only texts matching one of the key sets or the pay and shop markers; anything else
	 * stays 0. Inside, the first matching branch wins: shop URL 10, pay 9, education pay 11, then
	 * 5, 6 and 8 by required and excluded keys, and finally 1 to 4 by login state.
	 */
	public int classifyQrcode(String qrcode) {
		int type = 0;

		// "devicetype" contains "type", so any text with userid and devicetype also passes the
		// second clause. The single | evaluates every clause but gives the same truth value as ||.
		if ((qrcode.contains("homeid") && qrcode.contains("deviceno") && qrcode
				.contains("devicetype"))
				| (qrcode.contains("userid") && qrcode.contains("type"))
				| (qrcode.contains("deviceno") && qrcode.contains("devicetype") && qrcode.contains("identityid"))
				| (qrcode.contains("homeid") && qrcode.contains("accesstoken") && qrcode.contains("devicetype")) || qrcode
					.contains("\"function\":\"pay\"") || qrcode
						.startsWith("http://shop.example/dlShopping/tvshopping/getProductById") || qrcode.contains("\"function\":\"educationpay\"")) {
			if (qrcode
					.startsWith("http://shop.example/dlShopping/tvshopping/getProductById")) {
				type = 10;
			} else if (qrcode.contains("\"function\":\"pay\"")) {
				type = 9;
			} else if (qrcode.contains("\"function\":\"educationpay\"")) {
				type = 11;
			} else if (qrcode.contains("userid") && qrcode.contains("type")
					&& !qrcode.contains("homeid")
					&& !qrcode.contains("deviceno")
					&& !qrcode.contains("devicetype")) {
				// Type 5 excludes homeid, deviceno and devicetype, so the "type" match must come
				// from some other occurrence of that word.
				type = 5;
			} else if(qrcode.contains("deviceno") && qrcode.contains("devicetype") &&qrcode.contains("identityid")
					&& !qrcode.contains("userid")
					&& !qrcode.contains("homeid")){
				type = 6;
			}else if(qrcode.contains("homeid") && qrcode.contains("accesstoken") && qrcode.contains("devicetype")
					&& !qrcode.contains("userid")){
				type = 8;
			}else {
              
				// Key=value texts end up here, and the stored login flag chooses the type. Logged
				// out: with userid, JSON-like text gives 7 and text with = gives 2; without
				// userid, text with = gives 1. Logged in: userid with = gives 4, otherwise = gives
				// 3. "homeid=1;userid=2;deviceno=a;devicetype=3" is 2 when logged out and 4 when
				// logged in.
				if (UserPrefs.getInstance(this).getInt("login") <= 0) {
					if (qrcode.contains("userid")) {
						if (qrcode.contains("{") && qrcode.contains("}")
								&& qrcode.contains(":")) {
							type = 7;
						} else if (qrcode.contains("=")) {
							type = 2;
						}
					} else if (qrcode.contains("=")) {
						type = 1;
					}
				} else {
					if (qrcode.contains("userid") && qrcode.contains("=")) {
						type = 4;
					} else if (qrcode.contains("=")) {
						type = 3;
					}
				}
			}
		}

		// Stays 0 when the outer test passed but no inner branch matched. JSON with homeid,
		// userid, deviceno and devicetype but no "=" does this while logged in.
		return type;
	}

	/**
	 * Runs on the worker thread from loginInBackground. It does a GET with this phone's device
	 * number, devicetype=3 and isforce=1, reads the body in the charset HttpUtils reports, and
	 * posts a loginMessage whose result is null if any step threw.
	 */
	void requestMobileRelationLogin(String deviceId, String userid) {
		String getCode = "deviceno="
				+ DeviceInfo2.getDeviceNo(QRZbarActivity.this)
				+ "&devicetype=3" + "&deviceid=" + deviceId + "&userid="
				+ userid;

		String url = AppConfig.accountApiUrl
				+ "account/mobile_relation_login?" + getCode + "&isforce=1";
		String result = null;
		try {
			// DNS查找
			URL urlObj = new URL(url);
			Logger.log("dns lookup for: " + urlObj.getHost());
			// 如果 3 秒钟找不到可用的 DNS Server，直接抛出异常
			if (!HttpUtils.resolveHost(urlObj.getHost(), 3000))
				throw new UnknownHostException("Faile to resolve "
						+ urlObj.getHost() + " in 3 seconds");

			Logger.log("connect to: " + urlObj.getHost());
			URLConnection con = urlObj.openConnection();
			// The connection waits up to 5 s to connect and 32 s for data.
			con.setConnectTimeout(5 * 1000);
			con.setReadTimeout(32 * 1000);

			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			String charset = HttpUtils.getCharset(con);
			Logger.log("charset = " + charset);
			StreamUtils.copy(in, out);
			result = new String(out.toByteArray(), charset);
			Log.i(TAG, "mobile_relation_login response received");
		} catch (Exception e) {
			Logger.log(e.getMessage(), e);
			e.printStackTrace();
		}
		// handler is nulled in onDestroy, and this check skips posting to a destroyed screen.
		if (handler == null) {
			return;
		}
		// handleMessage treats a null obj as a failed login.
		Message msg = Message.obtain();
		msg.what = loginMessage;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	/**
	 * Runs an ExpandCollapseAnimation of 330 ms on the view; showPopup passes type 0 and hidePopup
	 * passes type 1.
	 */
	public void startViewAnimation(View view, int animation_type) {
		Animation animation = new ExpandCollapseAnimation(view, animation_type);
		animation.setDuration(330);
		view.startAnimation(animation);
	}

	/**
	 * Clears the stored login, sets the local account record's status to 0 if one exists, sets the
	 * login state to false and opens LoginActivity. Used when the box rejects the login of the
	 * user who is signed in.
	 */
	void logout() {
		UserPrefs.getInstance(this).logout();
		AccountRecord record = dbHelper.getInstance(QRZbarActivity.this)
				.getAccount("" + AppConfig.userId);
		if (record != null) {
			record.setStatus(0);
			dbHelper.getInstance(QRZbarActivity.this).updateAccount(record);
		}
		AppConfig.setLoginState(this, false);
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Starts or restarts the preview whenever the surface changes. It stops the preview, queues
	 * three frame-sized buffers, rotates the display, attaches the surface and frame callback,
	 * starts preview and autofocus, and schedules the 20 s timeout.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (surfaceHolder.getSurface() == null) {
			// preview surface does not exist
			System.out.println("getSurface,nullnull");
			return;
		}
		// stop preview before making changes
		try {
			// Throws when no preview is running or mCamera is null; either case is ignored.
			mCamera.stopPreview();
		} catch (Exception e) {
			// ignore: tried to stop a non-existent preview
		}

		// set preview size and make any resize, rotate or
		// reformatting changes here
		// start preview with new settings
		try {
			Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
			// One frame's byte count is width × height × bits per pixel / 8. A 640×480 preview in
			// a 12-bit format gives 460800.
			int bufferSize = (int) (previewSize.height * previewSize.width * (ImageFormat
					.getBitsPerPixel(mCamera.getParameters()
							.getPreviewFormat()) / 8.0));
			mCamera.addCallbackBuffer(new byte[bufferSize]);
			mCamera.addCallbackBuffer(new byte[bufferSize]);
			mCamera.addCallbackBuffer(new byte[bufferSize]);
			// Rotates only the displayed image; the frames passed to previewCallback keep the
			// camera's native orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(surfaceHolder);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			mCamera.autoFocus(autoFocusCallback);
			handler.sendEmptyMessageDelayed(timeoutMessage, 20 * 1000);
		} catch (Exception e) {
			// If surfaceCreated could not open the camera, mCamera is null and the first call
			// above throws, so this branch shows the permission tip.
			showTip("您未允许"+ getResources().getString(R.string.app_name)+"访问您的相册\n"
					+ "请在“安全中心 -授权管理”中更改设置");
			Log.d("DBG", "Error starting camera preview: " + e.getMessage());
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Opens the first back-facing camera. Any failure leaves mCamera null, and
			// surfaceChanged then reports it.
			mCamera = Camera.open();
			maxZoom = mCamera.getParameters().getMaxZoom();
			if (!cameraInitialized) {
				cameraInitialized = true;
				cameraManager.initialize(mCamera);
			}
			cameraManager.configure(mCamera);
		} catch (Exception exception) {
			mCamera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			// The frame callback is removed before release, so no frame is delivered to a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * The finger spacing recorded when the second finger went down. Moves do not update it, so
	 * each move event compares against the starting spacing.
	 */
	float lastFingerSpacing = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pinch zoom: a second finger going down records the spacing, and each two-finger move
		// zooms in by 3 if the fingers are farther apart than at the start, otherwise out by 3.
		// Going from 100 to 120 px zooms in on every move event while the spacing stays above 100.
		int pointerCount = event.getPointerCount();
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN
				&& 2 == pointerCount) {
			lastFingerSpacing = getFingerSpacing(event);
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE
				&& 2 == pointerCount) {
			if (getFingerSpacing(event) > lastFingerSpacing) {
				zoomIn();
			} else {
				zoomOut();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Starts a new ScanTask only when the previous one has finished, so frames do not queue behind
	 * a running decode. Otherwise the frame is given straight back to the camera.
	 */
	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (scanTask.isIdle()) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				// Y800 is ZBar's 8-bit grey format, so ZBar reads the luminance plane at the start
				// of the preview frame.
				Image barcode = new Image(size.width, size.height, "Y800");
				// The finder rectangle is requested with height and width swapped, and the crop
				// limits decoding to that region.
				Rect rect = finderView.getFramingRect(size.height, size.width);
				barcode.setCrop(rect.top, rect.left, rect.bottom, rect.right);
				barcode.setData(data);
				// A new task for each frame, since an AsyncTask instance can run only once.
				scanTask = new ScanTask();
				scanTask.execute(barcode);
			} else {
				camera.addCallbackBuffer(data);
			}
		}
	};

	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Schedules the next focus one second after each attempt ends, whether it succeeded or
			// not. This gives a refocus loop while the camera is open.
			autoFocusHandler.postDelayed(autoFocusRunnable, 1000);
		}
	};

	private Handler autoFocusHandler;
	private Runnable autoFocusRunnable = new Runnable() {
		@Override
		public void run() {
			// Ends the loop once surfaceDestroyed has released the camera.
			if (mCamera == null || autoFocusCallback == null) {
				return;
			}
			mCamera.autoFocus(autoFocusCallback);
		}
	};

	@Override
	public void onBackPressed() {
		// Collapses the popup, if shown, before the normal back handling.
		hidePopup();
		super.onBackPressed();
	}

	
	/**
	 * 跨屏播放
	 */
	private void handleCrossScreenPlay(){
	 // Needs JSON with a type from 1 to 4 and a userid equal to the logged-in user; otherwise it
	 // returns silently or shows the account-mismatch tip.
	 if(TextUtils.isEmpty(qrcodeText))
		 return;
	  try {
		JSONObject object = new JSONObject(qrcodeText);
		int type = 0;
		if(object.has("type")) {
           type = object.getInt("type");
		   if (!(type >= 1 && type <= 4))
		   return;
		   if(object.has("userid")){
		       long userid = object.getLong("userid");
		       if(userid != AppConfig.userId){
		    	   showTip("手机端与PC端非同一账户，不能进行跨屏播放！");
		    	   return;
		       }
		   }else
			 return;
		   Intent intent;
		   // Type 1 opens live channel playback. Type 2 fetches video info for its series id and
		   // opens movie playback at offtime. Type 3 opens TV playback of a programme with a seek
		   // time and a time range. Type 4 fetches event info and opens movie playback of the
		   // event.
		   switch (type) {
			case 1:
				if(object.has("userid") && object.has("channelid")){
					long channelid = object.getLong("channelid");
					intent = new Intent(QRZbarActivity.this,
		 					VideoView_TV.class);
		 			intent.putExtra("channelid", channelid + "");
		 			intent.putExtra("type", 1);
		 			intent.putExtra("action_param", 22L);
		 			startActivity(intent);
				}else
					showTip("跨屏信息不足");
				break;
			case 2:
				  if(object.has("userid") && object.has("videoid") && object.has("offtime")){
					   final long videoid = object.getLong("videoid");
					   final int offtime = object.getInt("offtime");
					   String url = AppConfig.apiBaseUrl+ "media/video/get_info?accesstoken="
								+ AppConfig.accessToken
								+ "&videoid="
								+ videoid
								+ "&verifycode="
								+ AppConfig.verifyCode;
				        // series_id comes from this reply. Playback starts only when a non-null
				        // reply arrives, and a null one shows nothing.
				        JSONApiHelper.callJSONAPI(MobileApplication.app, CallbackType.ForceUpdate, url, null, 
				        	new JSONApiHelper.StringResponseListener() {
							@Override
							public void onResponse(String response) {
								 if (response != null) {
							           Gson gson = new Gson();
								       VideoDetail detail = gson.fromJson(response, VideoDetail.class);
								       Intent intent = new Intent(QRZbarActivity.this, 
									       VideoView_Movie.class);
									   intent.putExtra("type", 98);
									   intent.putExtra("vodid", videoid + "");
									   intent.putExtra("series_id", detail.getSeries_id());
									   intent.putExtra("offtime", offtime);
									   intent.putExtra("action_param", 22L);
									   startActivity(intent);
						        }
							}
						});
				  }else
					  showTip("跨屏信息不足");
				  break;
			case 3:
				if (object.has("userid") && object.has("channelid") && object.has("offtime") && object.has("starttime")
					&& object.has("endtime")&& object.has("videoid")) {
					long channelid = object.getLong("channelid");
					long eventid = object.getLong("videoid");
					long offtime = object.getLong("offtime");
					long starttime = object.getLong("starttime");
					long endtime = object.getLong("endtime");
					
					// shifttype is 0 when starttime is 0 and 1 otherwise; starttime 1000 gives 1.
					int shifttype = 0;
					if(starttime == 0)
						shifttype = 0;
					else
					  shifttype = 1;
					
					
					intent = new Intent(QRZbarActivity.this, VideoView_TV.class);
					intent.putExtra("starttime", starttime + "");
					intent.putExtra("endtime", endtime + "");
					intent.putExtra("seektime", offtime + "");
					intent.putExtra("eventid", eventid + "");
					intent.putExtra("channelid", channelid + "");
					intent.putExtra("shifttype", shifttype);
					intent.putExtra("type", 4);
					intent.putExtra("action_param", 22L);
					startActivity(intent);
				}
				else
					showTip("跨屏信息不足");
				break;
			case 4:
				if (object.has("userid") && object.has("eventid")&& object.has("offtime")) {
					final long eventid = object.getLong("eventid");
					final int offtime = object.getInt("offtime");
					String url = AppConfig.apiBaseUrl + "media/event/get_info?accesstoken="
							+ AppConfig.accessToken
							+ "&eventid="+ eventid
							+ "&verifycode="
							+ AppConfig.verifyCode;
				 	JSONApiHelper.callJSONAPI(MobileApplication.app, CallbackType.ForceUpdate,
					 url, null, new JSONApiHelper.StringResponseListener() {
				 		@Override
						public void onResponse(String response) {
							 if (response != null) {
						       Gson gson = new Gson();
							   EventDetail eventDetail = gson.fromJson(response, EventDetail.class);
						       Intent intent = new Intent(QRZbarActivity.this, VideoView_Movie.class);
							   intent.putExtra("type", 3);
							   intent.putExtra("vodid", eventid + "");
							   intent.putExtra("series_id", eventDetail.getSeries_id());
							   intent.putExtra("offtime", offtime);
							   intent.putExtra("action_param", 22L);
							   startActivity(intent);
						  }
						}
					});
				} else
					showTip("跨屏信息不足");
				break;
			}
		  
		} else 
			return;
	} catch (JSONException e) {
		// A field missing or of the wrong type after the has() checks ends here, and no tip is
		// shown.
		e.printStackTrace();
	}
			
	}
	/**
	 * 处理支付
	 */
	private void handlePay() {
		// Posts the scanned order JSON to the pay endpoint and, on success, opens UnionPayActivity
		// with the returned url and closes this screen.
		if (TextUtils.isEmpty(qrcodeText)){
			System.out.println("qrcode == null");
			Toast.makeText(QRZbarActivity.this, "二维码识别失败！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String url = AppConfig.apiBaseUrl + "feemanager/ordermanager/pay";

		HttpPoster poster = new HttpPoster();
		StringEntity stringEntity = null;
		try {
			JSONObject jsonObject = new JSONObject(qrcodeText);
			// The function marker that classifyQrcode looked for is removed before sending, and a
			// fixed showUrl is written into paymentinfo when that object exists.
			if (jsonObject.has("function"))
				jsonObject.remove("function");
			if (jsonObject.has("paymentinfo")) {
				JSONObject paymentInfo = jsonObject
						.getJSONObject("paymentinfo");
				paymentInfo.put("showUrl",
						"http://mobile.example");
				jsonObject.put("paymentinfo", paymentInfo);
			}

			// Sent as a UTF-8 body. The numbered failure toasts show where it failed: 0 for bad QR
			// JSON, 1 for the charset, 2 for no reply, 3 for pay_info that is not JSON.
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			Log.d(TAG, "pay para:" + jsonObject.toString());
		} catch (JSONException e) {
			Log.d(TAG, "JSONException:" + e.toString());
			Toast.makeText(QRZbarActivity.this, "pay购买失败0", Toast.LENGTH_SHORT)
					.show();
			return;
		} catch (UnsupportedCharsetException e) {
			Log.d(TAG, "UnsupportedEncodingException:" + e.toString());
			Toast.makeText(QRZbarActivity.this, "pay购买失败1", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		poster.post(this, url, stringEntity, "text/html", new ApiCallback() {
			@Override
			public void onResult(String data) {
				Log.d(TAG, "pay result:" + data);
				Toast toast = null;
				if (data != null) {
					PayInfoObject result = new Gson().fromJson(data,
							PayInfoObject.class);
					if (result.getRet() == 0 && result.getPay_info() != null) {

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result.getPay_info());

							// When pay_info parses but has no url, no toast is shown and the
							// screen stays open.
							if (jsonObject != null && jsonObject.has("url")) {
								Intent intent = new Intent(QRZbarActivity.this,
										UnionPayActivity.class);
								intent.putExtra("unionFrom",
										jsonObject.getString("url"));
								QRZbarActivity.this.startActivity(intent);
								QRZbarActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							toast = Toast.makeText(QRZbarActivity.this,
									"pay购买失败3", Toast.LENGTH_SHORT);
						}
					} else {
						toast = Toast.makeText(QRZbarActivity.this, "pay购买失败,"
								+ result.getRet_msg(), Toast.LENGTH_SHORT);
					}
				} else {
					toast = Toast.makeText(QRZbarActivity.this, "pay购买失败2",
							Toast.LENGTH_SHORT);
				}
				if (toast != null)
					toast.show();

				// Hands the data on to ApiCallback's own onResult after the handling above.
				super.onResult(data);
			}

		});

	}
	
	/**
	 * pc端登录
	 */
	private void handlePcLogin(){
		// Requires a logged-in phone and JSON with a non-empty deviceno and identityid and a
		// devicetype from 0 to 5. It sends these with this phone's token to the PC login endpoint,
		// then toasts the reply and closes the screen.
		if(AppConfig.loginState <=0){
			showTip("手机端还未登录，请先登录手机端");
			return;
		}
		if(TextUtils.isEmpty(qrcodeText))
			return;
		try {
			JSONObject jsonObject = new JSONObject(qrcodeText);
			if(jsonObject.has("deviceno") && jsonObject.has("devicetype") && jsonObject.has("identityid")){
				String deviceno = jsonObject.getString("deviceno");
				final int devicetype = jsonObject.getInt("devicetype");
				final String identityid = jsonObject.getString("identityid");
				
				if(TextUtils.isEmpty(deviceno) || TextUtils.isEmpty(identityid) || !(devicetype >=0 && devicetype <= 5)){
					showTip("PC端登录信息不足！");
					return;
				}
				
				
				String url = AppConfig.accountApiUrl+ "account/send_pc_login_info";
				RequestParams requestParams = new RequestParams();
				requestParams.put("deviceno", deviceno);
				requestParams.put("devicetype", devicetype + "");
				requestParams.put("accesstoken", AppConfig.accessToken);
				requestParams.put("identityid", identityid);
			
				JSONApiHelper.callJSONAPI(this, CallbackType.NoCache, 
					url, requestParams, new JSONApiHelper.StringResponseListener() {
						@Override
						public void onResponse(String response) {
								if(response != null){
									Log.i(TAG, response);
									try {
										JSONObject jsonObj = new JSONObject(response);
										int ret = jsonObj.getInt("ret");
										Toast toast;
										if (ret == 0)
											toast  = Toast.makeText(QRZbarActivity.this, "PC登录成功", Toast.LENGTH_SHORT);
										else
											toast = Toast.makeText(QRZbarActivity.this, "PC登录失败"
													+ jsonObj.getString("message"), Toast.LENGTH_SHORT);
										toast.show();
										finish();
									} catch (JSONException e) {
										e.printStackTrace();
									}
							}
						}
					});
			}else
				showTip("PC端登录信息不足！");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * setting home
	 */
	void cancelRelevance(){
		// Leaves the phone's current home (AppConfig.homeId). Only after the server confirms does
		// it call applyRelevance, so the join request for the scanned home is sent only after
		// leaving succeeded.
		String url = AppConfig.accountApiUrl + "account/user/cancel_relevance?accesstoken=" 
		        + AppConfig.accessToken + "&homeid=" + AppConfig.homeId;
		JSONApiHelper.callJSONAPI(this, CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String response) {
				 if (response != null) {
					 System.out.println("cancel_relevance: " + response);
					 try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.getInt("ret") == 0){
							Toast.makeText(QRZbarActivity.this, "取消关联成功！", Toast.LENGTH_SHORT).show();
							applyRelevance();
						}else{
							showTip("取消关联失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 }
			}
		});
	}
	
	void applyRelevance(){
		// Requests membership of the scanned homeId set during type 8 handling; success shows a
		// tip to wait for approval.
		String url = AppConfig.accountApiUrl + "account/user/apply_relevance?accesstoken=" 
		        + AppConfig.accessToken + "&homeid=" + homeId;
		JSONApiHelper.callJSONAPI(this, CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String response) {
				 if (response != null) {
					 System.out.println("apply_relevance: " + response);
					 try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.getInt("ret") == 0){
							showTip("申请关联成功，请等候管理员审批！");
						}else{
							showTip("申请关联失败！" + jsonObject.getString("ret_msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 }
			}
		});
	}
	
	/**
	 * 查询商品
	 */
	private void queryProductInfo() {
		// Requests the scanned shop URL directly, and respCode "00" opens ProductDetailActivity
		// with the product id. The screen closes on a bad code and after any reply, and a reply
		// without respCode or with another code opens nothing.
		if (TextUtils.isEmpty(qrcodeText) || !qrcodeText
				.startsWith("http://shop.example/dlShopping/tvshopping/getProductById")){
			 System.out.println("queryInfo,qrcode error..");
			 finish();
			 return;
		}
			
		JSONApiHelper.callJSONAPI(QRZbarActivity.this, CallbackType.NoCache,
				qrcodeText, null, new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							if (response.contains("respCode")) {
								GsonBuilder builder = new GsonBuilder();
								Gson gson = builder.create();
								ProductDetailObject result = gson.fromJson(
										response, ProductDetailObject.class);
								if (result.getRespCode().equals("00")) {
									ProductDetailObject.ProductDetail product = result.getMsg();
									Intent intent = new Intent(
											QRZbarActivity.this,
											ProductDetailActivity.class);
									intent.putExtra("id", product.getId() + "");
									startActivity(intent);
								}

							}
						}
						finish();
					}
				});

	}
	
	/**
	 * Shows a dialog with the text. Any button calls onBackPressed, which collapses the popup and
	 * then runs the inherited back handling.
	 */
	public void showTip(String tip){
		MessageDialog dialog = MessageDialog.create(105, tip);
		dialog.show(getSupportFragmentManager(), "tipDialog");
		dialog.setClickListener(new OnIndexChangedListener() {
			@Override
			public void onIndexChanged(int arg0) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * qr字符转参数集
	 */
	private void parseParams() {
		// Splits qrcodeText on ';' and each piece on '=', storing the first two parts as key and
		// value. "homeid=5;deviceno=ab" gives homeid→5 and deviceno→ab; a piece without '=' is
		// skipped, and "a=b=c" stores a→b.
		if (TextUtils.isEmpty(qrcodeText))
			return;
		String temp[] = qrcodeText.split(";");
		if (temp != null && temp.length > 0) {
			for (int i = 0; i < temp.length; i++) {
				String temp_1[] = temp[i].split("=");
				if (temp_1 != null && temp_1.length >= 2) {
					params.put(temp_1[0], temp_1[1]);
				}
			}
		} else {
			return;
		}
	}
	
	/**
	 * Marks the app as logged in and opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so an
	 * existing MainActivity comes back with the activities above it removed. Then it closes this
	 * screen.
	 */
	void enterMain() {
		AppConfig.setLoginState(this, true);
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * commitAllowingStateLoss lets the replace go through even after the activity state has been
	 * saved, but then the change is not restored.
	 */
	void showHandleQrcodeFragment() {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.handlesms, new HandleQrcodeFragment())
				.commitAllowingStateLoss();
	}

	/**
	 * Hides the container of the progress fragment rather than removing the fragment.
	 */
	void hideHandleView() {
		findViewById(R.id.handlesms).setVisibility(View.GONE);
	}

	public void showPopup() {
		startViewAnimation(popupView, 0);
	}

	/**
	 * Collapses the popup only when it is visible, so back presses and tips do not animate a
	 * hidden view.
	 */
	public void hidePopup() {
		if (popupView.getVisibility() == View.VISIBLE)
			startViewAnimation(popupView, 1);
	}
}
