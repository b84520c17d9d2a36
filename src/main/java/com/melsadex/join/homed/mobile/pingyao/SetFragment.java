/*
 * Builds a settings screen as a ListView backed by a fixed array of row descriptors. Each row's
 * type picks one of three layouts: a blank spacer, a tappable row that shows a value, or a row
 * with a slide switch. Switch rows read and write booleans in the settings SharedPreferences.
 * Tappable rows either start another activity or open a bottom wheel dialog, which stores the
 * chosen index and refreshes the list so the row shows it. The preferences and editor must exist
 * before onCreateView runs initItems and attaches the adapter; either constructor path or
 * onCreateView sets them up.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.pingyao.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.font.Icon;
import com.melsadex.join.homed.mobile.pingyao.widget.SlideSwitch;
import com.melsadex.join.homed.mobile.pingyao.widget.WheelView;
import com.melsadex.join.homed.update.UpdateHelper;

import java.util.Arrays;

public class SetFragment extends BaseFragment{
	
	public static String TAG = SetFragment.class.getSimpleName();
	private Context mContext;
	private TextView back;//返回按钮
	private TextView title;//标题
	
	//列表按钮信息数据
	private SetItemInfo[] items;
	private  SetAdapter mAdapter;
	public ListView mListView;
	
	//提示信息，只有0,1
	private final static String[] REMINDS = new String[]{"提醒一次","每次提醒"};
	
	/**
	 * A single editor is shared by every write in the fragment, and each change path commits right
	 * after putting its value.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	/**
	 * 点击事件响应id
	 */
	public static final int ID_BUSINESSPASS = 101;      //业务密码管理
	public static final int ID_JUMPSTART = 102;		    //自动跳至片头片尾
	public static final int ID_NONWIFIREMIND = 103; 	//非wifi模式播放提醒
	public static final int ID_PUSHMESSAGE = 104;	    //推送消息通知
	public static final int ID_NONWIFIDOWN = 105;		//是否允许在非wifi模式下载
	public static final int ID_REMINDTIMES = 106;	    //提醒次数
	public static final int ID_UPDATE = 108;            //检查更新
	public static final int ID_SERVICEAGREE = 109;      //服务协议
	public static final int ID_FEEDBACK = 110;          //意见反馈
	public static final int ID_HELPUSE = 111;           //使用帮助
	public static final int ID_ABOUT = 112;             //关于    
	public static final int ID_DEVELOPER = 117;         //开发人员选项
	
	public static SetFragment createFragment(Context context) {
		return new SetFragment(context);
	}

	/**
	 * This constructor leaves mContext, preferences and editor null; onCreateView fills them from
	 * the host activity when that happens.
	 */
	public SetFragment() {
	}

	/**
	 * Opens the settings preferences at construction time, so a fragment made through
	 * createFragment can read settings before it is attached.
	 */
	public SetFragment(Context context) {
		mContext = context;
		preferences = context.getSharedPreferences(Config.SP_KEY_SET, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_set, container, false);
		// Covers a fragment built with the no-argument constructor, for example when it is
		// recreated, where no context was stored.
		if (mContext == null) {
			mContext = getActivity();
			preferences = mContext.getSharedPreferences(Config.SP_KEY_SET, Context.MODE_PRIVATE);
			editor = preferences.edit();
		}
		// items must be built before the adapter is set, because getCount, getItem and getView all
		// index into it.
		initItems();
		initView(v);
		// The adapter is kept in mAdapter because initButton and the dialog's OK handler call it
		// while rows are being drawn or after a choice.
		mListView.setAdapter(mAdapter=new SetAdapter());
		
		return v;
	}
	
	void initView(View v){
		back = (TextView) v.findViewById(R.id.title_back);
		Icon.applyTypeface(back);
		title = (TextView) v.findViewById(R.id.title_text);
		title.setText("设置");
		
		mListView  = (ListView) v.findViewById(R.id.set_list);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}
	
	@Override
	public void onResume() {
		// Runs a silent update check with no listener, then redraws the rows so that values
		// changed on other screens are read again.
		UpdateHelper.checkUpdate(getActivity(), false, Config.APP_SOURCE, null);
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	private class SetAdapter extends BaseAdapter{
		/**
		 * When true, a row whose id is ID_REMINDTIMES is drawn as GONE; the switch for non-wifi
		 * caching sets this flag.
		 */
		private Boolean hide = false;
		
		@Override
		public int getCount() {
			return items.length;
		}
		
		public void setHide(Boolean hide) {
			this.hide = hide;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return items[position].getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are never recycled: each call inflates a new layout chosen by the row type,
			// and any type outside 0..2 returns convertView unchanged.
			switch (items[position].getType()) {
			case 0:
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.list_item_find1, parent, false);
				break;
			case 1:
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.list_set_item1, parent, false);
					TextView title = (TextView) convertView.findViewById(R.id.setitem_title);
					TextView info = (TextView) convertView.findViewById(R.id.setitem_info);
					TextView more = (TextView) convertView.findViewById(R.id.setitem_more);
					TextView dot = (TextView) convertView.findViewById(R.id.dot);
				
				title.setText(items[position].getText());
				info.setText(items[position].getInfo());
				more.setText(items[position].getRight());
				Icon.applyTypeface(more);
				// showInfo replaces the info text for some ids with live values, for example the
				// stored reminder choice or the installed version name.
				showInfo(items[position].getId(), info);
				
				if (items[position].getShowDot()) {
					dot.setVisibility(View.VISIBLE);
				} else {
					dot.setVisibility(View.INVISIBLE);
				}
				
				if(hide&&items[position].getId()==ID_REMINDTIMES){//未允许非wifi模式下缓存时隐藏提醒次数
					convertView.setVisibility(View.GONE);
				}
				
				// Tapping a type-1 row sends its id to clickitem; spacer and switch rows get no
				// row-level click handler.
				convertView.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickitem(items[position].getId());
					}
				});
				break;
			case 2:
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_set_item2, parent, false);
				TextView text = (TextView) convertView.findViewById(R.id.setitem_title);
				text.setText(items[position].getText());
				SlideSwitch button = (SlideSwitch) convertView.findViewById(R.id.set_button);
				
				// Sets the switch from the stored preference before the slide listener is
				// attached, so the initial state does not trigger a write.
				initButton(items[position].getId(), button);
				
				// Each slide writes the new value straight away; for the non-wifi caching switch,
				// opening it clears the hide flag and closing it sets the flag.
				button.setSlideListener(new SlideSwitch.SlideListener() {
					@Override
					public void onOpen() {
						changeButtonset(items[position].getId(), true);
						if(items[position].getId() == ID_NONWIFIDOWN){//改变非wifi模式下载设置，就改变提醒次数按钮是否隐藏
							setHide(false);
						}
					}

					@Override
					public void onClose() {
						changeButtonset(items[position].getId(), false);
						if(items[position].getId() == ID_NONWIFIDOWN){
							setHide(true);
						}
					}
				});
				break;

			default:
				break;
			}
			
			
			return convertView;
		}
	}
	
	/**
	 * 列表项点击
	 * @param id 点击id
	 */
	public void clickitem(int id){
		// Rows that open an info screen reuse ChangeInfoActivity and differ only in the "type"
		// extra. The two reminder rows open the wheel dialog at the stored index, which defaults
		// to 1. Ids with no case do nothing.
		switch (id) {
		case ID_BUSINESSPASS:
			Intent password = new Intent(getActivity(),ChangeInfoActivity.class);
			password.putExtra("type", 3);
			startActivity(password);
			break;
		case ID_NONWIFIREMIND:
			int remindIndex = preferences.getInt("nonwifiremind", 1);
			showDialog("nonwifiremind", REMINDS, remindIndex);
			break;
		case ID_REMINDTIMES:
			int timesIndex = preferences.getInt("remindtimes", 1);
			showDialog("remindtimes", REMINDS, timesIndex);
			break;
		case ID_UPDATE:
			Intent intent = new Intent(getActivity(),UpdateActivity.class);
			startActivity(intent);
			break;
		case ID_SERVICEAGREE:
			Intent service = new Intent(getActivity(),ChangeInfoActivity.class);
			service.putExtra("type", 6);
			startActivity(service);
			break;
		case ID_FEEDBACK:
			Intent feed = new Intent(getActivity(),ChangeInfoActivity.class);
			feed.putExtra("type", 7);
			startActivity(feed);
			break;
		case ID_HELPUSE:
			Intent help = new Intent(getActivity(),ChangeInfoActivity.class);
			help.putExtra("type", 8);
			startActivity(help);
			break;

		case ID_ABOUT:
			Intent about = new Intent(getActivity(),ChangeInfoActivity.class);
			about.putExtra("type", 9);
			startActivity(about);
			break;
		case ID_DEVELOPER: 
			Intent developer = new Intent(getActivity(),ChangeInfoActivity.class);
			developer.putExtra("type", 13);
			startActivity(developer);
			break;
		default:
			break;
		}
	}


	
	/**
	 * button初始化
	 */
	public void initButton(int id,SlideSwitch button){
		// Unknown ids leave the switch off. Push messages default to on, and the other switches
		// default to off.
		Boolean set = false;
		
		switch (id) {
		case ID_JUMPSTART:
			set = preferences.getBoolean("jumpstart", false);
			break;
		case ID_PUSHMESSAGE:
			set = preferences.getBoolean("pushmessage", true);
			break;
		case ID_NONWIFIDOWN:
			set = preferences.getBoolean("nonwifidown", false);
			// With caching off, the hide flag becomes true. This call also triggers a list
			// refresh.
			mAdapter.setHide(!set);
			break;

		default:
			break;
		}
		
		button.setState(set);
	}
	
	/**
	 * button开关
	 */
	public void changeButtonset(int id,Boolean isChecked){
		// commit runs even for an id with no case, in which case nothing new is written.
		switch (id) {
		case ID_JUMPSTART:
			editor.putBoolean("jumpstart", isChecked);
			break;
		case ID_PUSHMESSAGE:
			editor.putBoolean("pushmessage", isChecked);
			break;
		case ID_NONWIFIDOWN:
			editor.putBoolean("nonwifidown", isChecked);
			break;

		default:
			break;
		}
		
		editor.commit();
	}
	
	/**
	 * dialog对话框
	 */
	private void showDialog(final String key,String[] items,int selection){
		 // The dialog is shown first, and then its window content is replaced by the custom
		 // layout, anchored to the bottom at full width.
		 final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
         dialog.show();
         Window window = dialog.getWindow();
         window.setContentView(R.layout.dialog_mycenter);
         window.setGravity(Gravity.BOTTOM);
         window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         
         TextView ok = (TextView) window.findViewById(R.id.dialog_ok);
         TextView cancel = (TextView) window.findViewById(R.id.dialog_cancel);
         
         final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);
         wheelView.setItems(Arrays.asList(items));
         // selection must be a valid index into items. With REMINDS, a stored value of 1 starts
         // the wheel on the second entry.
         wheelView.setSeletion(selection);
         ok.setOnClickListener(new View.OnClickListener() {
  		@Override
  		public void onClick(View v) {
  			dialog.cancel();
  			// The "serverVersion" key stores a value mapped from the selected index instead of the
  			// index itself, and then reloads Config from the preferences.
  			if (key.equals("serverVersion")) {
	  				editor.putInt("serverVersion", wheelView.getSeletedIndex()==0?35:33);
	  				editor.commit();
	  				mAdapter.notifyDataSetChanged();
	  				Config.initSetPreferences(getActivity());
  			}else {
  				editor.putInt(key, wheelView.getSeletedIndex());
  				// Picking the second entry for the playback reminder also resets the "isRemind"
  				// flag to false.
  				if (key.equals("nonwifiremind") && wheelView.getSeletedIndex() == 1) {
  					editor.putBoolean("isRemind", false).commit();
  				}
  				editor.commit();
  				mAdapter.notifyDataSetChanged();
  			}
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
	 * 设置显示内容和ui控件分布
	 */
	private void initItems(){
		// Array order is display order. Entries of type 0 with id 0 are blank spacers. The info
		// values given here, such as "每次提醒" and "2.0", are overwritten by showInfo for rows it
		// handles. Calls getResources, so this runs only once the fragment is attached, which
		// onCreateView ensures.
		items = new SetItemInfo[]{
				new SetItemInfo("自动跳过片头片尾", "", "", 2, ID_JUMPSTART),
				new SetItemInfo("非wifi模式播放提醒", "每次提醒",getResources().getString(R.string.icon_enter), 1, ID_NONWIFIREMIND),
				new SetItemInfo("", "", "", 0,0),
				new SetItemInfo("推送消息通知", "", "", 2, ID_PUSHMESSAGE),
				new SetItemInfo("", "", "", 0,0),
				new SetItemInfo("允许在非wifi模式下缓存", "", "", 2, ID_NONWIFIDOWN),
				new SetItemInfo("", "", "", 0,0),
				new SetItemInfo("当前版本", "2.0",getResources().getString(R.string.icon_enter), 1, ID_UPDATE),
				new SetItemInfo("服务协议及隐私条款", "",getResources().getString(R.string.icon_enter), 1, ID_SERVICEAGREE),
				new SetItemInfo("意见反馈", "",getResources().getString(R.string.icon_enter), 1, ID_FEEDBACK),
				new SetItemInfo("使用帮助", "",getResources().getString(R.string.icon_enter), 1, ID_HELPUSE),
				new SetItemInfo("关于" + mContext.getResources().getString(R.string.app_name), "",getResources().getString(R.string.icon_enter), 1, ID_ABOUT),
				new SetItemInfo("", "", "", 0,0),
				new SetItemInfo("开发人员选项", "",getResources().getString(R.string.icon_enter), 1, ID_DEVELOPER)
		};
	}
	
	/**
	 * Immutable row descriptor apart from showDot, which decides whether the adapter shows the dot
	 * view or keeps its space as INVISIBLE.
	 */
	public static class SetItemInfo {
		private final String text;
		private final String info;
		private final String right;
		private final int type;
		private final int id;
		private boolean showDot = false;
		
		/**
		 * 
		 * @param text 左侧标题
		 * @param info 右侧信息
		 * @param right 右侧按钮
		 * @param type 样式
		 * @param id 点击id
		 */
		public SetItemInfo(String text, String info, String right, int type,int id) {
			this.text = text;
			this.info = info;
			this.right = right;
			this.type = type;
			this.id = id;
		}

		public String getText() {
			return text;
		}

		public String getInfo() {
			return info;
		}

		public int getId() {
			return id;
		}
		
		public String getRight() {
			return right;
		}

		public int getType() {
			return type;
		}
		
		public void setShowDot(boolean hasNew) {
			showDot = hasNew;
		}
		
		public boolean getShowDot() {
			return showDot;
		}
	}
	
	/**
	 * If the package lookup fails, the exception is printed and the text already set from the
	 * row's info stays.
	 */
	public void showInfo(int id,TextView textView) {
		switch (id) {
		case ID_UPDATE:
			try {
				textView.setText("当前版本:v"  + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case ID_NONWIFIREMIND:
			int remindIndex = preferences.getInt("nonwifiremind", 1);
			textView.setText(REMINDS[remindIndex]);
			break;
		case ID_REMINDTIMES:
			int timesIndex = preferences.getInt("remindtimes", 1);
			textView.setText(REMINDS[timesIndex]);
			break;

		default:
			break;
		}
	}
	
}
