/*
 * Shows one news article in a single ListView whose adapter stacks a title, the body, related
 * recommendations, like/dislike buttons and a threaded comment list, then lets the user like,
 * dislike, comment and reply. On creation the activity reads the article id from the intent,
 * fetches the article, and bindNewsInfo picks one of two layouts: a WebView body or a native
 * image-and-text body. In the WebView layout, recommendations and comments load only after the
 * page has finished and a 500 ms delay has passed; in the native layout they load at once. Both
 * layouts record the article as viewed in the local database, and the recommendation rows read
 * that record to colour titles already opened.
 */
package com.melsadex.join.homed.mobile.pingyao.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.HeaderAdapter;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.widget.MultiStatusFrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.NewsInfoObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.format.TimeFormatter;
import cn.melsadex.android.net.http.ApiCallback;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.CommentPopupWindow2;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.mobile.pingyao.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.media.VideoFragment;
import com.melsadex.join.homed.mobile.pingyao.util.AppLog;
import com.melsadex.join.homed.mobile.pingyao.widget.ImagePopupWindow;
import com.melsadex.join.homed.mobile.pingyao.widget.RoundImageView;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the loaded article in newsInfo and the like/dislike views in upIcon to downText. The
 * praise callbacks and the comment reload listener update these after network replies arrive.
 */
public class ReadNewsActivity extends BaseActivity {

	public static String TAG = "ReadNewsActivity";

	/**
	 * Overwritten in onCreate by the "news_id" extra, which may be null; loadNews treats null and
	 * empty the same way.
	 */
	private String newsId = "";
	/**
	 * Null until bindNewsInfo runs. setPraise and bindPraiseViews dereference it, so the praise
	 * views are built only after it is set.
	 */
	private NewsInfoObject.NewsInfo newsInfo;

	MultiStatusFrameLayout statusLayout;
	ListView listView;
	/**
	 * Created inside bindNewsInfo; it stays null until then, which is why loadComments checks it
	 * before filling it.
	 */
	private CommentAdapter2 commentAdapter;
	RecommendAdapter recommendAdapter;
	/**
	 * Holds the most recently parsed comment response; loadComments reads its total to build the
	 * input hint.
	 */
	CommentListObject commentList;

	TextView upIcon, upText, downIcon, downText;
	private View commentPopView;

	WebView webView;
	/**
	 * Views hidden while the WebView page is loading. Only the WebView branch of bindNewsInfo adds
	 * to this list, so in the native layout toggling it has no effect.
	 */
	List<View> headerViews = new ArrayList<View>();

	/**
	 * Passed to every comment popup so the comment list is fetched again after the popup reloads.
	 */
	CommentPopupWindow2.ReloadListener commentListener = new CommentPopupWindow2.ReloadListener() {
		@Override
		public void onReload() {
			loadComments();
		}
	};

