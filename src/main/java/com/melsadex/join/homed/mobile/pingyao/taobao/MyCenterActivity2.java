/*
 * Shows the signed-in user's profile as a list, lets the user change nickname, gender and avatar,
 * and logs the user out. Profile data is fetched in loadUserInfo on every resume, stored in
 * userInfo, drawn by MenuAdapter and copied into shared preferences by saveUserInfo. An avatar
 * change runs in order: gallery or camera, then the crop activity, then uploadBitmap writes the
 * bitmap to external storage, and a worker thread in uploadIcon posts it as multipart data. The
 * returned URL comes back through handler to cutIcon, then adjustUserInfo, and a final
 * loadUserInfo redraws the list. Logout tears down the message connection, account record and
 * preferences before starting LoginActivity.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.app.AlertDialog;
import java.nio.charset.UnsupportedCharsetException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.AccountRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;
import com.melsadex.join.homed.mobile.pingyao.control.MessageDispatcher;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.OnIndexChangedListener;
import com.melsadex.join.homed.mobile.pingyao.widget.RoundImageView;
import com.melsadex.join.homed.mobile.pingyao.widget.WheelView;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterActivity2 extends BaseActivity {
	
	private TextView titleBack;
	private TextView titleText;
	
	private ListView listView;
	/**
	 * Fixed row definitions built by initItems; initViews copies them into the adapter's list, so
	 * initItems has to run first or the list would be empty.
	 */
	private MenuItem[] items;
	MenuAdapter adapter;
	
	/**
	 * Created on the main thread inside initViews, so messages sent to it from the upload worker
	 * thread are handled on the main thread, where cutIcon then runs.
	 */
	private Handler handler;
	
	/**
	 * Set only when a camera result is handled, and deleted once the crop returns a bitmap; it
	 * stays null for gallery picks.
	 */
	private File tempPhoto;
	/**
	 * Built by showPicturePopup and read by pictureClickListener, which can only fire from inside
	 * that popup, so it is set by the time the listener runs.
	 */
	PopupWindow popupWindow;
	/**
	 * The latest file written by uploadBitmap; the upload worker thread reads its path from this
	 * field.
	 */
	private File savedFile;
	
	public final String TAG = MyCenterActivity2.class.getSimpleName();
	/**
	 * Stays null until the first response arrives and is replaced on every reload; rows, item
	 * clicks and saveUserInfo all read it.
	 */
	UserInfoObject userInfo;
	SharedPreferences prefs;
	/**
	 * A single editor from onCreate is shared by saveUserInfo and the logout path, and each of
	 * them commits its own changes.
	 */
	SharedPreferences.Editor prefsEditor;
	/**
	 * Index order matters: the picker sends index plus one, so index 0 is sent as gender 1 and
	 * index 1 as gender 2, matching bindItemValue, which shows the first entry only for gender 1.
	 */
	public String[] genders = {"男", "女"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycenter);

		prefs = getSharedPreferences(AppConfig.userPrefsName, MODE_PRIVATE);
		prefsEditor = prefs.edit();
		initItems();
		initViews();
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from the nickname editor or the address list
		// fetches and redraws fresh data.
		loadUserInfo();
		super.onResume();
	}

	private void initItems() {
		// Type selects the row layout (1 the avatar header, 0 a row with no data, 2 a clickable
		// row, 3 a read-only row), and the negative ids are the keys that bindItemValue and
		// handleItemClick switch on.
		items = new MenuItem[] {
				new MenuItem(0, "", "", 1),
				new MenuItem(0, "", "", 0),
				new MenuItem(-100, "用户名", "丨", 3),
				new MenuItem(-101, "昵称", "丨", 2),
				new MenuItem(-102, "性别", "丨", 2),
				new MenuItem(-103, "收货地址", "丨", 2),
				new MenuItem(-104, "我的订单", "丨", 2)
		};
	}
	
	private void initViews() {
		titleBack = (TextView) findViewById(R.id.title_back);
		ViewStyler.style(titleBack);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("个人中心");
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		listView = (ListView) findViewById(R.id.mycenter_list);
		List<MenuItem> menuItems = new ArrayList<>();
		
		if(items != null && items.length > 0) {
			for(int i = 0; i < items.length; i++) {
				menuItems.add(items[i]);
			}
		}
		
		listView.setAdapter(adapter = new MenuAdapter(menuItems));
		
		// Message what 0 carries the uploaded image's url together with the bitmap's width and
		// height, which together with the token are the values cutIcon posts.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0) {
					Bundle data = msg.getData();
					String url = data.getString("url");
					int width = data.getInt("width");
					int height = data.getInt("height");
					cutIcon(url, width, height);
				}
				super.handleMessage(msg);
			}
			
		};
	}
	
	private void loadUserInfo() {
		// The access token travels in the query string; passing null params leaves the request
		// with no body parameters.
		String url = AppConfig.accountServerUrl + "account/user/get_info?accesstoken=" + AppConfig.accessToken;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String content) {
				// A null content leaves the previous userInfo and the rows as they were.
				if(content != null) {
					Gson gson = new Gson();
					userInfo = gson.fromJson(content, UserInfoObject.class);
					// Rows are redrawn and the result is saved to prefs only on ret 0.
					if(userInfo.getRet() == 0) {
						adapter.notifyDataSetChanged();
						saveUserInfo();
					}
				}
			}
		});
	}
	
	/**
	 * An immutable row description; title is the label shown in the row.
	 */
	public static class MenuItem {
		
		private final int id;
		private final String title;
		private final String divider;
		private final int type;
		
		public MenuItem(int id, String title, String divider, int type) {
			super();
			this.id = id;
			this.title = title;
			this.divider = divider;
			this.type = type;
		}
	}
	
	class MenuAdapter extends BaseAdapter {
		
		/**
		 * The constructor replaces this list with the caller's list instead of copying it, so the
		 * adapter shares the list built in initViews.
		 */
		private List<MenuItem> items = new ArrayList<MenuItem>();
		
		public MenuAdapter(List<MenuItem> data) {
			this.items = data;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position serves as the id, since the list is fixed and never reordered.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MenuItem item = (MenuItem)getItem(position);
			View view = convertView;
			// Each known type inflates a new row, so convertView is returned as it is only for an
			// unrecognized type.
			switch (item.type) {
			case 0:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_find1, parent, false);
				break;
			case 1:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycenter_item0, parent, false);
				RoundImageView icon = (RoundImageView) view.findViewById(R.id.mycenter_icon);
				TextView name = (TextView) view.findViewById(R.id.mycenter_username);
				TextView webicon = (TextView) view.findViewById(R.id.mycenter_webicon);
				ViewStyler.style(webicon);
				webicon.setVisibility(View.GONE);
				view.findViewById(R.id.mycenter_status).setVisibility(View.GONE);
				Button logout = (Button) view.findViewById(R.id.logout);
				
				// The name comes from AppConfig rather than userInfo, so it appears even before
				// the profile has loaded.
				name.setText(AppConfig.userName);
				
				icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPicturePopup();
					}
				});

				logout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showLogoutDialog();
					}
				});
				
				// The avatar is requested only once a response with ret 0 is held; before the
				// first load, the header shows only the name and buttons.
				if(userInfo != null) {
					if (userInfo.getRet() != 0) {
						return view;
					}

					ImageLoader3.getInstance(MyCenterActivity2.this)
						.display(userInfo.getIcon_url().getIcon_140(), icon);
				}
				
				break;
			case 2:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycenter_item2, parent, false);
				TextView title = (TextView) view.findViewById(R.id.mycenter_title);
				final TextView info = (TextView) view.findViewById(R.id.mycenter_info);
				TextView more = (TextView) view.findViewById(R.id.mycenter_more);
				title.setText(item.title);
				ViewStyler.style(more);
				// When no profile is held or ret is nonzero, the row shows only its title, with no
				// value and no click handler.
				if(userInfo != null) {
					if(userInfo.getRet() != 0) {
						return view;
					}
					bindItemValue(item.id, info);

					view.findViewById(R.id.click_region).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleItemClick(item.id);
						}
					});
				}
				
				break;
			case 3:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycenter_item2, parent, false);
				TextView title1 = (TextView) view.findViewById(R.id.mycenter_title);
				TextView info1 = (TextView) view.findViewById(R.id.mycenter_info);
				TextView more1 = (TextView) view.findViewById(R.id.mycenter_more);
				// A type 3 row hides the "more" indicator and gets no click listener, so the user
				// name cannot be edited here.
				more1.setVisibility(View.GONE);
				title1.setText(item.title);
				if(userInfo != null) {
					if(userInfo.getRet() != 0) {
						return view;
					}
					bindItemValue(item.id, info1);
				}
				break;
			default:
				break;
			}

			return view;
		}
	}
	
	/**
	 * Fills a row's value text by id: -103 and -104 clear it to empty, and an unknown id returns
	 * with the view left untouched. For example, gender 1 shows 男 and gender 2 shows 女.
	 */
	private void bindItemValue(int id, TextView info) {
		String value = "";
		switch (id) {
		case -104:
		case -103:			
			break;
		case -102:
			value = userInfo.getGender() == 1 ? "男" : "女";
			break;
		case -101:
			value = userInfo.getNick_name();
			break;
		case -100:
			value = AppConfig.userName;
			break;
		default:
			return;
		}
		info.setText(value);
	}


	/**
	 * Routes a click on a type 2 row, which is registered only after a profile with ret 0 has
	 * loaded, so userInfo is non-null here.
	 */
	private void handleItemClick(int id) {
		Intent intent;
		switch (id) {
		case -101: //昵称
			intent = new Intent(this, ChangeInfoActivity.class);
			intent.putExtra("type", 0);
			Bundle bundle = new Bundle();
			bundle.putBoolean("member", false);
			bundle.putString("userid", "");
			intent.putExtra("data", bundle);
			startActivity(intent);
			break;
		case -102: //性别

			// Chooses the wheel's starting index from the current gender: gender 1 starts at index
			// 0 (男), and any other value, such as 2, starts at index 1 (女).
			int gender = 0;
			if(userInfo.getGender() != 1) {
				gender = 1;
			}
			// "gender" is the field key that adjustUserInfo will post.
			showGenderPicker("gender", genders, gender);

			break;
		case -103: //收货地址
			startActivity(new Intent(MyCenterActivity2.this, AddressListActivity.class));
			break;
		case -104: //我的订单
			// This row closes the current screen rather than opening another one.
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Counts only the fully mounted state; any other storage state returns false.
	 */
	private boolean isSdCardMounted() {
		boolean isMounted = false;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			isMounted = true;
		}
		return isMounted;
	}

	//save user info to shared preferences
	public void saveUserInfo() {

		// Expects userInfo to be non-null, with a home list holding at least one entry and a
		// non-null icon object; only the first home is saved.
		prefsEditor.putString("username", userInfo.getUser_name());
		prefsEditor.putInt("gender", userInfo.getGender());
		prefsEditor.putString("nickname", userInfo.getNick_name());
		prefsEditor.putString("birth", userInfo.getBirthday());
		prefsEditor.putString("home", userInfo.getHome_list().get(0).getHome_name());
		prefsEditor.putInt("homeid", userInfo.getHome_list().get(0).getHome_id());
		prefsEditor.putString("phone", userInfo.getTelephone());
		prefsEditor.putInt("styleid", userInfo.getStyle_id());
		prefsEditor.putInt("showname", userInfo.getShow_name());
		// The global icon URL is updated and synced before the preference commit further down.
		AppConfig.icon_url = userInfo.getIcon_url().getIcon_140();
		AppConfig.sync();
		prefsEditor.putString("address", userInfo.getAddress());
		prefsEditor.putString("status", "正常");

		prefsEditor.putInt("qq_bind", userInfo.getQq_bind_flag());

		// commit writes synchronously and returns when the preferences are stored.
		prefsEditor.commit();
	}

	/**
	 * Posts the logout request with the captured device id and token, then ends any active
	 * third-party login session and calls LoginManager.login, whose callbacks only log.
	 */
	public void logout(long deviceId, String accessToken) {
		String url = AppConfig.accountServerUrl + "account/logout";
		RequestParams params = new RequestParams();
		params.put("deviceid", deviceId + "");
		params.put("accesstoken", accessToken);
		JSONApiHelper.callJSONAPI(MobileApplication.instance,
				JSONApiHelper.CallbackType.NoCache, url, params,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						// The response is only logged, and the steps after it run even when the
						// response is null.
						if (response != null) {
							Log.i(TAG, "content:" + response);
						}
						Log.i(TAG, "check for Tourist login");
						com.tencent.tauth.Tencent tencent = com.tencent.tauth.Tencent.createInstance(AppConfig.qqAppId,
								MyCenterActivity2.this.getApplicationContext());
						if ((LoginActivity.qqLoginSucceeded) &&
								(tencent.isSessionValid())) {// 判断是否登陆成功
							tencent.logout(MyCenterActivity2.this
									.getApplicationContext());
						}
						LoginManager.getInstance(MyCenterActivity2.this)
								.login(new LoginManager.LoginCallback() {
									@Override
									public void onLoginSuccess() {
										Log.i(TAG, "complete");
									}

									@Override
									public void onLoginFailed() {
										Log.i(TAG, "onFailure");
									}
								});
					}
				});
	}

	public void showMessage(String text) {
		// Shows a text dialog under the fragment tag "tipDialog"; it is used for every failure
		// message on this screen.
		MessageDialog dialog = MessageDialog.create(105, text);
		dialog.show(getSupportFragmentManager(), "tipDialog");
	}
	
	/**
	 * Posts the uploaded image's URL with origin 0,0 and the bitmap's own size; if the cropper
	 * honoured its 250 by 250 request, the body carries x 0, y 0, width 250 and height 250.
	 */
	void cutIcon(String pictureurl, int width, int height) {
		String url = AppConfig.imageServerUrl + "image/cut";
		JSONObject jsonObject = new JSONObject();
		HttpPoster poster = new HttpPoster();
		StringEntity entity = null;
		try {
			jsonObject.put("accesstoken", AppConfig.accessToken);
			jsonObject.put("pictureurl", pictureurl);
			jsonObject.put("x", 0);
			jsonObject.put("y", 0);
			jsonObject.put("width", width);
			jsonObject.put("height", height);
			entity = new StringEntity(jsonObject.toString(), "UTF-8");
			System.out.println("cut: pictureurl=" + pictureurl + ", width=" + width + ", height=" + height);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		
		poster.post(this, url, entity, "text/html", new ApiCallback() {
			@Override
			public void onResponse(String content) {
				System.out.println("cut success");
				// A failed post arrives as null.
				if(content == null) {
					showMessage("修改头像失败！");
					return;
				}
				try {
					Log.d(TAG, content);
					JSONObject result = new JSONObject(content);
					int ret = result.getInt("ret");
					// On success the chain moves on to adjustUserInfo, sending the current user id
					// under the key "iconid".
					if(ret == 0) {
						result.getString("url");
						adjustUserInfo("iconid", AppConfig.userId);
					} else {
						showMessage("修改头像失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				super.onResponse(content);
			}
		});
	}

	/**
	 * Posts one field of the profile, as a long under the key item, together with the access
	 * token, and reloads the profile on ret 0.
	 */
	public void adjustUserInfo(String item, long value) {
		String url = AppConfig.accountServerUrl + "account/user/adjust_info";
		JSONObject jsonObject = new JSONObject();
		HttpPoster poster = new HttpPoster();
		StringEntity entity = null;
		try {
			jsonObject.put("accesstoken", AppConfig.accessToken);
			jsonObject.put(item, value);
			entity = new StringEntity(jsonObject.toString(), "UTF-8");
			System.out.println("adjust: " + item + "=" + value);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		poster.post(this, url, entity, "text/html", new ApiCallback() {
			@Override
			public void onResponse(String content) {
				// A failed post arrives as null.
				if(content == null) {
					showMessage("修改失败！");
					return;
				}
				try {
					Log.d(TAG, content);
					JSONObject result = new JSONObject(content);
					int ret = result.getInt("ret");
					if(ret == 0) {
						// The reload redraws the rows and saves the new values to preferences
						// through loadUserInfo.
						loadUserInfo();
					} else {
						showMessage("修改失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onResponse(content);
			}
		});
	}

	/**
	 * Shows a bottom wheel dialog over items, starting at selection, and posts the chosen index
	 * plus one under name.
	 */
	public void showGenderPicker(final String name, final String[] items, int selection) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown first and its window content is then replaced with the custom
		// layout, placed at the bottom at full width and wrapped height.
		dialog.show();
		Window win = dialog.getWindow();
		win.setContentView(R.layout.dialog_mycenter);
		win.setGravity(Gravity.BOTTOM);
		win.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		TextView ok = (TextView) win.findViewById(R.id.dialog_ok);
		TextView cancel = (TextView) win.findViewById(R.id.dialog_cancel);

		final WheelView wheel = (WheelView) win.findViewById(R.id.wheel_view);
		wheel.setItems(Arrays.asList(items));
		wheel.setSeletion(selection);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Example: picking 女 at index 1 posts gender 2.
				adjustUserInfo(name, wheel.getSeletedIndex() + 1);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	/**
	 * Handles the logout dialog's callbacks; the full teardown runs only for index 102, and any
	 * other index is ignored.
	 */
	OnIndexChangedListener dialogListener = new OnIndexChangedListener() {

		@Override
		public void onIndexChanged(int index) {
			switch (index) {
				case 102:
					Log.i(TAG, "mlistener abortWebsocket");
					MessageDispatcher.getConnection(MyCenterActivity2.this)
							.disconnect();
					// The stored account is marked with login state 0 when a record for the
					// current user id exists.
					AccountRecord accountRecord = dbHelper
							.getInstance(MyCenterActivity2.this)
							.getAccount(AppConfig.userId + "");
					if (accountRecord != null) {
						accountRecord.setLoginState(0);
						dbHelper.getInstance(MyCenterActivity2.this)
								.updateAccount(accountRecord);
					}
					// Captured before the preferences and login state are reset, so the server
					// request uses the values that were held when logout began.
					long deviceId = AppConfig.deviceId;
					String token = AppConfig.accessToken;
					// clear removes every stored user field, including the profile saved by
					// saveUserInfo, before the login, identity and rand_id values are written.
					prefsEditor.clear();
					prefsEditor.putInt("login", -1);
					prefsEditor.putInt("identity", -1);
					prefsEditor.putInt("rand_id", 0);
					prefsEditor.commit();
					AppConfig.saveLoginState(MyCenterActivity2.this, false);
					// The logout request is asynchronous, so the broadcast, the start of
					// LoginActivity and finish do not wait for it.
					logout(deviceId, token);

					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("000");
					sendBroadcast(broadcastIntent);

					Intent intent = new Intent(MyCenterActivity2.this,
							LoginActivity.class);
					intent.putExtra("isExitFromCenter", true);
					startActivity(intent);
					finish();
					break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the logout confirmation, which has a first and a second button and a hidden third one,
	 * and routes its clicks to dialogListener.
	 */
	public void showLogoutDialog() {
		FragmentManager fm = getSupportFragmentManager();
		MessageDialog logoutDialog = MessageDialog.create(100);
		logoutDialog.show(fm, "out");
		// Forces the show transaction to run now rather than later, so the dialog is attached
		// before its texts, button visibility and listener are set.
		fm.executePendingTransactions();
		logoutDialog.setTexts("  退出后将无法使用"
						+ getResources().getString(R.string.app_name)
						+ "给您带来的视觉盛宴，确定退出？",
				"忍痛离开", "", "再留一会");
		logoutDialog.setButtonVisibility(0, 0, View.GONE, 0);
		logoutDialog.setClickListener(dialogListener);

	}

	/**
	 * Opens a bottom sheet with gallery and camera choices; tapping anywhere on the sheet outside
	 * those two options dismisses it.
	 */
	public void showPicturePopup() {
		View popupView = LayoutInflater.from(this)
				.inflate(R.layout.select_picture, null);
		TextView gallery = (TextView) popupView
				.findViewById(R.id.picture_gallery);
		TextView camera = (TextView) popupView
				.findViewById(R.id.picture_camera);
		gallery.setOnClickListener(pictureClickListener);
		camera.setOnClickListener(pictureClickListener);
		// Passing true makes the popup focusable, so it takes key events such as Back.
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable background = new ColorDrawable(
				getResources().getColor(R.color.black_half_transparent));
		// A background drawable lets the popup dismiss itself on outside taps on older platform
		// versions.
		popupWindow.setBackgroundDrawable(background);
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.showAtLocation((View) findViewById(R.id.mycenter_list),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Dismisses the popup, then starts the gallery with request code 2 or the camera with request
	 * code 1; onActivityResult dispatches on those codes.
	 */
	View.OnClickListener pictureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			switch (v.getId()) {
				case R.id.picture_gallery:
					intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 2);
					break;
				case R.id.picture_camera:
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Without mounted storage no output file is requested, and the camera result
					// handler shows a toast instead of cropping.
					if (isSdCardMounted()) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"temp_photo.jpg")));
					}
					startActivityForResult(intent, 1);
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Requests a square crop of 250 by 250 in JPEG format, with no face detection, and returns the
	 * result under request code 3.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// return-data makes the cropper hand back the bitmap in the "data" extra, which
		// onActivityResult reads for code 3.
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so each case decides on its own whether there is anything to
		// use.
		switch (requestCode) {
		case 2:
			// data is null when the user backs out of the gallery, so no crop is started.
			if (data != null) {
				Uri uri = data.getData();
				cropImage(uri);
			}
			break;
		case 1:
			if (isSdCardMounted()) {
				// Rebuilds the same external path that the camera was asked to write through
				// EXTRA_OUTPUT.
				tempPhoto = new File(
						Environment.getExternalStorageDirectory(),
						"temp_photo.jpg");
				Uri uri = Uri.fromFile(tempPhoto);
				cropImage(uri);
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			System.out.println("crop return ");
			try {
				// If no bitmap comes back, the exception that follows is caught and no upload
				// starts.
				Bitmap bitmap = data.getParcelableExtra("data");
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				uploadBitmap(bitmap, width, height);
				if(tempPhoto != null) {
					boolean flag = tempPhoto.delete();
					System.out.println("delete = " + flag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes the bitmap as PNG bytes to a new file named with the current milliseconds, then
	 * uploads that file on a worker thread.
	 */
	private void uploadBitmap(final Bitmap bitmap, final int width, final int height) {
		ByteArrayOutputStream bs = null;
		BufferedOutputStream bos = null;
		FileOutputStream fOut = null;
		try {
			bs = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
			byte[] bytes = bs.toByteArray();
			String name = System.currentTimeMillis() + ".jpg";
			savedFile = new File(Environment.getExternalStorageDirectory(), name);
			fOut = new FileOutputStream(savedFile);
			bos = new BufferedOutputStream(fOut);
			bos.write(bytes);
			// make sure the file is complete before the upload thread reads it
			bos.flush();
			// The upload does blocking network I/O, which the platform does not allow on the main
			// thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					uploadIcon(savedFile.toString(), width, height);
					if (bitmap != null) {
						// The bitmap is recycled only after the upload attempt has finished, since
						// nothing else uses it.
						bitmap.recycle();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bs != null) {
				try {
					bs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fOut != null) {
				try {
					fOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds a multipart POST by hand, reads the reply as JSON and passes its "url" field to the
	 * main thread; any failure is only printed, so the cut step never starts.
	 */
	private void uploadIcon(String url, int width, int height) {
		// The target path ends with the user id, for example user 42 uploads to
		// icon/42_140x140.jpg.
		String newName = AppConfig.userId + "_140x140.jpg";
		// 上传的服务器地址
		String actionUrl = AppConfig.imageServerUrl + "httpdocsup/ius/icon/" + newName;
		// 换行符
		String LINE_END = "\r\n";
		String PREFIX = "--";
		// The same boundary is used in the Content-Type header and in every delimiter line of the
		// body.
		String BOUNDARY = "AaB03x";

		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl)
					.openConnection();
			/* 允许Input、Output，不使用Cache */
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			/* 设置传送的method=POST */
			conn.setRequestMethod("POST");
			/* setRequestProperty */
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + BOUNDARY);
			/* 设置DataOutputStream */
			DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
			// Body layout: an opening boundary line, the part headers with field name file1, a
			// blank line, the raw file bytes, a line break and the closing boundary ending in
			// "--".
			ds.writeBytes(PREFIX + BOUNDARY + LINE_END);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"file1\";filename=\"" + "newimage.jpg" + "\""
					+ LINE_END);
			ds.writeBytes("Content-Type:" + "image/jpg");
			ds.writeBytes(LINE_END + LINE_END);
			/* 取得文件的FileInputStream */
			FileInputStream fStream = new FileInputStream(url);
			/* 设置每次写入1024bytes */
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			// read returns -1 at end of file; until then each chunk is at most 1024 bytes, so a
			// 2500 byte file is sent as 1024, 1024 and 452.
			int length = -1;
			/* 从文件读取数据到缓冲区 */
			while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(LINE_END);
			ds.writeBytes(PREFIX + BOUNDARY + PREFIX
					+ LINE_END);
			/* close streams */
			fStream.close();
			ds.flush();
			// Reading the response finishes sending the request and waits for the server; an error
			// status throws and lands in the catch.
			InputStream is = conn.getInputStream();
			int ch;
			StringBuffer response = new StringBuffer();
			// Each byte becomes one char, so the reply is read correctly only as long as it is
			// plain ASCII.
			while ((ch = is.read()) != -1) {
				response.append((char) ch);
			}
			System.out.println("上传成功" + response.toString().trim());

			// 得到服务器返回值
			String json = response.toString().trim();
			JSONObject result = new JSONObject(json);
			// A reply without "url" throws a JSONException, so no message is sent to the handler.
			String iconUrl = result.getString("url");

			Message msg = new Message();
			msg.what = 0;
			Bundle data = new Bundle();
			data.putString("url", iconUrl);
			data.putInt("width", width);
			data.putInt("height", height);
			msg.setData(data);
			// Hands the URL and the bitmap size to the handler, which calls cutIcon on the main
			// thread.
			handler.sendMessage(msg);

			ds.close();
		} catch (Exception e) {
			System.out.println("上传失败" + e);
		}
	}
	
}
