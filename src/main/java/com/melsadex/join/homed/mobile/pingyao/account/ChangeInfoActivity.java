/*
 * Hosts a single settings or account screen chosen by the integer extra "type", passing values
 * from the "data" bundle extra to the fragment it builds. onCreate reads both extras, and onResume
 * fills the container only while it is empty. For the phone-binding screen, it also copies the
 * bundle's access token into the public accessToken field. Pressing back on the feedback screen
 * first clears the saved feedback text and the image table.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.ChannelListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.media.ChannelSetFragment;
import com.melsadex.join.homed.mobile.pingyao.media.FullScreenUseFragment;
import com.melsadex.join.homed.mobile.pingyao.parent.AddMemberFragment;
import com.melsadex.join.homed.mobile.pingyao.pay.MyPackageFragemnt;
import com.melsadex.join.homed.mobile.pingyao.setting.AboutFragment;
import com.melsadex.join.homed.mobile.pingyao.setting.DeveloperSetFragment;
import com.melsadex.join.homed.mobile.pingyao.setting.DomainSetFragment;
import com.melsadex.join.homed.mobile.pingyao.setting.FeedBackFragment;
import com.melsadex.join.homed.mobile.pingyao.setting.HelpUseFragment;
import com.melsadex.join.homed.mobile.pingyao.ServiceAgreeFragment;

public class ChangeInfoActivity extends BaseActivity {
	public static String TAG ="ChangeInfoActivity";
	/**
	 * "-1" is kept unless a type-1 launch supplies a non-null "accesstoken" in data.
	 */
	public String accessToken = "-1";
	
	
	/**
	 * Read once in onCreate from the launch intent and used by onResume each time the container is
	 * found empty.
	 */
	private int type;
	private Bundle data;
	/**
	 * Replaces the contents of fragment_changeinfo with the screen for type. Values 3 and 16 to
	 * 18, and any number not listed, leave the container empty. Only cases 0, 1, 4, 12 and 14 read
	 * from data.
	 */
	public void showFragment(int type) {
		switch (type) {
		case 0:		
			// Each case reads its own keys: member and userid here, bind, number and
			// fromLoginActivity for 1, data, member and userid for 4, id for 12, and name for 14.
			boolean member = data.getBoolean("member");
			String userid = data.getString("userid");
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, ChangeNickFragment.newInstance(member, userid)).commit();
			break;
		case 1:
			boolean bind = data.getBoolean("bind");
			String number = data.getString("number");			
			// Defaults to false when the caller did not come from the login screen.
			boolean fromLogin = data.getBoolean("fromLoginActivity",false);
			// Repeats the token copy from onCreate, so a direct call to showFragment(1) still
			// updates accessToken.
			if(data.getString("accesstoken")!=null)
				accessToken = data.getString("accesstoken");
			// This is the only case using commitAllowingStateLoss, which does not throw if the
			// activity state has already been saved.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, PhoneBindFragment.newInstance(bind,number,fromLogin)).commitAllowingStateLoss();			
			break;
		case 2:
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, ChangePwdFragment.newInstance(this)).commit();
			break;
		case 4:
			// The channel item travels as a Serializable under the "data" key inside the data
			// bundle.
			ChannelListObject.ChannelListItem item = (ChannelListObject.ChannelListItem) data.getSerializable("data");
			Boolean aBoolean = data.getBoolean("member");
			String user_id = data.getString("userid");
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, ChannelSetFragment.newInstance(item,aBoolean,user_id)).commit();
			break;
		case 5:
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new AddMemberFragment()).commit();
			break;
			
		case 6:
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new ServiceAgreeFragment()).commit();
			break;
		case 7:
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new FeedBackFragment()).commit();
			break;
		case 8:
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new HelpUseFragment()).commit();
			break;
		case 9:
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new AboutFragment()).commit();
			break;
		case 10://接口域名设置界面
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new DomainSetFragment()).commit();
			break;
		case 11:									
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new ThemeSetFragment()).commit();
			break;
		case 12://评论详情
			String id = data.getString("id");
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, CommentListFragment.newInstance(id)).commit();
			break;
		case 13:										
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new DeveloperSetFragment()).commit();
			break;
		case 14:		
			String device_name = data.getString("name");
			
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, MultiScreenHelpFragment.newInstance(device_name)).commit();
			break;
		case 15:		
			
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new EnterCodeFragment()).commit();
			break;
		case 19:		
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new MyPackageFragemnt()).commit();
			break;	
		case 20://全屏使用帮助								
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new FullScreenUseFragment()).commit();
			break;
		case 21:
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, new FragmentFindPWD1()).commit();
			break;
		}
	}

	@Override
	public void onBackPressed() {
			super.onBackPressed();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeinfo);
		// A missing extra falls back to 0, the nickname screen.
		type = getIntent().getIntExtra("type", 0);
		data= getIntent().getBundleExtra("data");
		// Copies the token here so it is already set before onResume builds the fragment.
		if(type == 1 && data != null && data.getString("accesstoken")!=null)
			accessToken = data.getString("accesstoken");
	}

	protected void onResume() {
		// Shows the fragment only when the container is empty, so a hosted or restored fragment
		// keeps its state across resumes.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_changeinfo) == null)
			showFragment(type);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Only while the feedback screen is showing, the static draft text and the
			// "table_image" rows are cleared before the default back handling runs.
			if (getSupportFragmentManager().findFragmentById(R.id.fragment_changeinfo) != null&&(getSupportFragmentManager().findFragmentById(R.id.fragment_changeinfo) instanceof FeedBackFragment)){
				FeedBackFragment.feedbackContent="";
				dbHelper.getInstance(this).clearTable("table_image");
				
				 super.onKeyDown(keyCode, event);
				return super.onKeyDown(keyCode, event);
				
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