	/**
	 * Inflates a section header with the given title, hides its "more" label and top spacer, and
	 * registers it with the adapter. It returns the view so the WebView branch can put it in
	 * headerViews.
	 */
	private View createHeaderView(String title, HeaderAdapter adapter) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View headerView = inflater.inflate(R.layout.home_header, listView, false);
		((TextView) headerView.findViewById(R.id.name)).setText(title);
		((TextView) headerView.findViewById(R.id.more)).setVisibility(View.GONE);
		headerView.findViewById(R.id.top_space).setVisibility(View.GONE);
		adapter.addHeader(headerView);
		return headerView;
	}


	/**
	 * Reports the read to the server before checking the data. When the response holds no article,
	 * it shows the empty state but still stores the local view record.
	 */
	private void bindNewsInfo(NewsInfoObject infoObject) {
		recordView();

		newsInfo = infoObject.getInfo();

		// Early-return path: the local record is written here too, because the method returns
		// before reaching the shared record at the end.
		if (newsInfo == null) {
			showNoData();

			dbHelper.getInstance(ReadNewsActivity.this).addRecord(
					dbHelper.DataType.DataNews,
					AppConfig.userId+"",
					newsId, System.currentTimeMillis()/1000+"");

			return;
		}
		// The WebView body is chosen for type 0, or for content that is a full HTML document, for
		// example a string starting with "<html" and ending with "</html>". Any other article gets
		// the native title, image and text rows.
		HeaderAdapter headerAdapter = new HeaderAdapter();
		// 根据类型 显示图文或纯文字
		if (newsInfo.getType() == 0
				|| (!TextUtils.isEmpty(newsInfo.getContent()) && newsInfo.getContent().startsWith("<html") && newsInfo.getContent().endsWith("</html>"))) {

			addTitleView(headerAdapter);

			addWebView(headerAdapter);

			View recommendHeader = createHeaderView("相关推荐", headerAdapter);
			headerViews.add(recommendHeader);
			// The recommendation adapter starts empty; loadRecommend replaces its data when the
			// reply arrives.
			headerAdapter.addAdapter(recommendAdapter = new RecommendAdapter(this,new ArrayList<RecommendData.RecommendInfo>()));

			View headerView = LayoutInflater.from(ReadNewsActivity.this).inflate(R.layout.hfreelistviewhead, null);
			headerAdapter.addHeader(headerView);
			headerViews.add(headerView);

			// The praise row must be bound before setPraise can run, because binding assigns the
			// up/down fields that the setPraise callbacks update.
			View praiseView = LayoutInflater.from(this).inflate(R.layout.view_praise, listView, false);
			praiseView.setBackgroundColor(Color.WHITE);
			bindPraiseViews(praiseView);
			headerAdapter.addView(praiseView);

			// The comment adapter starts empty; loadComments fills it with top-level comments.
			headerAdapter.addAdapter(commentAdapter = new CommentAdapter2(this, new ArrayList<CommentChild>()));// 绑定评论列表
			listView.setAdapter(headerAdapter);

			// Hides every view in headerViews until the page finishes. onPageFinished then shows
			// them again by calling this with false, loads recommendations and comments, and
			// switches the status layout to content.
			setHeaderViewsVisible(true);

		} else {

			// The native layout has no page to wait for, so the content shows at once and both
			// lists load right away.
			showContent();

			addTitleView(headerAdapter);

			addImageView(headerAdapter);

			addContentView(headerAdapter);

			createHeaderView("相关推荐", headerAdapter);
			headerAdapter.addAdapter(recommendAdapter = new RecommendAdapter(this,new ArrayList<RecommendData.RecommendInfo>()));

			loadRecommend(newsId);

			View headerView = LayoutInflater.from(ReadNewsActivity.this).inflate(
					R.layout.hfreelistviewhead, null);
			headerAdapter.addHeader(headerView);

			// 点赞和点踩
			View praiseView = LayoutInflater.from(this).inflate(R.layout.view_praise, listView, false);
			praiseView.setBackgroundColor(Color.WHITE);
			bindPraiseViews(praiseView);
			headerAdapter.addView(praiseView);

			headerAdapter.addAdapter(commentAdapter = new CommentAdapter2(this,new ArrayList<CommentChild>()));// 绑定评论列表
			listView.setAdapter(headerAdapter);

			loadComments();
		}

		// The timestamp is stored in whole seconds; for example, 1700000000123 ms becomes
		// "1700000000".
		dbHelper.getInstance(ReadNewsActivity.this).addRecord(
				dbHelper.DataType.DataNews,
				AppConfig.userId+"",
				newsId, System.currentTimeMillis()/1000+"");
	}

	/**
	 * Tapping the bottom comment bar opens the comment popup with a null parent id, which marks
	 * the new comment as top-level rather than as a reply.
	 */
	void bindCommentInput() {
		TextView commentIcon = (TextView) findViewById(R.id.input_icon);
		ViewStyler.applyIconFont(commentIcon);

		commentPopView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommentPopupWindow2 mPopWindow = new CommentPopupWindow2(
								ReadNewsActivity.this, newsId,null,commentListener);
						mPopWindow.showAtLocation((View) findViewById(R.id.readNewsViews),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
	}

	/**
	 * praiseType is 1 for like and 0 for dislike. The current record (1 liked, 0 disliked, -1
	 * neither) and the tapped button decide between sending a praise, a cancel, or doing nothing.
	 */
	private void setPraise(final String id, final int praiseType) {
		int op = newsInfo.getMy_praise_record();
		// Tapping like while liked turns op into a cancel (-2). Tapping dislike while liked only
		// shows a toast and returns.
		if (op == 1) {
			if (praiseType != 1) {
				Toast.makeText(ReadNewsActivity.this, "已经点赞", Toast.LENGTH_SHORT).show();
				return;
			}
			op = -2;
		}
		// Same rule for dislike. This check cannot see the -2 set above, so a liked record never
		// reaches the toast here.
		if (op == 0) {
			if (praiseType != 0) {
				Toast.makeText(ReadNewsActivity.this, "已经点踩", Toast.LENGTH_SHORT).show();
				return;
			}
			op = -2;
		}

		String url;
		RequestParams params;
		JSONApiHelper.StringResponseListener listener;
		BaseApplication application;
		JSONApiHelper.CallbackType callbackType;
		// op is still -1 only when there was no prior vote, so the request records a new vote. Any
		// other value besides -2 returns without a request.
		if (op == -1) {
			url = AppConfig.apiUrl + "score/praise";
			params = new RequestParams();
			params.put("accesstoken", AppConfig.accessToken);
			params.put("id", id);
			params.put("praise", "" + praiseType);

			application = MobileApplication.instance;
			callbackType = JSONApiHelper.CallbackType.ForceUpdate;
			listener = new JSONApiHelper.StringResponseListener() {

				@Override
				public void onResponse(String jsonString) {
					if (jsonString != null) {
						Log.d(TAG + "content", jsonString);
						JSONObject json;
						try {
							json = new JSONObject(jsonString);
							int ret = json.getInt("ret");
							// These two return codes only print a line; the views and the stored
							// record stay unchanged.
							if (ret == 9021 || ret == 9022) {
								System.out.println("退出登录：    setPraise");
							} else if (ret == 0) {
								if (praiseType == 1) {// 喜欢
									upIcon.setText(getResources().getString(R.string.icon_detail_up_selected));
									upIcon.setTextColor(getResources().getColor(AppConfig.themeColor));

									upText.setText(json.getInt("praise_num") + "");
								} else if (praiseType == 0) {// 不喜欢
									downIcon.setText(
											getResources().getString(R.string.icon_detail_down_selected));
									downIcon.setTextColor(getResources().getColor(AppConfig.themeColor));

									downText.setText(json.getInt("degrade_num") + "");
								}
								// Stores the new vote so the next tap on the same button goes down
								// the cancel path.
								newsInfo.setMy_praise_record(praiseType);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			};

		} else if (op == -2) {
			// Cancel request. praiseType still says which button was tapped, so the success branch
			// resets only that icon to black, with the count taken from the reply.
			url = AppConfig.apiUrl + "score/cancel_praise";
			params = new RequestParams();
			params.put("accesstoken", AppConfig.accessToken);
			params.put("id", id);
			params.put("flag", "0");

			application = MobileApplication.instance;
			callbackType = JSONApiHelper.CallbackType.ForceUpdate;
			listener = new JSONApiHelper.StringResponseListener() {

				@Override
				public void onResponse(String jsonString) {
					if (jsonString != null) {
						Log.d(TAG + "content", jsonString);
						try {
							JSONObject json = new JSONObject(jsonString);
							int ret = json.getInt("ret");
							if (ret == 9021 || ret == 9022) {
								System.out.println("退出登录：    setPraise");
							} else if (ret == 0) {
								if (praiseType == 1) {
									upIcon.setText(getResources()
											.getString(R.string.icon_detail_up_unselected));
									upIcon.setTextColor(getResources().getColor(R.color.black));

									upText.setText(json.getInt("praise_num") + "");
								} else if (praiseType == 0) {
									downIcon.setText(getResources()
											.getString(R.string.icon_detail_down_unselected));
									downIcon.setTextColor(getResources().getColor(R.color.black));

									downText.setText(json.getInt("degrade_num") + "");
								}
								// After a cancel the record returns to -1, so the next tap of
								// either button sends a fresh praise.
								newsInfo.setMy_praise_record(-1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			};

		} else
			return;

		// Both branches use ForceUpdate and the application context; the listener runs once the
		// reply arrives.
		JSONApiHelper.callJSONAPI(application, callbackType, url, params, listener);
	}

	/**
	 * Assigns the four praise view fields, which setPraise callbacks later update. One shared
	 * listener maps taps on an icon or its count to like (1) or dislike (0).
	 */
	void bindPraiseViews(View view) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.up_icon:
					case R.id.up_text:
						setPraise(newsId, 1);
						break;
					case R.id.down_icon:
					case R.id.down_text:
						setPraise(newsId, 0);
						break;
				}
			}
		};

		upIcon = (TextView) view.findViewById(R.id.up_icon);
		upText = (TextView) view.findViewById(R.id.up_text);
		downIcon = (TextView) view.findViewById(R.id.down_icon);
		downText = (TextView) view.findViewById(R.id.down_text);
		ViewStyler.applyIconFont(upIcon);
		ViewStyler.applyIconFont(downIcon);
		upIcon.setOnClickListener(listener);
		upText.setOnClickListener(listener);
		downIcon.setOnClickListener(listener);
		downText.setOnClickListener(listener);

		// A negative login state leaves the buttons visible but not clickable, so a guest cannot
		// vote.
		if (AppConfig.loginState < 0) {
			upIcon.setClickable(false);
			upText.setClickable(false);
			downIcon.setClickable(false);
			downText.setClickable(false);
		} else {
			upIcon.setClickable(true);
			upText.setClickable(true);
			downIcon.setClickable(true);
			downText.setClickable(true);
		}

		// The initial counts and the selected icon come from the article; record 0 selects
		// dislike, 1 selects like, and -1 leaves both unselected.
		upText.setText(newsInfo.getShowPraise_num());
		downText.setText(newsInfo.getShowDegrade_num());
		switch (newsInfo.getMy_praise_record()) {
		case 0:
			downIcon.setText(getResources().getString(R.string.icon_detail_down_selected));
			downIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
			break;
		case 1:
			upIcon.setText(getResources().getString(R.string.icon_detail_up_selected));
			upIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
			break;
		case -1:
			break;
		}

	}

	/**
	 * Title row. The source and release time share one line, separated by four tab characters.
	 */
	private void addTitleView(HeaderAdapter headerAdapter) {
		LayoutInflater inflater = LayoutInflater.from(ReadNewsActivity.this);
		View newsTitle = inflater.inflate(R.layout.news_title, listView, false);
		TextView name = (TextView) newsTitle.findViewById(R.id.news_title);
		TextView time = (TextView) newsTitle.findViewById(R.id.news_time);

		name.setText(newsInfo.getTitle());
		time.setText(newsInfo.getSource() + "\t\t\t\t" +newsInfo.getRelease_time());
		headerAdapter.addView(newsTitle);
	}

	/**
	 * Adds the image row only when the article has images and at least one 500x280 poster. The
	 * count label shows the size of that poster list, and a tap opens the poster gallery starting
	 * at index 0.
	 */
	private void addImageView(HeaderAdapter headerAdapter) {
		if (newsInfo.news_img_list == null || (newsInfo.news_img_list.size() == 0)) {
			return;
		}
		if(newsInfo.getNewsPosterListBySize("500x280").size() == 0){
			return ;
		}
		LayoutInflater inflater = LayoutInflater.from(ReadNewsActivity.this);
		View newsImage = inflater.inflate(R.layout.news_image, listView, false);
		ImageView imageView = (ImageView) newsImage.findViewById(R.id.news_img);
		ImageLoader3.getInstance(ReadNewsActivity.this).displayImage(newsInfo.getNewsImgBySize("500x280"), imageView);

		TextView textView = (TextView) newsImage.findViewById(R.id.news_icon);
		ViewStyler.applyIconFont(textView);

		int count = newsInfo.getNewsPosterListBySize("500x280").size();
		TextView countTV = (TextView) newsImage.findViewById(R.id.news_count);
		countTV.setText("共" + count + "张图");

		newsImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImagePopupWindow iwPop = new ImagePopupWindow(ReadNewsActivity.this,
								newsInfo.getNewsPosterListBySize("500x280"), 0, 0);
						iwPop.showAtLocation((View) findViewById(R.id.readNewsViews),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});

		headerAdapter.addView(newsImage);
	}

	/**
	 * Turns the plain article text into simple HTML for a TextView: it strips markup noise, splits
	 * paragraphs on CRLF and separates them with blank lines.
	 */
	void addContentView(HeaderAdapter headerAdapter) {
		LayoutInflater inflater = LayoutInflater.from(ReadNewsActivity.this);
		View newsContent = inflater.inflate(R.layout.news_content, listView, false);
		TextView textView = (TextView) newsContent.findViewById(R.id.news_content);

		// Removes double full-width spaces (paragraph indents) and every "+" character before the
		// text is split.
		String currentText = newsInfo.getContent().toString();
		currentText = currentText.replace("　　", "");
		currentText = currentText.replace("+", "");
		// 截取含有网页css样式的部分

		if(currentText.contains(";}")){
			// Cuts everything up to and including the last ";}" so an embedded CSS block is
			// dropped; for "p{color:red;}Hello", only "Hello" is kept.
			int index = currentText.lastIndexOf(";}");
			currentText = currentText.substring(index+2);
		}

		// Paragraphs are split on CRLF only; a lone "\n" stays inside a paragraph.
		String[] array = currentText.split("\r\n");

		// The text starts with one line break. Empty pieces are skipped, so "a\r\n\r\nb" becomes
		// "<br />a<br /><br />b".
		StringBuilder textBuffer = new StringBuilder("<br />");
		for (int i = 0; i < array.length; i++) {
			if(TextUtils.isEmpty(array[i])){
				continue;
			}
			// Only index 0 goes in without a separator, so if the first piece is empty the first
			// kept paragraph still gets the "<br /><br />" prefix.
			if (i == 0) {
				textBuffer.append(array[i]);
			} else {
				textBuffer.append("<br /><br />").append(array[i]);
			}
		}

		// The image getter loads any <img> sources while the text stays on screen.
		textView.setText(Html.fromHtml(textBuffer.toString(), new ContentImageGetter(textView,ReadNewsActivity.this), null));

		headerAdapter.addView(newsContent);

	}

	/**
	 * Supplies placeholders for images in the Html text and fills them once Glide has loaded each
	 * bitmap.
	 */
	static class ContentImageGetter implements Html.ImageGetter{
		Context context;
		TextView textView;

		ContentImageGetter(TextView v,Context context){
			this.context = context;
			this.textView = v;
		}

		/**
		 * Returns an empty LevelListDrawable at once, because Html needs a drawable immediately;
		 * the real bitmap arrives later through the Glide target.
		 */
		@Override
		public Drawable getDrawable(String source){
			final LevelListDrawable levelDrawable = new LevelListDrawable();
			Log.i("MImageGetter", "image--url==" + source);

			Glide.with(context).load(source).asBitmap().into(new SimpleTarget() {
				protected void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
					if (bitmap == null) {
						return;
					}
					Drawable drawable = new BitmapDrawable(bitmap);
					// Adds the bitmap as level 1, sizes the drawable to the bitmap, and selects
					// that level so the placeholder now draws the image.
					levelDrawable.addLevel(1, 1, drawable);
					levelDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
					levelDrawable.setLevel(1);
					// Setting the same text again makes the TextView lay out its spans again, so
					// the now-sized image gets room.
					textView.invalidate();
					textView.setText(textView.getText());
				}

				@Override
				public void onResourceReady(Object resource, GlideAnimation animation) {
					showBitmap((Bitmap) resource, animation);
				}
			});
			return levelDrawable;
		}
	}

	/**
	 * A full HTML document is loaded directly; any other content loads the bundled template page,
	 * and onPageFinished then injects the article through the page's show_content function.
	 */
	private void addWebView(HeaderAdapter headerAdapter) {
		AppLog.log("addWebViewItem");
		LayoutInflater inflater = LayoutInflater.from(ReadNewsActivity.this);
		View itemWebView = inflater.inflate(R.layout.list_item_webview, listView, false);
		headerAdapter.addView(itemWebView);
		webView = (WebView) itemWebView.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setAllowFileAccessFromFileURLs(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false); // 取消滚动条
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);// 滚动条水平不显示
		webView.setHorizontalScrollbarOverlay(false);
		// Cached resources are used when present, even if stale, and the network is used only when
		// nothing is cached.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setDomStorageEnabled(true);
		// onPageFinished runs after either load. JSONObject.quote turns the content into a quoted,
		// escaped string literal, so quotes and line breaks in the article cannot break the
		// javascript: call.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				AppLog.debug(TAG, "onPageFinished");
				String showContent = "javascript:show_content(" + JSONObject.quote(newsInfo.getContent()) + ")";
				webView.loadUrl(showContent);

				// After a 500 ms delay the hidden headers are shown again and recommendations and
				// comments start loading, so they appear under a body that has had time to render.
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						setHeaderViewsVisible(false);

						loadRecommend(newsId);
						loadComments();

						showContent();
					}
				}, 500);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				AppLog.debug(TAG, " onPageStarted");
			}

			// Returning true keeps link taps inside the page from navigating anywhere.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
		if (!TextUtils.isEmpty(newsInfo.getContent()) && newsInfo.getContent().startsWith("<html") && newsInfo.getContent().endsWith("</html>")) {
			webView.loadData(newsInfo.getContent(), "text/html;charset=utf-8", "utf-8");
		} else {
			webView.loadUrl("file:///android_asset/news/news_detail.html");
		}

	}

	/**
	 * Finds the views that the load callbacks use before loadNews runs, because those callbacks
	 * touch listView and statusLayout.
	 */
	void initViews() {
		TextView title_back = (TextView) findViewById(R.id.title_back);
		ViewStyler.applyIconFont(title_back);

		TextView title_name = (TextView) findViewById(R.id.title_text);
		title_name.setVisibility(View.INVISIBLE);

		TextView title_more = (TextView) findViewById(R.id.title_right);
		title_more.setVisibility(View.VISIBLE);
		title_more.setText("0跟帖");
		title_more.setTextSize(12.5f);

		listView = (ListView) findViewById(R.id.listView);

		commentPopView = findViewById(R.id.popview_comment);

		statusLayout = (MultiStatusFrameLayout) findViewById(R.id.multiStatusFrameLayout);

		bindCommentInput();

		// Starts the article fetch; the rest of the layout is built in bindNewsInfo when the reply
		// arrives.
		loadNews();

		// The reply-count label starts at a fixed "0"; tapping it opens ChangeInfoActivity with
		// type 12 and the article id inside a "data" bundle.
		title_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReadNewsActivity.this, ChangeInfoActivity.class);
				intent.putExtra("type", 12);

				Bundle bundle = new Bundle();
				bundle.putString("id", newsId);
				intent.putExtra("data", bundle);

				startActivity(intent);

			}
		});
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * true sets every collected header to GONE and false sets them to VISIBLE; the WebView flow
	 * calls it with true while the page loads and with false once it is ready.
	 */
	private void setHeaderViewsVisible(boolean visible) {
		int vis = 0;
		if (visible) {
			vis = View.GONE;
		} else {
			vis = View.VISIBLE;
		}

		for (View v : headerViews) {
			v.setVisibility(vis);
		}
	}

	private void showContent() {
		statusLayout.showContent();
	}

	private void showLoading() {
		statusLayout.showLoading();
	}

	/**
	 * Empty state with no retry action, used when there is no id or no article.
	 */
	private void showNoData() {
		statusLayout.showStatus(R.drawable.image_no_data, "", "暂无相关数据");
	}

	/**
	 * Error state whose retry button runs the whole article fetch again.
	 */
	private void showError() {
		statusLayout.showStatus(R.drawable.image_service_exception, "", "数据异常", "点击重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadNews();
					}
				});
	}

	/**
	 * getStringExtra can return null, and TextUtils.isEmpty covers both null and "".
	 */
	private void loadNews() {
		if (TextUtils.isEmpty(newsId)) {
			showNoData();
			return;
		}
		showLoading();

		ApiClient.getInstance().getNewsInfo(newsId, new ApiCallback<NewsInfoObject>(NewsInfoObject.class) {

			@Override
			public void onSuccess(NewsInfoObject result) {
				// a failed call arrives as null
				if (result == null) {
					showError();
					return;
				}
				bindNewsInfo(result);
			}
		});
	}

	private void recordView() {
		ApiClient.getInstance().reportNewsRead(newsId, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String jsonString) {
			}
		});
	}

	/**
	 * Asks for 3 related items, with every media kind's poster size set to 246x138; the channel
	 * size is combined with AppConfig.channelSize.
	 */
	void loadRecommend(String id) {
		String url = AppConfig.apiUrl + "recommend/get_recommend_by_id";
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("id", id);
		params.put("num", "3");
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", AppConfig.channelSize + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");
		params.put("option", "1");

		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String jsonString) {
				if (jsonString != null) {
					// Only the list at index 0 is shown. A reply without a recommend list leaves
					// the adapter as it was.
					RecommendData data = new GsonBuilder().create().fromJson(jsonString, RecommendData.class);
					if (data.getRecommendList() == null) {
						return;
					}
					recommendAdapter.replaceData(data.getListByIndex(0));
				}
			}
		});
	}

	/**
	 * Fetches up to 500 comments from page 1 in one request with asc=0, then builds a three-level
	 * tree from each comment's quote field.
	 */
	private void loadComments() {
		String url = AppConfig.apiUrl + "score/get_history_comment?accesstoken=" + AppConfig.accessToken + "&id=" + newsId
				+ "&deleteflag=2&pageidx=1&pagenum=" + 500 + "&asc=" + 0;

		JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, null, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String jsonString) {
				if (jsonString != null) {
					System.out.println("getComments," + jsonString);
					Gson gson = new GsonBuilder().create();

					List<CommentChild> topList = new ArrayList<CommentChild>();
					List<CommentChild> secondList = new ArrayList<CommentChild>();
					List<CommentChild> thirdList = new ArrayList<CommentChild>();
					// Comments are sorted by how many ids their quote field holds: empty means
					// top-level, one id ("12") means a reply to a top comment, and two ids
					// ("12|5") mean a reply to a reply. Quotes with more ids are dropped.
					commentList = gson.fromJson(jsonString, CommentListObject.class);

					if (commentList.getComment_list() != null) {

						for (CommentListObject.CommentListItem c : commentList.getComment_list()) {
							CommentChild item = new CommentChild();
							item.setCommentInfo(c);
							if (TextUtils.isEmpty(c.getQuote_comment())) {
								topList.add(item);
								item.setParent(null);
							} else if(c.getQuote_comment().split("\\|").length == 1) {
								secondList.add(item);
							}else if(c.getQuote_comment().split("\\|").length == 2) {
								thirdList.add(item);
							}
						}


						// Each third-level reply is attached to the first second-level comment
						// whose id begins its quote string. The parent link is later used to show
						// the replied-to name.
						for (CommentChild third : thirdList) {
							for (CommentChild second : secondList) {
								if (third.getCommentInfo().getQuote_comment().startsWith(
										second.getCommentInfo().getComment_id() + "")) {
									if (second.getChildren() == null) {
										second.setChildren(new ArrayList<CommentChild>());
									}
									second.getChildren().add(third);
									third.setParent(second);
									break;
								}
							}
						}

						// Second-level comments are then attached to a top-level comment in the
						// same way. Unmatched ones appear nowhere, because only topList goes to
						// the adapter.
						for (CommentChild second : secondList) {
							for (CommentChild top : topList) {
								if (second.getCommentInfo().getQuote_comment().startsWith(
										top.getCommentInfo().getComment_id() + "")) {
									if (top.getChildren() == null) {
										top.setChildren(new ArrayList<CommentChild>());
									}
									top.getChildren().add(second);
									second.setParent(top);
									break;
								}
							}
						}


						// The guard matters when a reload arrives before bindNewsInfo has made the
						// adapter. The input hint then shows the next comment number, for example
						// total 4 gives "发表第5条评论".
						if (commentAdapter != null) {
							commentAdapter.replaceData(topList);
						}

						((TextView) findViewById(R.id.input_comment)).setText("发表第"
								+ (commentList.getTotal()+1) + "条评论");
					}
				}
			}
		});
	}

	/**
	 * Rows for related items; a tap opens the matching screen for the item's type.
	 */
	class RecommendAdapter extends BaseListAdapter<RecommendData.RecommendInfo> {

		public RecommendAdapter(Context context, List<RecommendData.RecommendInfo> list) {
			super(context, 0, list);
		}

		/**
		 * Replaces the whole list rather than appending, so repeated loads do not stack
		 * duplicates.
		 */
		public void replaceData(List<RecommendData.RecommendInfo> data) {
			clearItems();
			addItems(data);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final RecommendData.RecommendInfo info = getItem(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_item_news1, parent, false);

				RecommendViewHolder holder = new RecommendViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.source = (TextView) convertView.findViewById(R.id.source);
				holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);

				convertView.setTag(holder);
			}

			// Recycled rows reuse the holder stored in the tag on first inflation.
			RecommendViewHolder holder = (RecommendViewHolder) convertView.getTag();
			if(info.getPoster_list().getPostUrl() != null){
				ImageLoader3.getInstance(holder.image.getContext()).displayImage(
						info.getPoster_list().getPostUrl(),
						holder.image);

			}
			holder.name.setText(info.getName());
			holder.source.setText(info.getSource() + "    " + VideoFragment.formatReleaseTime(info.getRelease_time()));
			holder.commentCount.setText( info.getComment_num() + "评论");

			// Titles with a local view record for the current user get color_8, and unread ones
			// get color_1.
			if (dbHelper.getInstance(ReadNewsActivity.this).getRecord(dbHelper.DataType.DataNews, AppConfig.userId+"", info.getId()) == null) {
				holder.name.setTextColor(ReadNewsActivity.this.getResources().getColor(R.color.color_1));
			} else {
				holder.name.setTextColor(ReadNewsActivity.this.getResources().getColor(R.color.color_8));
			}

			// The listener is set again on every bind, because a recycled row may now hold a
			// different item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent;
					 // Type 8 opens another instance of this activity with "news_id", type 21
					 // opens SubjectInfoActivity with "id", and every other type opens the video
					 // screen by series id.
					 if (info.getType() == 8) {// 资讯
						intent = new Intent(ReadNewsActivity.this, ReadNewsActivity.class);
						 intent.putExtra("news_id", info.getId());

					 } else if(info.getType() ==21){//专题

					 intent = new Intent(ReadNewsActivity.this, SubjectInfoActivity.class);

					intent.putExtra("id", info.getId());

					 }else {// 视频
						intent = new Intent(ReadNewsActivity.this, VideoView_Movie.class);
						intent.putExtra("series_id", info.getSeries_id());
						intent.putExtra("type", 3);
						intent.putExtra("action_param", 10L);
					}

					ReadNewsActivity.this.startActivity(intent);
				}
			});

			return convertView;
		}

		class RecommendViewHolder {
			ImageView image;
			TextView name;
			TextView source;
			TextView commentCount;
		}

	}

	/**
	 * Rows for top-level comments with their nested replies; collapsed rows limit how many reply
	 * rows are added.
	 */
	class CommentAdapter2 extends BaseListAdapter<CommentChild> {

		public CommentAdapter2(Context context, List<CommentChild> list) {
			super(context, 0, list);
		}

		/**
		 * Counts direct replies plus their replies, two levels deep. For two replies where one has
		 * three replies of its own, the result is 5.
		 */
		private int countReplies(CommentChild comment) {
			int count = 0;
			List<CommentChild> children = comment.getChildren();
			if(children == null){
				return count;
			}
			for(CommentChild child : comment.getChildren()){
				count ++;
				if(child.getChildren() != null){
					count +=child.getChildren().size();
				}
			}
			return count;
		}

		/**
		 * Rebuilds the reply area from scratch each time, because a recycled row may still hold
		 * another comment's reply views.
		 */
		private void bindReplies(final CommentViewHolder holder, final CommentChild comment,
								 boolean expanded) {
			if (comment.getChildren() != null && comment.getChildren().size() > 0) {

				int bottom = (int) AppConfig.dpToPx(10.0F);
				holder.container.setPadding(0, 0, 0, bottom);

				holder.repliesLayout.removeAllViews();
				holder.repliesLayout.setVisibility(View.VISIBLE);
				for (CommentChild child : comment.getChildren()) {
					addReplies(holder.repliesLayout, child, expanded);
				}
			} else {
				holder.repliesLayout.setVisibility(View.GONE);
				holder.container.setPadding(0, 0, 0, 0);
			}
		}

		/**
		 * Adds the direct reply, then its own replies. When collapsed, it stops adding those
		 * nested replies once the layout holds 3 rows. Every direct reply is still added by
		 * bindReplies, so the layout can end up with more than 3 rows.
		 */
		private void addReplies(LinearLayout repliesLayout, CommentChild comment,
								boolean expanded) {
			if(comment == null){
				return;
			}
			addReplyView(repliesLayout, comment, true);
			if (comment.getChildren() != null && comment.getChildren().size() > 0) {
				for (CommentChild child : comment.getChildren()) {
					if (!expanded && repliesLayout.getChildCount() >= 3) {
						break;
					}
					addReplyView(repliesLayout, child, false);

					if (!expanded && repliesLayout.getChildCount() >= 3) {
						break;
					}
				}
			}
		}

		/**
		 * Direct replies show the reply icon and open a reply popup when tapped; nested replies
		 * hide the icon and show the parent's nickname as the addressee.
		 */
		void addReplyView(LinearLayout linearLayout, final CommentChild comment,
						  final boolean isDirectReply) {
			View replyCommentView = LayoutInflater.from(ReadNewsActivity.this).inflate(R.layout.replycommentview, linearLayout, false);

			TextView reply_icon = (TextView) replyCommentView.findViewById(R.id.reply_icon);
			ViewStyler.applyIconFont(reply_icon);

			TextView reply_name = (TextView) replyCommentView.findViewById(R.id.reply_text1);
			TextView reply_text3 = (TextView) replyCommentView.findViewById(R.id.reply_text3);
			TextView reply_text2 = (TextView) replyCommentView.findViewById(R.id.reply_text2);
			TextView reply_date = (TextView) replyCommentView.findViewById(R.id.reply_text4);

			final CommentListObject.CommentListItem item = comment.getCommentInfo();
			reply_name.setText(item.getNick_name());
			reply_date.setText(TimeFormatter.formatTime(item.getTime()));

			TextView reply_content = (TextView) replyCommentView.findViewById(R.id.reply_content);
			reply_content.setText(item.getComment());

			final View.OnClickListener contentClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped reply's id is passed as the parent id, so the new comment quotes
					// this reply.
					CommentPopupWindow2 mPopWindow = new CommentPopupWindow2(ReadNewsActivity.this, newsId,item.getComment_id()
							+"" ,commentListener);
					mPopWindow.showAtLocation((View) ReadNewsActivity.this.findViewById(R.id.readNewsViews), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};

			if (isDirectReply) {
				replyCommentView.findViewById(R.id.linear_content).setOnClickListener(contentClickListener);
				reply_text2.setVisibility(View.GONE);

				reply_text3.setVisibility(View.GONE);


			} else {
				reply_icon.setVisibility(View.GONE);
				reply_text2.setVisibility(View.VISIBLE);
				reply_text3.setVisibility(View.VISIBLE);

				// The addressee name is set only when the parent is linked and has a nickname;
				// otherwise the recycled layout's default text stays.
				if(comment.getParent() != null && !TextUtils.isEmpty(comment.getParent().getCommentInfo().getNick_name())){
					reply_text3.setText(comment.getParent().getCommentInfo().getNick_name());
				}
			}

			linearLayout.addView(replyCommentView);
		}

		/**
		 * Replaces the whole list, because each loadComments rebuilds the full tree.
		 */
		public void replaceData(List<CommentChild> data) {
			clearItems();
			addItems(data);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comment,
						parent, false);

				CommentViewHolder holder = new CommentViewHolder();
				holder.container = (LinearLayout) convertView.findViewById(R.id.linear);
				holder.avatar = (RoundImageView) convertView.findViewById(R.id.comment_read_img);
				holder.contentView = (TextView) convertView.findViewById(R.id.comment_read_content);
				holder.nameView = (TextView) convertView.findViewById(R.id.comment_read_label);
				holder.dateView = (TextView) convertView.findViewById(R.id.comment_date);
				holder.replyIcon = (TextView) convertView.findViewById(R.id.reply_icon);
				ViewStyler.applyIconFont(holder.replyIcon);
				holder.repliesLayout = (LinearLayout) convertView.findViewById(R.id.commentView);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.linear_content);
				holder.showMoreButton = (TextView) convertView.findViewById(R.id.btn_show);
				holder.container.setBackgroundColor(Color.WHITE);

				convertView.setTag(holder);
			}

			// The holder comes from the tag set when the row was first inflated.
			final CommentViewHolder holder = (CommentViewHolder) convertView.getTag();

			final CommentChild comment = getItem(position);

			holder.contentView.setText(comment.getCommentInfo().getComment());
			if (!TextUtils.isEmpty(comment.getCommentInfo().getNick_name())) {
				holder.nameView.setText(comment.getCommentInfo().getNick_name());
			}
			holder.dateView.setText(TimeFormatter.formatTime(comment.getCommentInfo().getTime()));
			if (!TextUtils.isEmpty(comment.getCommentInfo().geticon())) {
				ImageLoader3.getInstance(holder.avatar.getContext()).displayImage(comment.getCommentInfo().geticon(), holder.avatar);
			}

			// Rows start collapsed. The button shows only when the two-level count passes 3, and
			// tapping it rebuilds the replies in expanded form and hides itself.
			bindReplies(holder, comment, false);

			int count = countReplies(comment);

			if (comment.getChildren() != null && count > 3) {
				holder.showMoreButton.setVisibility(View.VISIBLE);
				holder.showMoreButton.setText("查看全部回复(" + count + ")");
			} else {
				holder.showMoreButton.setVisibility(View.GONE);
			}
			holder.showMoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bindReplies(holder, comment, true);
					holder.showMoreButton.setVisibility(View.GONE);
				}
			});

			// Tapping the comment body opens a popup that replies to this top-level comment.
			View.OnClickListener contentClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommentPopupWindow2 mPopWindow = new CommentPopupWindow2(ReadNewsActivity.this, newsId,comment.getCommentInfo().getComment_id()+"",commentListener);
					mPopWindow.showAtLocation((View) ReadNewsActivity.this.findViewById(R.id.readNewsViews), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};

			holder.contentLayout.setOnClickListener(contentClickListener);

			return convertView;
		}

		class CommentViewHolder {
			LinearLayout container;
			RoundImageView avatar;
			TextView replyIcon;
			TextView contentView;
			TextView nameView;
			TextView dateView;
			LinearLayout repliesLayout;
			LinearLayout contentLayout;
			TextView showMoreButton;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_news);

		// Reads the same "news_id" key that the recommendation rows use to open another article.
		newsId = getIntent().getStringExtra("news_id");

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The WebView exists only in the WebView layout. It is detached from its parent before
		// being stopped and destroyed.
		if (webView != null) {
			final ViewParent webParent = webView.getParent();
			if (webParent != null) {
				((ViewGroup) webParent).removeView(webView);
			}
			webView.stopLoading();
			webView.destroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
