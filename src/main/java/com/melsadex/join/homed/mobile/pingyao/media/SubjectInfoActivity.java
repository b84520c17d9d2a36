/*
 * Shows one subject page: it reads a subject id from the launching intent, posts it to the subject
 * details endpoint, and on a good reply fills the title, favorite icon, poster and background
 * gradient before fetching the subject's programs into a grid. The programs request starts only
 * from inside the details success callback, so backgroundColor and adapterType are settled before
 * the inner adapter reads them. Tapping a grid cell opens a player, news reader or monitor screen
 * chosen by the item's type. The favorite button sends a set or cancel request chosen by
 * isFavorite, then flips that flag on success.
 */
package com.melsadex.join.homed.mobile.pingyao.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.BaseGridAdapter;

import com.google.gson.Gson;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.SubjectInfo;
import com.melsadex.join.homed.entity.SubjectListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.util.ChannelCodes;
import com.melsadex.join.homed.util.GradientUtils;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.MonitorPlayActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.homed.mobile.pingyao.news.ReadNewsActivity;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.RatioImageView;
import com.melsadex.join.homed.widget.MessageToast;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectInfoActivity extends BaseActivity {
	public final String TAG = SubjectInfoActivity.class.getSimpleName();

	/**
	 * Six hex digits with no '#' and no alpha; alpha prefixes are added in front to build colors,
	 * and every grid cell reads this field for its background.
	 */
	private String backgroundColor = "2e2e2e";
	/**
	 * Fallback used when the server's background is missing, not exactly six characters, or fails
	 * to parse as a color.
	 */
	private String defaultColor = "2e2e2e";
	/**
	 * Requests are sent only when this is non-empty and digits-only, because it is sent as a long
	 * via Long.parseLong.
	 */
	private String subjectId = "";

	private HFreeListView hFreeListView;
	private ImageView bigPoster;
	private SubjectInfo subjectInfo;
	private TextView noDataView;
	private TextView titleView;
	private TextView favoriteButton;
	private MessageToast toast;

	/**
	 * When the subject's contenttype matches one of these codes, the grid switches to mode 3.
	 */
	public List<String> contentTypeList = new ArrayList<>();
	private View shadeView,shadeView1;
	private View titleBar;
	private View listViewContainer;
	private TextView backButton;
	/**
	 * Zero means not favorited and any other server value counts as favorited; toggleFavorite
	 * picks its endpoint from this and stores exactly 0 or 1 after a successful change.
	 */
	private int isFavorite = 0;
	/**
	 * Grid mode passed to SubjectItemAdapter: 2 gives landscape cells, 3 gives vertical ones. Only
	 * loadSubjectInfo changes it, and it is never set back to 2.
	 */
	private int adapterType = 2;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subectinfo);
		// The extra may be absent, giving null; TextUtils.isEmpty in the loaders treats null as
		// empty and shows the no-data view.
		subjectId = getIntent().getStringExtra("id");
		toast = new MessageToast(this);
		// Filled before initViews starts the details request, whose response checks this list.
		contentTypeList.add("1101");
		contentTypeList.add("1100");
		initViews();

	}

	/**
	 * Picks the parse pattern by length: more than 8 characters uses yyyy-MM-dd, otherwise
	 * yyyyMMdd. An 8-digit value in the current year comes back as MM-dd, a value from another
	 * year comes back unchanged, and a value that fails to parse yields today's MM-dd.
	 */
	private String formatEventDate(String event){
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
		if(event.length()>8){
			simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
		}else {
			simpleFormat = new SimpleDateFormat("yyyyMMdd");
		}

		SimpleDateFormat showFormat = new SimpleDateFormat("MM-dd");
		// Default result, returned as-is if parsing throws, so a bad value shows today's month and
		// day.
		String result = showFormat.format(new Date());
		try{
			Date now = new Date();
			Date eventDate = simpleFormat.parse(event);
			Calendar nowCalendar = Calendar.getInstance();
			nowCalendar.setTime(now);
			Calendar eventCalendar = Calendar.getInstance();
			eventCalendar.setTime(eventDate);
			// Only the year is compared: month-day alone is enough within this year, while other
			// years keep the full original text.
			boolean isSameYear = nowCalendar.get(Calendar.YEAR) == eventCalendar.get(Calendar.YEAR);
			if(isSameYear){
				result = showFormat.format(eventDate);
			}else{
				result = event;
			}
		}catch (Exception e){
			e.printStackTrace();
			Log.e(TAG,"formatEvent_idx exception"+e.getMessage());
		}
		return result;

	}

	/**
	 * Binds and styles the header views, wires clicks, then starts the first details load; the
	 * favorite button stays hidden until a details reply arrives.
	 */
	private void initViews() {

		shadeView = findViewById(R.id.shade);
		shadeView1 = findViewById(R.id.shade1);
		titleBar = findViewById(R.id.newtitle1);
		titleBar.setBackgroundColor(getResources().getColor(R.color.black));
		listViewContainer = findViewById(R.id.listView);

		backButton = (TextView)findViewById(R.id.title_back);
		ViewStyler.applyIconFont(backButton);
		backButton.setTextColor(getResources().getColor(R.color.white));
		backButton.setOnClickListener(clickListener);

		titleView = (TextView)findViewById(R.id.title_text);
		titleView.setText("专题");
		titleView.setTextColor(getResources().getColor(R.color.white));

		favoriteButton = (TextView)findViewById(R.id.title_right);
		favoriteButton.setVisibility(View.VISIBLE);
		ViewStyler.applyIconFont(favoriteButton);
		favoriteButton.setTextSize(19);
		// Stays invisible until loadSubjectInfo's success path sets the right icon and shows it.
		favoriteButton.setVisibility(View.INVISIBLE);
		favoriteButton.setOnClickListener(clickListener);

		noDataView = (TextView)findViewById(R.id.nodata);
		// The no-data view doubles as a retry button that re-runs loadSubjectInfo.
		noDataView.setOnClickListener(clickListener);

		bigPoster = (ImageView)findViewById(R.id.big_poster);

		hFreeListView = (HFreeListView)findViewById(R.id.HFreeListView);

		loadSubjectInfo();
	}

	/**
	 * Routes clicks by view id for the back button, the no-data retry and the favorite toggle. As
	 * a field initializer it already exists when onCreate calls initViews.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.title_back:{
					onBackPressed();
					break;
				}
				case R.id.nodata:{
                    loadSubjectInfo();
					break;
				}
				case R.id.title_right: {
					toggleFavorite();
					break;
				}
			}
		}
	};
	/**
	 * Splits the text at its first '.' and styles the two parts apart: for "8.5", "8" gets
	 * text_style_1 and ".5" gets text_style_2. Text without a dot, such as a duration, is left
	 * untouched.
	 */
	private void applyDotSpans(TextView textView) {
		String text = textView.getText().toString();
		int dotIndex = text.indexOf('.');
		if (dotIndex == -1 )return;
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new TextAppearanceSpan(this, R.style.text_style_1), 0,
				dotIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new TextAppearanceSpan(this, R.style.text_style_2), dotIndex,
				text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannable, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Returns true as soon as any network reported by the system is CONNECTED. It returns false
	 * when there is no ConnectivityManager, no networks, or none connected, and it prints each
	 * network's state and type to standard output on the way.
	 */
	@SuppressLint("NewApi")
	public static boolean isNetworkConnected(Activity context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == cm)
		{
			return false;
		}

		NetworkInfo[] info = cm.getAllNetworkInfo();

		if (null != info && info.length > 0)
		{
			for (int i = 0; i < info.length; i++)
			{
				System.out.println(i + "===状态===" + info[i].getState());
				System.out.println(i + "===类型===" + info[i].getTypeName());
				// 判断获取到的网络状态是否是处于连接状态
				if (info[i].getState() == NetworkInfo.State.CONNECTED)
				{
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Posts the access token and the subject id, as a long, to subject/get_info. A reply with ret
	 * 0 fills the header and then calls loadPrograms; a null body, another ret or a transport
	 * failure shows the no-data view instead.
	 */
	private void loadSubjectInfo(){
		// Rejects ids that Long.parseLong could not read before any request is built.
		if(TextUtils.isEmpty(subjectId)||!TextUtils.isDigitsOnly(subjectId)){
			showNoData();
			return;
		}
		String url = AppConfig.API_URL  + "subject/get_info";
		JSONObject object = new JSONObject();
		HttpPoster poster = new HttpPoster();
		StringEntity se = null;
		try {
			object.put("accesstoken", AppConfig.ACCESS_TOKEN);
			object.put("subjectid", Long.parseLong(subjectId));
			System.out.println("para:  subjectid=" + subjectId);
			se = new StringEntity(object.toString(), "UTF-8");
		} catch (JSONException e) {
			showNoData();
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			showNoData();
			e.printStackTrace();
		}
		poster.post(this, url, se, "text/html",new ApiCallback(){

			@Override
			@SuppressLint("NewApi")
			public void onSuccess(String content) {
				// A null body is handled like a failure.
				if(content != null){
					Log.i(TAG, "subjectinfo:  " + content);
					Gson gson = new Gson();
					subjectInfo = gson.fromJson(content, SubjectInfo.class);
					// The no-data view is hidden only on this path, so after a failed first load a
					// successful retry clears it.
					if(subjectInfo != null && subjectInfo.getRet() == 0){
						if(noDataView.getVisibility() != View.GONE){
							noDataView.setVisibility(View.GONE);
						}
						titleView.setText(subjectInfo.name);
						isFavorite = subjectInfo.is_favorite;
						// Any non-zero value shows the selected icon in the theme color; zero
						// shows the unselected icon in white.
						if(0 != isFavorite){
							favoriteButton.setText(getResources().getString(R.string.icon_detail_favorite_selected));
							favoriteButton.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
						}else {
							favoriteButton.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
							favoriteButton.setTextColor(Color.parseColor("#FFFFFF"));
						}
						favoriteButton.setVisibility(View.VISIBLE);
						// Chosen here, before loadPrograms builds the adapter that reads it.
						if(contentTypeList.contains(subjectInfo.contenttype)){
							adapterType = 3;
						}
						System.out.println(" poater:  "+(subjectInfo.poster_list != null ? subjectInfo.poster_list.getPostUrlBySize("bg640x360") : null));
						// The big poster loads only when a bg640x360 URL exists and is non-empty;
						// otherwise the ImageView keeps its layout default.
						if(subjectInfo.poster_list != null && !TextUtils.isEmpty(subjectInfo.poster_list.getPostUrlBySize("bg640x360"))){
							ImageLoader3.getInstance(SubjectInfoActivity.this).loadImage(subjectInfo.poster_list.getPostUrlBySize("bg640x360"),bigPoster);
						}

						//设置背景渐变
						if(!TextUtils.isEmpty(subjectInfo.background) && subjectInfo.background.length() == 6){
							// Exactly six characters are needed because two alpha digits are
							// placed in front to make #AARRGGBB. For "2e2e2e", "#FF2e2e2e" is
							// opaque, "#2F2e2e2e" has alpha 47/255 (about 18%), and "#002e2e2e" is
							// fully transparent.
							backgroundColor = subjectInfo.background;
						}else {
							backgroundColor = defaultColor;
						}

						try{
							// Color.parseColor throws IllegalArgumentException for non-hex text,
							// so a six-character value like "zzzzzz" passes the length check but
							// lands in the catch below.
							int[] colors = new int[] {Color.parseColor("#FF"+backgroundColor),
									Color.parseColor("#2F"+backgroundColor),
									Color.parseColor("#00"+backgroundColor)};
							// Bottom-to-top gradient: opaque at the bottom of the shade and clear
							// at its top, blending the poster into the list background.
							GradientDrawable drawable = GradientUtils.createGradient(GradientDrawable.Orientation.BOTTOM_TOP, colors);
							shadeView.setBackground(drawable);

							listViewContainer.setBackgroundColor(Color.parseColor("#"+backgroundColor));
						}catch (Exception e){
							// Fallback path: it switches to the default color and builds radial
							// gradients for both shade views. The second shade gets its background
							// only here; the 6F alpha is 111/255 (about 44%).
							backgroundColor = defaultColor;
							int[] colors = new int[] {Color.parseColor("#FF"+backgroundColor),
									Color.parseColor("#6F"+backgroundColor),
									Color.parseColor("#00"+backgroundColor)};
							int[] colors1 = new int[] {Color.parseColor("#5F"+backgroundColor),
									Color.parseColor("#2F"+backgroundColor),
									Color.parseColor("#00"+backgroundColor)};

							GradientDrawable drawable = GradientUtils.createGradient(GradientDrawable.Orientation.BOTTOM_TOP, colors);
							drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
							drawable.setLevel(6);
							shadeView.setBackground(drawable);

							GradientDrawable drawable1 = GradientUtils.createGradient(GradientDrawable.Orientation.BOTTOM_TOP, colors1);
							drawable1.setGradientType(GradientDrawable.RADIAL_GRADIENT);
							drawable1.setLevel(6);
							shadeView1.setBackground(drawable1);

							listViewContainer.setBackgroundColor(Color.parseColor("#"+backgroundColor));
						}
						// Programs are fetched only after the header succeeded, so the adapter
						// sees the final mode and background color.
						loadPrograms();
					}else {
						showNoData();
					}

				}else{
					showNoData();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				System.out.println("error content: "+content);
				// A transport failure shows the retry view; the header keeps whatever it showed
				// before.
				showNoData();
				super.onFailure(error, content);
			}


		});


	}

	/**
	 * Only shows the view; it is hidden again only by a successful details reply.
	 */
	private void showNoData() {
		noDataView.setVisibility(View.VISIBLE);

	}
	/**
	 * Repeats the id checks and posts to subject/program/get_list for page 1 with up to 30
	 * entries, so later items are never fetched. There is no failure callback, so an error leaves
	 * the grid as it was.
	 */
	private void loadPrograms() {
		if(TextUtils.isEmpty(subjectId)){
			return;
		}
		if(!TextUtils.isDigitsOnly(subjectId)){
			return;
		}
		String url = AppConfig.API_URL  + "subject/program/get_list";
		JSONObject object = new JSONObject();
		HttpPoster poster = new HttpPoster();
		StringEntity se = null;
		try {
			object.put("accesstoken", AppConfig.ACCESS_TOKEN);
			object.put("subjectid", Long.parseLong(subjectId));
			object.put("pageidx",1);
			object.put("pagenum",30);
			se = new StringEntity(object.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		poster.post(this, url, se, "text/html",new ApiCallback(){

			@Override
			@SuppressLint("NewApi")
			public void onSuccess(String content) {
				if(content != null){
					Log.i(TAG, "subjectlist:  " + content);
					Gson gson = new Gson();
					SubjectListObject listObject = gson.fromJson(content, SubjectListObject.class);
					// A body that parses to null gives no list, and the grid is left unchanged.
					List<SubjectListObject.SubjectItem> subjectItems = listObject != null ? listObject.list : null;

					// Items of type 3 are collected first and removed afterwards with removeAll,
					// because removing inside the for-each loop would throw
					// ConcurrentModificationException. They never appear in the grid.
					List<SubjectListObject.SubjectItem> seasonsItem = new ArrayList<SubjectListObject.SubjectItem>();
					if(subjectItems != null && subjectItems.size()>=0){
						for(SubjectListObject.SubjectItem item : subjectItems){
							if(item.type == 3){
								seasonsItem.add(item);
							}
						}
						subjectItems.removeAll(seasonsItem);
						// A new adapter is built on every successful reply, replacing any earlier
						// one.
						SubjectItemAdapter adapter = new SubjectItemAdapter(SubjectInfoActivity.this,adapterType);
						adapter.setItems(subjectItems);
						hFreeListView.setAdapter(adapter);
					}

				}
				super.onSuccess(content);
			}

		});


	}
	/**
	 * Checks connectivity first and toasts without sending anything when offline. Otherwise it
	 * calls favorite/set or favorite/cancel with the token and id as query parameters; only ret 0
	 * flips the state and icon, and every other outcome toasts and keeps the old state.
	 */
	private void toggleFavorite(){
		if (!isNetworkConnected(this))
		{
			toast.showMessage("网络未连接，收藏失败");
			return;
		}
		// Disabled to block repeat taps while a request is pending; the first line of every
		// response re-enables it.
		favoriteButton.setEnabled(false);
		String id = subjectId;
		// With isFavorite 0 this targets favorite/set, otherwise favorite/cancel. The button is
		// only visible after a successful details load, and that load requires a digits-only id.
		String url = AppConfig.API_URL+(isFavorite == 0 ? "favorite/set?accesstoken=" : "favorite/cancel?accesstoken=")+AppConfig.ACCESS_TOKEN+"&id="+id;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				favoriteButton.setEnabled(true);
				if(response != null)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(response);
						// getInt throws JSONException when "ret" is missing or not a number, which
						// lands in the catch and shows the error toast.
						if(jsonObject.getInt("ret") == 0)
						{
							// The flag is stored as exactly 0 or 1, so later taps alternate
							// between set and cancel.
							if(isFavorite == 0)
							{
								isFavorite = 1;
							}
							else
							{
								isFavorite = 0;
							}
							if(0 != isFavorite){
								favoriteButton.setText(getResources().getString(R.string.icon_detail_favorite_selected));
								favoriteButton.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
							}else {
								favoriteButton.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
								favoriteButton.setTextColor(Color.parseColor("#FFFFFF"));
							}
							return;
						}
						else
						{
							toast.showMessage("后台返回出错，收藏失败");
							return;
						}
					}
					catch (JSONException e)
					{
						toast.showMessage("后台返回出错，收藏失败");
					}
				}
				else
				{
					toast.showMessage("服务器访问出错，收藏失败");
				}
			}
		});
	}


	/**
	 * Builds a cell subtitle that is either a score, a duration or an episode/date text. Type 21
	 * always gets an empty string. The score and duration branches depend on score types looked up
	 * through MobileApplication; when those are absent, the lookups are skipped.
	 */
	public String getItemSubtitle(final SubjectListObject.SubjectItem currentElement) {

		String subTitle = "";
		if(currentElement.type == 21){
			return subTitle;
		}
		if (currentElement.series_total == 1 && currentElement.type == 2
				&& MobileApplication.instance.findType(AppConfig.PRIMARY_SCORE_TYPE) != null && currentElement.content_type == MobileApplication.instance.findType(AppConfig.PRIMARY_SCORE_TYPE).getProgram_property().getContent_type()) {
			// Scores are stored in tenths: 85 / 10f gives 8.5 and the text "8.5", and 80 gives
			// "8.0".
			subTitle += currentElement.score / 10f;
			return subTitle;
		}
		// Single-episode or unindexed items show a score or a duration. If either score type is
		// not configured, indexed items fall through to the episode logic below and unindexed
		// items get an empty subtitle.
		if (currentElement.series_total <= 1 || TextUtils.isEmpty(currentElement.current_idx)) {
			if (MobileApplication.instance.findType(AppConfig.PRIMARY_SCORE_TYPE) != null
					&& MobileApplication.instance.findType(AppConfig.SECONDARY_SCORE_TYPE) != null) {
				if (currentElement.content_type == MobileApplication.instance.findType(AppConfig.PRIMARY_SCORE_TYPE).getProgram_property().getContent_type()
						|| currentElement.content_type == MobileApplication.instance.findType(AppConfig.SECONDARY_SCORE_TYPE).getProgram_property().getContent_type()) {
					subTitle += currentElement.score / 10f;
				} else if (currentElement.duration < 3600) {
					subTitle += TimeFormatter.formatShortDuration(currentElement.duration);
				} else {
					subTitle += TimeFormatter.formatLongDuration(currentElement.duration);
				}
				return subTitle;
			}
			if (TextUtils.isEmpty(currentElement.current_idx)) {
				return subTitle;
			}
		}
		Log.i(TAG,"currentElement.getShowEvent_idx():"+currentElement.getShowEvent_idx());
		// An item whose current_idx equals series_total as text is complete: "40" with a total of
		// 40 uses total_series, while "12" of 40 uses update_to_latest. In both cases an event
		// index of 8 or more characters wins and is shown as a formatted date with a suffix.
		if (currentElement.current_idx.equals(currentElement.series_total + "")) {
			if(null!= currentElement.getShowEvent_idx() && currentElement.getShowEvent_idx().length()>=8){

				subTitle = formatEventDate(currentElement.getShowEvent_idx())+"期";
			}else {
				subTitle = String.format(getResources().getString(R.string.total_series), currentElement.getShowCurrent_idx());
			}
		} else {
			if(null!= currentElement.getShowEvent_idx() && currentElement.getShowEvent_idx().length()>=8){
				subTitle = formatEventDate(currentElement.getShowEvent_idx())+"期";
			}else {
				subTitle = String.format(getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx());
			}

		}
		return subTitle;
	}

	/**
	 * Binds each grid cell from one shared layout using the item list set by loadPrograms. Cell
	 * and image backgrounds follow the activity's backgroundColor. The adapter is also each cell's
	 * click listener and recovers the item from the view's tag.
	 */
	class SubjectItemAdapter extends BaseGridAdapter<SubjectListObject.SubjectItem> implements View.OnClickListener {
		private final int mode;

		public SubjectItemAdapter(Activity context,Integer mode) {
			super(context,mode);
			this.mode = mode;
		}

		@Override
		protected View getItemView(final View convertView, int position, final SubjectListObject.SubjectItem item, ViewGroup parent) {
			View view = convertView;
			// Recycled views keep old content, so every field below is bound again on each call.
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend_vertical, parent, false);
			}

			view.setBackgroundColor(Color.parseColor("#"+backgroundColor));

			view.setPadding((int) AppConfig.dpToPx(5.0F), (int) AppConfig.dpToPx(5.0F), (int) AppConfig.dpToPx(5.0F), (int) AppConfig.dpToPx(5.0F));
			RatioImageView img = (RatioImageView) view.findViewById(R.id.img);
			TextView program_source = (TextView) view.findViewById(R.id.program_source);
			TextView vip_text = (TextView) view.findViewById(R.id.vip_text);
			// Mode 2 uses a 0.56 ratio with the 246x138 poster (138/246 is about 0.56); any other
			// mode uses a 1.33 ratio with the configured vertical poster size.
			if(mode == 2){
				img.setRatio(0.56f);
				if(item.poster_list.getPostUrlBySize("246x138") != null){
					ImageLoader3.getInstance(SubjectInfoActivity.this).loadImage(item.poster_list.getPostUrlBySize("246x138"), img);
				}
			}else{
				img.setRatio(1.33f);

				if(item.poster_list.getPostUrlBySize(AppConfig.VERTICAL_POSTER_SIZE) != null){
					ImageLoader3.getInstance(SubjectInfoActivity.this).loadImage(item.poster_list.getPostUrlBySize(AppConfig.VERTICAL_POSTER_SIZE), img);
				}
			}

			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setBackgroundColor(Color.parseColor("#"+backgroundColor));
			TextView textview_poster = (TextView) view.findViewById(R.id.textview_poster);
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setTextColor(getResources().getColor(R.color.white));
			TextView attendance_count_tv = ((TextView) view.findViewById(R.id.title));
			TextView attendance_count_icon = ((TextView) view.findViewById(R.id.icon));
			attendance_count_icon.setVisibility(View.GONE);
			ViewStyler.applyIconFont(attendance_count_icon);
			attendance_count_icon.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
			program_source.setVisibility(View.VISIBLE);
			program_source.setTextColor(Color.parseColor("#999999"));
			program_source.setText(ChannelCodes.getInstance().getCode(item.source));
			name.setText(item.name);
			// Subtitle text comes from getItemSubtitle, which is evaluated again for the log line
			// that follows.
			textview_poster.setText(getItemSubtitle(item));
			System.out.println("aa "+getItemSubtitle(item));
			// Dot styling is applied only to type 2 items that are single-episode or unindexed,
			// whose subtitle is a score or a duration; applyDotSpans leaves dotless text alone.
			if( item.type == 2){
				if(item.series_total<=1 || TextUtils.isEmpty(item.current_idx)){
					applyDotSpans(textview_poster);
				}
			}
			// Final visibility: the subtitle is shown, while the icon, count and source views end
			// up hidden even though the source text was set above.
			textview_poster.setVisibility(View.VISIBLE);
			attendance_count_icon.setVisibility(View.GONE);
			attendance_count_tv.setVisibility(View.GONE);
			program_source.setVisibility(View.GONE);
			// The tag carries the item so onClick can recover it from the tapped view.
			view.setTag(item);
			view.setOnClickListener(this);

			return view;
		}

		/**
		 * Maps the item type to a target screen. Types 5 and any unlisted type do nothing. Player
		 * intents get action_param with the subject id when it is numeric, and a label taken from
		 * the content type's child lookup when content_type is positive and found.
		 */
		@Override
		public void onClick(View v) {
			Intent intent = null;
			SubjectListObject.SubjectItem element = (SubjectListObject.SubjectItem)v.getTag();
			if(element == null){
				return;
			}
			// Types 4 and 99 open the movie player with type 3 and the item's own id as series_id.
			if (element.type == 4 || element.type == 99) {
				intent = new Intent(SubjectInfoActivity.this, VideoView_Movie.class);
				intent.putExtra("series_id", element.id);
				intent.putExtra("type", 3);
				if(!TextUtils.isEmpty(subjectId) && TextUtils.isDigitsOnly(subjectId)){
					intent.putExtra("action_param", Long.parseLong(subjectId));
				}
				if(element.content_type != 0 && element.content_type > 0){
					TypeListObject.TypeChildren type = MobileApplication.findTypeChildren(element.content_type);
					if(type != null){
						intent.putExtra("label", type.getId()+"");
					}
				}
			}else if(element.type == 1){
				// Type 1 opens the TV player keyed by channel id.
				intent = new Intent(SubjectInfoActivity.this, VideoView_TV.class);
				intent.putExtra("channelid", element.id);
				intent.putExtra("type", 1);
				if(!TextUtils.isEmpty(subjectId) && TextUtils.isDigitsOnly(subjectId)){
					intent.putExtra("action_param", Long.parseLong(subjectId));
				}
				if(element.content_type != 0 && element.content_type > 0){
					TypeListObject.TypeChildren type = MobileApplication.findTypeChildren(element.content_type);
					if(type != null){
						intent.putExtra("label", type.getId()+"");
					}
				}

			}else if (element.type == 2 || element.type == 98) {
				// Types 2 and 98 open the movie player with type 98 keyed by the series. vodid is
				// added only when the item id differs from the series id, so it points at a
				// specific episode.
				intent = new Intent(SubjectInfoActivity.this, VideoView_Movie.class);
				intent.putExtra("type", 98);
				intent.putExtra("series_id", element.series_id);
				if(!element.series_id.equals(element.id)){
					intent.putExtra("vodid", element.id);
				}
				if(!TextUtils.isEmpty(subjectId) && TextUtils.isDigitsOnly(subjectId)){
					intent.putExtra("action_param", Long.parseLong(subjectId));
				}
				if(element.content_type != 0 && element.content_type > 0){
					TypeListObject.TypeChildren type = MobileApplication.findTypeChildren(element.content_type);
					if(type != null){
						intent.putExtra("label", type.getId()+"");
					}
				}
			}else if (element.type == 5) {
				// Type 5 items are not opened.
				return;
			}else if(element.type == 8){//资讯
				// Writes static fields on ProgramActivity before opening the news reader,
				// replacing whatever values they held.
				ProgramActivity.selectedTypeName="";
				ProgramActivity.selectedLabelName=element.id;
				intent = new Intent(SubjectInfoActivity.this, ReadNewsActivity.class);
				intent.putExtra("news_id", element.id);
			}
			else if(element.type == 9){//视频监控
				// Type 9 opens the monitor player keyed by channel id.
				intent = new Intent(SubjectInfoActivity.this, MonitorPlayActivity.class);
				intent.putExtra("channelid", element.id);
			}else {
				return;
			}

			// Every branch that leaves intent null has already returned, so intent is set here.
			startActivity(intent);
		}
	}
}
