/*
 * A full-screen translucent dialog that shows recommendations for the current id and, when there
 * is one, a shortcut to the next video in the series. Its views are bound in onCreateView through
 * initViews and initNextButton. Each onResume then requests recommendations, and the response
 * rebuilds listLayout with one tile per item. Tapping a tile or the next panel reports the choice
 * to the MoreListener. Closing through the overridden dismiss also sends a back press to the
 * hosting activity.
 */
package com.melsadex.join.homed.mobile.pingyao.videoviewfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.RatioImageView;

import java.util.List;

public class RecomendFragment extends DialogFragment{
	
	public static String TAG = "RecomendFragment";
	
	/**
	 * These three fields are set only by the three-argument constructor, so after the no-argument
	 * constructor they stay null; onCreate closes the dialog in that case.
	 */
	private MoreListener selectListener;
	private String currentId;
	private SeriesInfoListObject seriesInfo;
	
	/**
	 * Must be assigned before initNextButton runs, because that method either wires it or hides
	 * it.
	 */
	private View nextView;
	
	private LinearLayout listLayout;
	
	public RecomendFragment() {
	}
	
	public RecomendFragment(String id, SeriesInfoListObject seriesInfo,MoreListener selectListener) {
		super();
		this.currentId = id;
		this.seriesInfo = seriesInfo;
		this.selectListener = selectListener;
	}
	
