package com.melsadex.join.mobile.application;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.gson.cinema.UserInfoObject;
import com.melsadex.join.homed.mobile.pingyao.Config;
import com.melsadex.join.mobile.receiver.AccountConflictProxy;
import com.melsadex.join.mobile.service.InitializeService;

/** The app's Application (see BaseApplication): start-up, order alarms and the services' hosts. */
public class MobileApplication extends BaseApplication {

	public static final String ACTION_ORDER_ALARM = "homed.pingyao.action.order.alarm";

	public static MobileApplication instance;
	public static MobileApplication app;
	public static MobileApplication application;

	// the hosts of the shop, the cinema and the community pages
	public static String tbpyUrl = Config.URL_TAOBAO;
	public static String shopBaseUrl = Config.URL_TAOBAO;
	public static String pyzwUrl = Config.IMAGE_TAOBAO;
	public static String IMAGE_TAOBAO = Config.IMAGE_TAOBAO;
	public static String pyticketUrl = Config.URL_CINEMA;
	public static String URL_CINEMA = Config.URL_CINEMA;
	public static String serverUrl = Config.URL_CINEMA;
	public static String baseUrl = Config.URL_CINEMA;
	public static String pytwUrl = Config.COLUMN_HOST;

	// the labels of the services' own categories
	public static int LABEL_SANNONG = Config.LABEL_SANNONG;
	public static int LABEL_JIANSHEN = Config.LABEL_JIANSHEN;
	public static int LABEL_DIANYING = Config.LABEL_DIANYING;
	public static int LABEL_YINGSHI = Config.LABEL_YINGSHI;
	public static int LABEL_GAOQING = Config.LABEL_GAOQING;

	/** the signed-in cinema member */
	public static UserInfoObject.UserInfo currentUser;
	public static UserInfoObject.UserInfo memberInfo;

	/** the type played when a VOD program comes without a label, and the live channels' type */
	public static TypeListObject.TypeChildren defaultLabel;
	public static TypeListObject.TypeChildren currentLabel;

	/** the next booked program whose alarm is armed */
	public OrderListObject.OrderInfo nextOrder;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = app = application = this;
		Config.dm = getResources().getDisplayMetrics();
		Config.screenWidth = Config.dm.widthPixels;
		Config.screenHeight = Config.dm.heightPixels;
		AppConfig.sync();
		JSONApiHelper.setResponseProxy(new AccountConflictProxy(this));
		InitializeService.start(this);
		// the party module keeps the portal's login (saveLoginInfo at every login) through this
		com.briverex.party.pingyao.a.AppManager.getInstance().init(this);
	}

	public static void setTypeData(TypeListObject.TypeChildren root) {
		BaseApplication.setTypeData(root);
		defaultLabel = getTypeChildrenByLabelPosition(Config.LABEL_VOD);
		currentLabel = getTypeChildrenByLabelPosition(Config.LABEL_CHANNEL);
	}

	public static void setRootType(TypeListObject.TypeChildren root) {
		setTypeData(root);
	}

	public static void setHomeType(TypeListObject.TypeChildren root) {
		setTypeData(root);
	}

	/** Arms the reminder of a booked program: it fires the order lead time before the start. */
	public void setAlarm(OrderListObject.OrderInfo orderInfo) {
		Intent intent = new Intent(ACTION_ORDER_ALARM);
		intent.setPackage(getPackageName());
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderinfo", orderInfo);
		intent.putExtra("data", bundle);
		PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarms.set(AlarmManager.RTC_WAKEUP, (orderInfo.getStart_time() - Config.preOrderTime) * 1000L, pending);
	}

	public void setNextOrder(OrderListObject.OrderInfo orderInfo) {
		nextOrder = orderInfo;
		setAlarm(orderInfo);
	}

	/** The share, push and map services need no set-up. */
	public void initThirdParty() {
	}

	/** Starts the app again from its launcher screen, so new server settings take effect. */
	public static void restartApp() {
		Intent intent = instance.getPackageManager().getLaunchIntentForPackage(instance.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		instance.startActivity(intent);
	}
}
