/*
 * Shows a swipeable gallery of film posters fetched from the ticket service and, under it, the
 * selected film's screenings with one tab per date. onCreate shows a loading dialog and binds the
 * views, then loadFilms requests the film list. Its response fills the poster pager, shows the
 * first film's details and calls loadPlans for it. Selecting a poster refreshes the header, blurs
 * that poster into the page background and reloads plans. loadPlans groups the plans by feature
 * date, and showPlans hands each group to a fragment page. The filmId field tracks the selected
 * film and lets loadPlans drop replies for films no longer selected.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.gson.cinema.CinemaObject;
import com.melsadex.join.homed.gson.cinema.CinemaPlansObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.homed.mobile.pingyao.widget.TabPageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CinemaActivity extends BaseActivity {
	public CinemaActivity() {
		// blurScale is final, so it is set here. At 0.09 a 500x750 poster shrinks to 45x68 before
		// blurring (67.5 rounds up).
		blurScale = 0.09f;
	}

	/**
	 * loadFilms replaces this list wholesale. FilmPosterAdapter takes its page count and items
	 * from it, so pager positions index straight into it.
	 */
	private ArrayList<CinemaObject.filmInfo> films = new ArrayList<CinemaObject.filmInfo>();
	FilmPosterAdapter posterAdapter;

	private void loadFilms() {
		String url = MobileApplication.pyticketUrl + "PYCinema/ws/cinema";

		JSONApiHelper.StringResponseListener responseListener = new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String result) {
				// The dialog is dismissed on every response, including a null one, before anything
				// is parsed.
				loadingDialog.dismiss();
				if (result != null) {
					Gson gson = new Gson();
					CinemaObject res = gson.fromJson(result, CinemaObject.class);
					// Only resultCode "0" fills the pager. Any other code leaves the screen empty,
					// with the dialog already gone.
					if (res.getResultCode().equals("0")) {
						films = (ArrayList<CinemaObject.filmInfo>) res.getFilmList();
						// Keeping three pages on each side alive lets the neighbouring posters
						// shown in the pager's padding be ready before they are swiped in.
						posterPager.setOffscreenPageLimit(3);
						posterPager.setAdapter(posterAdapter = new FilmPosterAdapter());
						posterPager.setPageMargin(16);
						// Deferred with post so the pager has been laid out and getWidth is
						// non-zero. With width 1080 and padding 200, the offset is -200/680, about
						// -0.294.
						posterPager.post(new Runnable() {
							@Override
							public void run() {
								int padding = posterPager.getPaddingLeft();
								float offset = -(float)padding / (posterPager.getWidth() - padding * 2);
								posterPager.setPageTransformer(true, new GallyPageTransformer(offset));
								posterAdapter.notifyDataSetChanged();
							}
						});
						// With more than one film, the header is filled from the first film before
						// its plans load. With exactly one film, only its plans are loaded.
						if (films.size() > 1) {
							filmId = films.get(0).getFilmId();
							filmNameView.setText(films.get(0).getFilmName());
							String type = films.get(0).getFilmType();
							// Long type strings are cut to their first five characters, so a
							// nine-character type shows only five.
							if (type.length() > 5)
								type = type.substring(0, 5);
							filmTypeView.setText(type);
							filmTimeView.setText(films.get(0).getDuration() + "分钟");
							filmActorView.setText(films.get(0).getActors());
							loadPlans(films.get(0).getFilmId());
						} else if (films != null && films.size() > 0) {
							loadPlans(films.get(0).getFilmId());
						}
						posterPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
							}

							@Override
							public void onPageSelected(int position) {
								// A newly selected page refreshes the header fields and filmId,
								// then blurs its poster into the background and reloads plans.
								filmNameView.setText(films.get(position).getFilmName());
								String type = films.get(position).getFilmType();
								if (type.length() > 5)
									type = type.substring(0, 5);
								filmTypeView.setText(type);
								filmTimeView.setText(films.get(position).getDuration() + "分钟");
								filmId = films.get(position).getFilmId();
								filmActorView.setText(films.get(position).getActors());
								String picUrl = films.get(position).getPictures();
								// pictures holds '|'-separated paths, and element 1 is the poster.
								// For "a.jpg|b.jpg" the URL is pyticketUrl + "b.jpg".
								String[] pictureUrls = picUrl.split("\\|");
								if (pictureUrls == null) {
									return;
								}
								String posterUrl = MobileApplication.pyticketUrl + pictureUrls[1];
								Picasso.with(CinemaActivity.this).load(posterUrl).into(new Target() {
									@Override
									public void onPrepareLoad(Drawable placeHolderDrawable) {
									}

									@Override
									public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
										// The background gets a blurred, downscaled copy of the
										// poster rather than the poster itself.
										bitmap = blurBitmap(bitmap);
										BitmapDrawable drawable = new BitmapDrawable(bitmap);
										backgroundLayout.setBackground(drawable);
									}

									@Override
									public void onBitmapFailed(Drawable errorDrawable) {
									}
								});
								// loadPlans also resets filmId and hides the plan panel until the
								// new reply arrives.
								loadPlans(films.get(position).getFilmId());
							}

							@Override
							public void onPageScrollStateChanged(int state) {
							}
						});
					}
				} else {
					Toast.makeText(CinemaActivity.this, "数据加载失败", Toast.LENGTH_LONG).show();
				}
			}
		};

		// The reply is handled by responseListener above, on the screen's views.
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, responseListener);
	}

	private ViewPager posterPager, planPager;
	private TextView filmNameView;
	private TextView filmTimeView;
	private TextView filmScoreView;
	private TextView filmTypeView;
	private TextView filmActorView;
	GifView loadingView;
	View noDataView;
	private RelativeLayout backgroundLayout;
	TabPageIndicator planIndicator;
	PlansPagerAdapter planPagerAdapter;
	/**
	 * Shared by loadFilms, loadPlans, onPageSelected and the poster adapter. It always holds the
	 * id of the most recently requested or selected film.
	 */
	String filmId;
	ArrayList<CinemaPlansObject.PlansInfo> plans = new ArrayList<>();

	/**
	 * Hides the plan panel, shows the loading animation and requests the plans of one film. The
	 * reply either builds the date tabs or shows the no-data view.
	 */
	private void loadPlans(final String filmId) {
		// Set before the request so the reply can compare its own id against whatever is selected
		// when it arrives.
		this.filmId = filmId;
		loadingView.setShow();
		noDataView.setVisibility(View.GONE);
		planPager.setVisibility(View.GONE);
		planIndicator.setVisibility(View.GONE);
		String url = MobileApplication.pyticketUrl + "PYCinema/ws/cinema/plans/" + filmId;

		JSONApiHelper.StringResponseListener responseListener = new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String result) {
				// Drops stale replies. If the user swipes from film A to film B before A's plans
				// return, filmId is already B and A's reply is ignored. The loading view stays up
				// for B's reply.
				if (!TextUtils.equals(filmId, CinemaActivity.this.filmId)) {
					return;
				}
				if (result != null) {
					Gson gson = new Gson();
					CinemaPlansObject res = gson.fromJson(result, CinemaPlansObject.class);
					// A non-"0" code shows the no-data view instead of tabs.
					if (!res.getResultCode().equals("0")) {
						planIndicator.setVisibility(View.GONE);
						planPager.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);
						Log.d("py", "返回数据有错");
					} else {
						List<String> planTitles = new ArrayList<>();
						Map<String, ArrayList<CinemaPlansObject.PlansInfo>> planMap = new HashMap<>();
						// This local list shadows the plans field, which this method leaves
						// untouched.
						ArrayList<CinemaPlansObject.PlansInfo> plans = (ArrayList<CinemaPlansObject.PlansInfo>) res.getCinemaPlans();
						if (plans != null && plans.size() > 0) {
							// group plans by feature date, keeping the order in which dates first appear
							for (CinemaPlansObject.PlansInfo p : plans) {
								if (!planMap.containsKey(p.getFeatureDate())) {
									planMap.put(p.getFeatureDate(), new ArrayList<CinemaPlansObject.PlansInfo>());
									planTitles.add(p.getFeatureDate());
								}
								// For plans dated D1, D1, D2, the titles are [D1, D2] and D1's
								// list holds two plans.
								planMap.get(p.getFeatureDate()).add(p);
							}
							showPlans(planTitles, planMap);
						} else {
							planIndicator.setVisibility(View.GONE);
							planPager.setVisibility(View.GONE);
							noDataView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					planIndicator.setVisibility(View.GONE);
					planPager.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}
				// Reached on every path except the stale-reply return.
				loadingView.setHide();
			}
		};
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, responseListener);
	}

	/**
	 * Builds a fresh adapter for every reply, binds the indicator after the adapter is set, then
	 * refreshes both and selects the first date tab.
	 */
	private void showPlans(List<String> planTitles, Map<String, ArrayList<CinemaPlansObject.PlansInfo>> planMap) {
		planPager.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		planIndicator.setVisibility(View.VISIBLE);
		planPagerAdapter = new PlansPagerAdapter(getSupportFragmentManager(), planTitles,
				planMap);
		planPager.setAdapter(planPagerAdapter);
		planIndicator.setViewPager(planPager);
		planPagerAdapter.notifyDataSetChanged();
		planIndicator.notifyDataSetChanged();
		planIndicator.setCurrentItem(0);
	}

	/**
	 * Labels a tab as a prefix plus "MM-dd". If CommonUtils.isToday matches, the prefix is "今天".
	 * If isYesterday matches, it is "明天". Otherwise it is the weekday from CommonUtils.getWeekDay.
	 */
	private String formatDayLabel(String date) {
		SimpleDateFormat timeFmt=new SimpleDateFormat("MM-dd");
		String time = timeFmt.format(CommonUtils.parseDate(date));
		if (CommonUtils.isToday(date)) {
			return "今天" + time;
		} else if (CommonUtils.isYesterday(date)) {
			return "明天" + time;
		} else {
			String week = CommonUtils.getWeekDay(date);
			return week + time;
		}
	}

	/**
	 * Binds every view field used by the load callbacks, so it must run before loadFilms.
	 */
	private void initViews() {
		ViewStyler.setIconFont((TextView) findViewById(R.id.title_back));

		((TextView) findViewById(R.id.title_text)).setVisibility(View.GONE);
		TextView rightText = (TextView) findViewById(R.id.title_right);
		rightText.setTextSize(24);
		rightText.setText(getResources().getString(R.string.icon_user));
		rightText.setVisibility(View.VISIBLE);

		posterPager = ((ViewPager) findViewById(R.id.pager_poster));

		backgroundLayout = (RelativeLayout) findViewById(R.id.layout);

		filmNameView = (TextView) findViewById(R.id.film_name);
		filmScoreView = (TextView) findViewById(R.id.film_score);
		filmTimeView = (TextView) findViewById(R.id.film_time);
		filmTypeView = (TextView) findViewById(R.id.film_type);
		filmActorView = (TextView) findViewById(R.id.film_actor);

		planPager = (ViewPager) findViewById(R.id.pager);
		planIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		loadingView = (GifView)findViewById(R.id.loadingview);
		noDataView = findViewById(R.id.rl_no_data);

		ViewStyler.setIconFont((TextView) findViewById(R.id.icon_location));
		ViewStyler.setIconFont((TextView) findViewById(R.id.title_right));

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CinemaActivity.this, UserCenterActivity.class);
				startActivity(intent);
			}
		});

		// Forwards touches on the background to the poster pager, so swipes outside the poster
		// strip still page it. It returns whatever the pager reports.
		backgroundLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return posterPager.dispatchTouchEvent(motionEvent);
			}
		});
	}

	private final float blurScale;
	/**
	 * Downscales by blurScale, then runs a Gaussian blur into a new bitmap of the reduced size.
	 * Shrinking first lets the fixed radius blur more of the image and cuts the work. A width or
	 * height below 6 pixels rounds to 0, which Bitmap.createScaledBitmap rejects.
	 */
	public Bitmap blurBitmap(Bitmap image) {
		int scaleWidth = Math.round(image.getWidth() * blurScale);
		int scaleHeight = Math.round(image.getHeight() * blurScale);
		image = Bitmap.createScaledBitmap(image,scaleWidth,scaleHeight,false);

		Bitmap outputBitmap = Bitmap.createBitmap(image);
		RenderScript rs = RenderScript.create(this);
		ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		Allocation tmpIn = Allocation.createFromBitmap(rs, image);
		Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

		//Intrinsic Gausian blur filter
		intrinsicBlur.setRadius(25f);
		intrinsicBlur.setInput(tmpIn);
		intrinsicBlur.forEach(tmpOut);
		// The blurred pixels are copied out before the allocations and the RenderScript context
		// are destroyed.
		tmpOut.copyTo(outputBitmap);
		tmpIn.destroy();
		tmpOut.destroy();
		intrinsicBlur.destroy();
		rs.destroy();

		return outputBitmap;
	}

	/**
	 * Shown in onCreate and dismissed by the first film-list reply.
	 */
	Dialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema);
		loadingDialog = CommonUtils.createLoadingDialog(this, "数据加载中");
		loadingDialog.show();
		initViews();
		loadFilms();
	}

	/**
	 * Supplies one ImageView per film, with the poster loaded through Picasso.
	 */
	class FilmPosterAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return films.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			final ImageView imageView = new ImageView(CinemaActivity.this);
			// Same '|' split as in onPageSelected, with element 1 as the poster path.
			String picUrl = films.get(position).getPictures();
			String[] pictureUrls = picUrl.split("\\|");
			if (pictureUrls == null) {
				return null;
			}
			// Instantiating the current page sets the header text and filmId to this page's film.
			// Neighbouring pages created in advance leave them as they are.
			if (position == posterPager.getCurrentItem()) {
				filmNameView.setText(films.get(position).getFilmName());
				String type = films.get(position).getFilmType();
				if (type.length() > 5)
					type = type.substring(0, 5);
				filmTypeView.setText(type);
				filmTimeView.setText(films.get(position).getDuration()+"分钟");
				filmId = films.get(position).getFilmId();
			}
			final String posterUrl = MobileApplication.pyticketUrl + pictureUrls[1];
			Picasso.with(CinemaActivity.this)
					.load(posterUrl)
					.into(imageView);

			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// onPageSelected does not fire for the initial page, so page 0 sets the first
			// background itself. After 1000 ms it blurs the drawing cache if Picasso has already
			// filled the view, and otherwise loads the poster again into a Target.
			if (position ==0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (imageView.getDrawable() != null) {
							imageView.setDrawingCacheEnabled(true);
							Bitmap bitmap = imageView.getDrawingCache();
							bitmap = blurBitmap(bitmap);
							BitmapDrawable drawable = new BitmapDrawable(bitmap);
							backgroundLayout.setBackground(drawable);
						} else {
							Picasso.with(CinemaActivity.this).load(posterUrl).into(new Target() {
								@Override
								public void onPrepareLoad(Drawable placeHolderDrawable) {
								}

								@Override
								public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
									bitmap = blurBitmap(bitmap);
									BitmapDrawable drawable = new BitmapDrawable(bitmap);
									backgroundLayout.setBackground(drawable);
								}

								@Override
								public void onBitmapFailed(Drawable errorDrawable) {
								}
							});
						}
					}
				}, 1000);

			}
			((ViewPager) container).addView(imageView);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a side poster pages to it. Tapping the current one opens its
					// details, and filmInfo must be Serializable to travel as the extra.
					if (posterPager.getCurrentItem() != position) {
						posterPager.setCurrentItem(position);
					} else {
						Intent intent = new Intent(CinemaActivity.this, FilmDetailActivity.class);
						intent.putExtra("filmInfo", films.get(position));
						startActivity(intent);
					}
				}
			});

			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * Builds one CinemaPlansFragment per date title, passing the page position and that date's
	 * plan list as arguments.
	 */
	class PlansPagerAdapter extends FragmentStatePagerAdapter {
		List<String> planTitles = new ArrayList<>();
		Map<String, ArrayList<CinemaPlansObject.PlansInfo>> planMap = new HashMap<>();

		public PlansPagerAdapter(FragmentManager fm, List<String> planTitles,
								 Map<String, ArrayList<CinemaPlansObject.PlansInfo>> planMap) {
			super(fm);
			this.planTitles=planTitles;
			this.planMap=planMap;
		}

		@Override
		public int getCount() {
			return planTitles.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new CinemaPlansFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			// Each title is a planMap key, so every page gets a non-empty ArrayList, which is
			// Serializable.
			args.putSerializable("plansList", planMap.get(planTitles.get(position)));
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tab labels come from formatDayLabel, applied to the raw date title.
			return formatDayLabel(planTitles.get(position));
		}
	}

}