	View.OnClickListener dismissListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Asks the recommend service for up to 24 items. Every image size is 246x138, and channel
	 * icons get AppConfig.CHANNEL_ICON_SIZE as an extra size.
	 */
	private void loadRecommendations() {
		String url = AppConfig.API_URL + "recommend/get_recommend_by_id";
		RequestParams params = new RequestParams();
		params.put("accesstoken",AppConfig.ACCESS_TOKEN);
		params.put("id",currentId);
		params.put("num","24");
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", AppConfig.CHANNEL_ICON_SIZE+"|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");
		params.put("option","1");

		JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
			
		
			@Override
			public void onResponse(String response) {
				// A dialog closed before the answer came is no longer attached and is left alone.
				if (response != null && getActivity() != null) {
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					final RecommendData recommendList = gson.fromJson(response, RecommendData.class);
					// Only the first list of the response is shown; if it is null or empty, the
					// tiles from an earlier response stay in place.
					List<RecommendData.RecommendInfo> list = recommendList.getListByIndex(0);
					
					if(list == null || list.size()<=0){
						return ;
					}
					
					View.OnClickListener listener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The tag is the RecommendInfo attached to the tile while building it
							// below.
							RecommendData.RecommendInfo recommend = (RecommendData.RecommendInfo) v.getTag();
							String seriesId = recommend.getSeries_id();
							// A null video id means the whole series was picked: if id is "100"
							// and series_id is "100", videoId is null; if id is "205", videoId is
							// "205".
							String videoId = recommend.getId().equals(recommend.getSeries_id())?null:recommend.getId();
							selectListener.onSeriesItemClick(recommend.getName(), videoId, seriesId);
							dismiss();
							System.err.println("RecommendFragment----------you click：" + recommend.getId() + "  " +recommend.getName());
						}
					};
					
					// Every tile gets the same 151x110 dp size, converted to pixels once and
					// reused for the whole loop.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)AppConfig.dpToPx(151), (int)AppConfig.dpToPx(110));
					// Clearing first keeps a second response from adding a second set of tiles
					// after a later resume.
					listLayout.removeAllViews();
					for (int i = 0; i < list.size(); i++) {
						// The tile is inflated against listLayout for its layout parameters but is
						// not attached yet; addView attaches it at the end of the loop.
						LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.grid_item_vod, listLayout,false);
						item.setLayoutParams(params);
						RatioImageView image = (RatioImageView) item.findViewById(R.id.img);
						TextView name = (TextView) item.findViewById(R.id.name);
						RecommendData.RecommendInfo recommend = list.get(i);
						// Items of type 2 hide the episode label. Other items show showEvent_idx
						// with the episode-style suffix when series_idx is shorter than 8
						// characters, and the issue-style suffix otherwise.
						if(recommend.getType()==2){
							TextView epizode = (TextView) item.findViewById(R.id.epizode);
							epizode.setVisibility(View.GONE);
						}else{
							if(recommend.getSeries_idx().length()<8){
								TextView epizode = (TextView) item.findViewById(R.id.epizode);
								epizode.setText("第"+recommend.getShowEvent_idx()+"集");
							}else{
								TextView epizode = (TextView) item.findViewById(R.id.epizode);
								epizode.setText("第"+recommend.getShowEvent_idx()+"期");
							}
						}
						// With an empty poster URL nothing is loaded, and the image keeps whatever
						// the grid_item_vod layout gives it.
						if (!TextUtils.isEmpty(recommend.getPoster_list().getPostUrl())) {
							ImageLoader3.getInstance(image.getContext()).displayImage(recommend.getPoster_list().getPostUrl(), image);
						}
						name.setText(recommend.getName());
						item.setTag(recommend);
						item.setOnClickListener(listener);
						listLayout.addView(item);
					}
					
				}
			}
			
			
		});
	}
	
    /**
     * The order matters here: nextView is found before initNextButton uses it, and listLayout is
     * found before any onResume response fills it.
     */
    private void initViews(View view) {
        TextView backView = view.findViewById(R.id.back);
        ViewStyler.applyIconFont(backView);
        backView.setOnClickListener(dismissListener);
        nextView = view.findViewById(R.id.linear_next);
        initNextButton(view);
        listLayout = view.findViewById(R.id.mLinearLayout);
	}
    
    
    private void initNextButton(View view) {
		// The next panel needs a series list with at least two videos whose last video is not the
		// current one. For videos [a, b, c], currentId b shows c, currentId c hides the panel, and
		// an id that is not in the list shows a.
		if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getVideo_list().size() > 1 && !seriesInfo.getVideo_list().get(seriesInfo.getVideo_list().size()-1).getVideo_id().equals(currentId)) {
			List<SeriesInfoListObject.SeriesInfoListItem> list = seriesInfo.getVideo_list();
			// stays at -1 when the current video is not in the list, so the first one comes next
			int index = -1;
			for (int i = 0; i < list.size(); i++) {
				SeriesInfoListObject.SeriesInfoListItem item = list.get(i);
				if (item.getVideo_id().equals(currentId)) {
					index = i;
					break;
				}

			}
			// Because the current video is known not to be last, index + 1 always falls within the
			// list.
			final SeriesInfoListObject.SeriesInfoListItem nextItem = list.get(index+1);
			nextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unlike the recommendation tiles, this click keeps the dialog open and passes
					// an empty name with no series id.
					selectListener.onSeriesItemClick("", nextItem.getVideo_id(), null);
				}
			});
			// The label style is chosen from the first video's series_idx length, using the same
			// 8-character split as the recommendation tiles.
			if(list.get(0).getSeries_idx().length()<8){
				TextView textNext = (TextView) view.findViewById(R.id.text_next);
				textNext.setText("下一集");
				ImageView imgRecommend = view.findViewById(R.id.recommend_img);
				// The poster comes from the next item's own poster list first, then from
				// seriesInfo by video id; if both are empty, the image is left unchanged.
				if(nextItem.getVideo_poster_list()!=null && !TextUtils.isEmpty(nextItem.getVideo_poster_list().getPostUrl())){
					ImageLoader3.getInstance(imgRecommend.getContext()).displayImage(nextItem.getVideo_poster_list().getPostUrl(), imgRecommend);
				}else if(!TextUtils.isEmpty(seriesInfo.getPostUrl(nextItem.getVideo_id()))){
					ImageLoader3.getInstance(imgRecommend.getContext()).displayImage(seriesInfo.getPostUrl(nextItem.getVideo_id()), imgRecommend);
				}
				TextView recommendEpizode = (TextView) view.findViewById(R.id.recommend_epizode);
				recommendEpizode.setText("第"+nextItem.getShowEvent_idx()+"集");
				TextView recommendName = (TextView) view.findViewById(R.id.recommend_name);
				recommendName.setText(nextItem.getVideo_name());
			}else{
				TextView textNext = (TextView) view.findViewById(R.id.text_next);
				textNext.setText("上一期");
				ImageView imgRecommend = view.findViewById(R.id.recommend_img);
				if(nextItem.getVideo_poster_list()!=null && !TextUtils.isEmpty(nextItem.getVideo_poster_list().getPostUrl())){
					ImageLoader3.getInstance(imgRecommend.getContext()).displayImage(nextItem.getVideo_poster_list().getPostUrl(), imgRecommend);
				}else if(!TextUtils.isEmpty(seriesInfo.getPostUrl(nextItem.getVideo_id()))){
					ImageLoader3.getInstance(imgRecommend.getContext()).displayImage(seriesInfo.getPostUrl(nextItem.getVideo_id()), imgRecommend);
				}
				TextView recommendEpizode = (TextView) view.findViewById(R.id.recommend_epizode);
				recommendEpizode.setText("第"+nextItem.getShowEvent_idx()+"期");
				TextView recommendName = (TextView) view.findViewById(R.id.recommend_name);
				recommendName.setText(nextItem.getVideo_name());
			}
		}else {
			nextView.setVisibility(View.GONE);
        }
    }
	
	
	/**
	 * Every close path through this method, including the back button and a tile click, also pops
	 * one back step in the activity.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		getActivity().onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The style has to be set before super.onCreate so the dialog is built with the
		// full-screen translucent theme and no title.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		// A fragment rebuilt by the system through the empty constructor has no listener. It
		// closes through super.dismiss, which skips the activity back press in the override.
		if(selectListener==null)
			super.dismiss();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_recomend, container, false);
		
		initViews(view);
		
		return view;
	}

	@Override
	public void onResume() {
		System.err.println("RecommendFragement---------onResume");
		// This runs on every resume, before super.onResume, and each response refills listLayout.
		loadRecommendations();
		super.onResume();
	}
}
