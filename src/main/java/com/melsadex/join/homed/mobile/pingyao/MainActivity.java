/*
 * Hosts the five-tab home screen, where each bottom title-bar view maps by index to one fragment.
 * Switching tabs hides the old fragment, shows the new one and swaps the icon, text color and
 * background of the two tab views. onCreate builds the views and fragments, opens the user
 * preferences, binds the token checker service and runs the update check. onResume restarts the
 * activity if the theme or user changed, trims the cache, polls the newest favorite to light a dot
 * on the last tab, and may query phone binding. currentIndex, titleViews and fragments are shared
 * state kept in step by selectTab and switchTab, and back needs two presses within three seconds
 * before it clears login preferences and logs out.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.dbHelper.UpdateType;
import com.melsadex.join.homed.database.FavoriteRecord;
import com.melsadex.join.homed.entity.FavoriteListObject;
import com.melsadex.join.homed.util.FileUtils;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;
import com.melsadex.join.homed.mobile.pingyao.widget.IconTextView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.mobile.service.TokenCheckerService;
import com.vector.update_app.custom.c;
import com.vector.update_app.custom.d;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity{
	/** 5个标题栏textView的默认Icon id */
	public static final int[] iconUnpressedIds = {
		R.string.icon_program_unpressed,
		R.string.icon_find_unpressed,
		R.string.icon_home_unpressed,
		R.string.icon_application_unpressed,
		R.string.icon_my_unpressed
	};
	
	/** 5个标题栏textView的被点击Icon id */
	public static final int[] iconPressedIds = {
		R.string.icon_program_pressed,
		R.string.icon_find_pressed,
		R.string.icon_home_pressed,
		R.string.icon_application_pressed,
		R.string.icon_my_pressed
	};
	
	/**
	 * Tab labels from R.array.portal_categories; its length bounds every tab index check, so it
	 * must not exceed the five entries in titleViews, fragments and the icon arrays.
	 */
	String [] categoryTitles;
	/**
	 * Fragments in tab order, matching the icon arrays: program, find, recommend, application, and
	 * HomeFragment at index 4.
	 */
	List<BaseFragment> fragments;
	
	/**
	 * Theme and user id captured in onCreate; onResume compares them with AppConfig to decide
	 * whether to restart.
	 */
	private int initialThemeId;
	
	private long initialUserId;
	/**
	 * Index of the tab currently shown; switchTab treats it as the source whose tab view is reset
	 * to the unpressed look.
	 */
	private int currentIndex = 0;
	
	List<IconTextView> titleViews;
	
	boolean tabChangeEnabled = false;
	
	/**
	 * Opened in onCreate after initViews; prefsEditor is the one editor shared by the
	 * phone-binding check, the back-press logout and onDestroy, each of which commits its own
	 * writes.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	/**
	 * Kept so onDestroy can unbind; it stays null until bindTokenService runs.
	 */
	private ServiceConnection tokenServiceConnection;
	
	/**
	 * Maps each of the five title-bar view ids to its tab index and switches away from the current
	 * tab; any other id is ignored.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.titlebar_textview1:
				switchTab(currentIndex, 0);
				break;
			case R.id.titlebar_textview2:
				switchTab(currentIndex, 1);
				break;
			case R.id.titlebar_textview3:
				switchTab(currentIndex, 2);
				break;
			case R.id.titlebar_textview4:
				switchTab(currentIndex, 3);
				break;
			case R.id.titlebar_textview5:
				switchTab(currentIndex, 4);
				break;
			}
		}
	};
	
	/**
	 * Hides the dot on the last tab, then passes the theme color and a callback to d.a. The
	 * callback's no-argument method saves an UpdateVersion record with final flag 0, and the one
	 * receiving a version name, URL and must-update flag saves it with flag 1.
	 */
	private void checkAppUpdate()
	{
		 titleViews.get(titleViews.size()-1).setDotVisible(View.GONE);
		d.a(getResources().getColor(AppConfig.currentThemeColorId));
		d.a(this, false, new c() {
			@Override
			public void a() {
				dbHelper.getInstance(MainActivity.this).saveUpdateRecord(UpdateType.UpdateVersion, "null", "null", "" + TimeFormatter.getCurrentTime(), 0);
			}
			@Override
			public void a(String versionName, String url, boolean mustUpdate) {
				dbHelper.getInstance(MainActivity.this).saveUpdateRecord(UpdateType.UpdateVersion, "null", "null", "" + TimeFormatter.getCurrentTime(), 1);
			}
		});
	}

	/**
	 * Marks one tab as selected without hiding any other, and is used once at startup; indices
	 * outside categoryTitles are ignored.
	 */
	private void selectTab(int index)
	{
		if(index < 0 || index >= categoryTitles.length)
			return;
		getSupportFragmentManager().beginTransaction().show(fragments.get(index)).commitAllowingStateLoss();
		titleViews.get(index).setIcon(getResources().getString(iconPressedIds[index]));
		titleViews.get(index).setTextColor(getResources().getColor(R.color.white));
		System.out.println("initCurrentID,Config.currentThemeColorId:  "+AppConfig.currentThemeColorId);
		// A zero theme color id is not a valid resource, so it is replaced by homed_theme0, and
		// the replacement is stored back into AppConfig.
		if(AppConfig.currentThemeColorId ==0)
			AppConfig.currentThemeColorId = R.color.homed_theme0;
		// If the stored id still cannot be resolved, getColor throws and the default theme color
		// is used instead.
		try
		{
			titleViews.get(index).setBackgroundColor(getResources().getColor(AppConfig.currentThemeColorId));
		} catch(Exception e)
		{
			titleViews.get(index).setBackgroundColor(getResources().getColor(R.color.homed_theme0));
		}
		currentIndex = index;
	}
	
	private void handleIntent(Intent intent)
	{
		
	}
	
	/**
	 * Must run before selectTab or switchTab, since it fills categoryTitles and titleViews and
	 * then builds the fragments. Every tab starts in the unpressed look, and only the first
	 * categoryTitles.length views get the click listener.
	 */
	private void initViews()
	{
		Log.i("MainActivity", "initUI");
		categoryTitles = getResources().getStringArray(R.array.portal_categories);
		titleViews = new ArrayList<IconTextView>();
		titleViews.add((IconTextView) findViewById(R.id.titlebar_textview1));
		titleViews.add((IconTextView) findViewById(R.id.titlebar_textview2));
		titleViews.add((IconTextView) findViewById(R.id.titlebar_textview3));
		titleViews.add((IconTextView) findViewById(R.id.titlebar_textview4));
		titleViews.add((IconTextView) findViewById(R.id.titlebar_textview5));
		
		for(int i = 0; i < categoryTitles.length; i++)
		{
			titleViews.get(i).setOnClickListener(tabClickListener);
			titleViews.get(i).setText(categoryTitles[i]);
			titleViews.get(i).setIcon(getResources().getString(iconUnpressedIds[i]));
			titleViews.get(i).setTextColor(getResources().getColor(R.color.titlebar_textcolor));
		}
		initFragments();
	}
	
	/**
	 * 
	 * 初始化Fragment
	 */
	private void initFragments()
	{
		Log.i("MainActivity", "initFragment");
		fragments = new ArrayList<BaseFragment>();
		fragments.add(new HomeProgramFragment());
		fragments.add(new HomeFindFragment());
		fragments.add(new HomeRecommendFragment());
		fragments.add(new HomeApplicationFragment());
		fragments.add(new HomeFragment());
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Fragments restored by the fragment manager after recreation would sit under the new ones
		// in fragment_holder. So every non-null one is removed in the same transaction that adds
		// the new set.
		List<Fragment> oldFragments = getSupportFragmentManager().getFragments();
		if(oldFragments != null && oldFragments.size() > 0)
		for(Fragment oldFragment : oldFragments)
		{
			if(oldFragment!=null)
			{
				Log.i("MainActivity", "remove fragment:"+oldFragment.getClass().getSimpleName());
				ft.remove(oldFragment);
			}
		}
		// All five fragments are added hidden, so a later tab change only needs a show and a hide.
		for(Fragment f : fragments)
		{
			ft.add(R.id.fragment_holder, f);
			ft.hide(f);
		}
		// commitAllowingStateLoss lets the transaction run even after state was saved; in that
		// case the change is not kept on restore.
		ft.commitAllowingStateLoss();
		// Index 2, the recommend fragment, is the start tab, so currentIndex becomes 2.
		selectTab(2);
	}
	
	/**
	 * Asks the server for the stored user's info. On ret 0 it marks the binding prompt as done and
	 * then either warns that no phone is bound (empty or "0" telephone) or saves the number. A
	 * missing or non-positive userid skips the request.
	 */
	private void checkPhoneBinding()
	{
		long pref_id = prefs.getLong("userid", 0L);
		if(pref_id <= 0L)
			return;
		ApiClient.getInstance().getUserInfo(pref_id + "", new StringResponseListener()
		{
			@Override
			public void onResponse(String result)
			{
				Log.i("MainActivity", "---getUserInfo:" + result);
				if(result != null)
				{
					try
					{
						JSONObject json = new JSONObject(result);
						// Only ret 0 is handled; any other code changes nothing, so the check runs
						// again on the next onResume.
						switch(json.getInt("ret"))
						{
						case 0:
							prefsEditor.putBoolean("has_toast_bingding", true);
							if(TextUtils.isEmpty(json.getString("telephone")) || json.getString("telephone").equals("0"))
							{
								Toast.makeText(MainActivity.this, "你还没有绑定手机号，请绑定", 2500).show();
							} else
								prefsEditor.putString("phone", json.getString("telephone"));
							prefsEditor.commit();
							break;
						}
					} catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * On connect, registers a callback so the service can open LoginActivity when it reports that
	 * a relogin is required. BIND_AUTO_CREATE creates the service if it is not already running.
	 */
	private void bindTokenService()
	{
		Intent intent = new Intent(this, TokenCheckerService.class);
		tokenServiceConnection = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				((TokenCheckerService.LocalBinder) service).getService().setReloginCallback(new TokenCheckerService.ReloginCallback()
				{
					@Override
					public void onReloginRequired()
					{
						Intent intent = new Intent(MainActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(intent);
					}
				});
			}
		};
		bindService(intent, tokenServiceConnection, Context.BIND_AUTO_CREATE);
	}
	/**
	 * Moves from tab src to tab dest. It rejects a dest that is equal to src or out of range,
	 * shows dest and hides src in one transaction, then swaps the two tab views' styles. Example:
	 * from 2 to 4, fragment 4 is shown, 2 is hidden, HomeFragment gets visible hint true, view 2
	 * returns to titlebar_default and view 4 takes the theme color. The source index is not
	 * range-checked, so callers pass currentIndex or a known index.
	 */
	public void switchTab(int fragmentSrcIndex, int fragmentDestIndex)
	{
		
		if(fragmentSrcIndex == fragmentDestIndex || fragmentDestIndex < 0 || fragmentDestIndex >= categoryTitles.length)
		{
			return;
		}
		Log.i("MainActivity", "textViews.size:" + titleViews.size());
		
		final Fragment fragmentDest = fragments.get(fragmentDestIndex);
		final Fragment fragmentSrc = fragments.get(fragmentSrcIndex);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // initFragments normally adds every fragment already hidden; this branch covers one that
        // is not attached.
        if(!fragmentDest.isAdded()) {
            // 隐藏当前的fragment，add下一个到Activity中
            transaction.add(R.id.fragment_holder, fragmentDest).hide(fragmentSrc).commitAllowingStateLoss();
        } else {
            // 隐藏当前的fragment，显示下一个
            transaction.show(fragmentDest).hide(fragmentSrc).commitAllowingStateLoss();
            
            // HomeFragment is told about its visibility explicitly, because show and hide alone do
            // not change its user-visible hint.
            if(fragmentDest instanceof HomeFragment)
            	((HomeFragment)fragmentDest).setUserVisibleHint(true);
            if(fragmentSrc instanceof HomeFragment)
            	((HomeFragment)fragmentSrc).setUserVisibleHint(false);
        }
        // onResume is called directly so the destination refreshes each time it is shown, not only
        // when the activity resumes.
        fragments.get(fragmentDestIndex).onResume();
        
		IconTextView lastEffectTextView = titleViews.get(fragmentSrcIndex);
		IconTextView currentEffectTextView = titleViews.get(fragmentDestIndex);
		
		lastEffectTextView.setIcon(getResources().getString(iconUnpressedIds[fragmentSrcIndex]));
		lastEffectTextView.setTextColor(getResources().getColor(R.color.titlebar_textcolor));
		lastEffectTextView.setBackgroundColor(getResources().getColor(R.color.titlebar_default));
		
		currentEffectTextView.setIcon(getResources().getString(iconPressedIds[fragmentDestIndex]));
		currentEffectTextView.setTextColor(getResources().getColor(R.color.white));
		currentEffectTextView.setBackgroundColor(getResources().getColor(AppConfig.currentThemeColorId));
		
		currentIndex = fragmentDestIndex;
	}
	/**
	 * A result code of 1 moves from tab 2 to tab 3 after 200 ms. The source is fixed at 2 rather
	 * than taken from currentIndex.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode==1){
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					switchTab(2, 3);
				}
				
			}, 200);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sends deviceid and accesstoken to account/logout without caching. Whatever the result,
	 * including null, it ends a valid social-login session if LoginActivity flagged one, then
	 * calls LoginManager.login again and only logs the outcome.
	 */
	public void logout(long deviceId, String accessToken)
	{
		String url = AppConfig.accountServerUrl + "account/logout";
		RequestParams params = new RequestParams();
		params.put("deviceid", deviceId + "");
		params.put("accesstoken", accessToken);
		JSONApiHelper.callJSONAPI(MobileApplication.appContext, CallbackType.NoCache, url, params, new StringResponseListener()
		{
			@Override
			public void onResponse(String result)
			{
				if(result != null)
					Log.i("MainActivity", "content:" + result);
				Log.i("MainActivity", "check for Tourist login");
				
				com.tencent.tauth.Tencent tencent = com.tencent.tauth.Tencent.createInstance(AppConfig.qqAppId, getApplicationContext());
				if(LoginActivity.qqLoginSucceeded && tencent.isSessionValid())
					tencent.logout(getApplicationContext());
				
				LoginManager.getInstance(MainActivity.this).login(new LoginManager.LoginCallback()
				{
					@Override
					public void onLoginSuccess()
					{
						Log.i("MainActivity", "complete");
					}
					
					@Override
					public void onLoginFailed()
					{
						Log.i("MainActivity", "onFailure");
					}
				});
			}
		});
	}
	Toast exitToast;
	long lastBackPressTime;
	@Override
	public void onBackPressed()
	{
		// elapsedRealtime is monotonic, so clock changes do not affect the 3000 ms window. A first
		// press, or one more than 3 s after the last, shows a single reused toast and records the
		// time; a second press within 3 s finishes the activity and logs out.
		long currentTime = SystemClock.elapsedRealtime();
		if(currentTime - lastBackPressTime > 3000){
			if(exitToast == null){
				exitToast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT);
			}
			exitToast.show();
			lastBackPressTime = currentTime;
			return;
		}
		super.onBackPressed();
		
		
		// Device id and token are read before the preferences are reset and the login state is
		// cleared, so logout receives the values held at the time of the press.
		long deviceId = AppConfig.deviceId;
		String accessToken = AppConfig.accessToken;
		
		// Removes every key in the user preferences, then writes the logged-out defaults in the
		// same commit.
		prefsEditor.clear();
		prefsEditor.putInt("login", -1);
		prefsEditor.putInt("identity", -1);
		prefsEditor.putInt("rand_id", 0);
		prefsEditor.putString("access_token", "0");
		prefsEditor.commit();
		
		
		AppConfig.setLoginState(this, false);
		
		logout(deviceId, accessToken);
		UserActionPoster.getInstance(this).flush();
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		

		Log.i("MainActivity", "onCreate");
		setContentView(R.layout.activity_main);
		// Captured before any view work so that onResume can detect a later theme or user change.
		initialThemeId = AppConfig.themeId;
		initialUserId = AppConfig.userId;
		
		initViews();
		// Set up after initViews, and must exist before onResume, onBackPressed or onDestroy use
		// prefsEditor.
		prefs = getSharedPreferences(AppConfig.userPrefsName, MODE_PRIVATE);
		prefsEditor = prefs.edit();
		bindTokenService();
		handleIntent(getIntent());
		checkAppUpdate();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy()
	{
		Log.i("MainActivity", "homed mobile has exit");
		// Unbinds only when a connection was created. Resetting has_toast_bingding lets the next
		// launch check phone binding again.
		if(tokenServiceConnection != null)
			unbindService(tokenServiceConnection);
		prefsEditor.putBoolean("has_toast_bingding", false).commit();
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Theme or user changed while in background: restart this activity
		if(initialThemeId != AppConfig.themeId || initialUserId != AppConfig.userId)
		{
			// Starts MainActivity again with CLEAR_TOP so its views are rebuilt for the new theme
			// or user; the rest of this onResume is skipped.
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return;
		}
		
		try
		{
			// The cache is cleared once its measured size exceeds 50 * 1048576, that is
			// 52,428,800. Any failure while measuring or clearing is only printed.
			double cacheSize = FileUtils.getDirSize(getCacheDir());
			if(cacheSize > 50 * 1048576)
				ImageLoader3.clearCache(this);
			
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		// A negative loginStatus stops here, which skips both the favorites poll and the
		// phone-binding check.
		if(AppConfig.loginStatus < 0) return;
		// The last stored favorite id for this user, read before the request so the callback
		// compares against the earlier state.
		final FavoriteRecord favoriteRecord = dbHelper.getInstance(this).getUpdateRecord(UpdateType.UpdateFavorite, AppConfig.userId+"");
		String url = AppConfig.favoriteServerUrl + "favorite/get_list";
		RequestParams params = new RequestParams();	
		params.put("accesstoken", AppConfig.accessToken);
		// Page 1 with a page size of 1 fetches only the newest favorite of types 2, 4 and 5.
		params.put("pageidx", "1");
		params.put("pagenum", "1");
		params.put("type", "2|4|5");
		JSONApiHelper.callJSONAPI(MobileApplication.appContext, CallbackType.ForceUpdate, url, params, new StringResponseListener()
		{
			@Override
			public void onResponse(String response)
			{
				if(response != null)
				{
					FavoriteListObject favoriteListObject = new GsonBuilder().create().fromJson(response, FavoriteListObject.class);
					if(favoriteListObject.getFavoriteList() == null || favoriteListObject.getFavoriteList().size() <= 0 ) return;
					// The dot on the last tab appears when no record exists or the newest favorite
					// id differs from the stored one, and the new id is saved with flag 1.
					// Otherwise the same id is saved again with flag 0 and the dot is left as it
					// is. Example: with A stored and B returned, the dot shows and B is stored.
					if(favoriteRecord == null || ( favoriteRecord != null &&!favoriteRecord.getFavoriteId().equals(favoriteListObject.getFavoriteList().get(0).getId()))){
						titleViews.get(titleViews.size()-1).setDotVisible(View.VISIBLE);
						dbHelper.getInstance(MainActivity.this).saveUpdateRecord(UpdateType.UpdateFavorite, AppConfig.userId+"", favoriteListObject.getFavoriteList().get(0).getId(), TimeFormatter.getCurrentTime()+"", 1);
					}else{
						dbHelper.getInstance(MainActivity.this).saveUpdateRecord(UpdateType.UpdateFavorite, AppConfig.userId+"", favoriteRecord.getFavoriteId(), TimeFormatter.getCurrentTime()+"", 0);
					}
				}
			}
		});
			
		// The check runs on every resume until a ret 0 reply sets has_toast_bingding, which
		// onDestroy resets to false.
		if(AppConfig.phoneBindingEnabled)
		{
			if(!prefs.getBoolean("has_toast_bingding", false))
				checkPhoneBinding();
		}
	}
}
