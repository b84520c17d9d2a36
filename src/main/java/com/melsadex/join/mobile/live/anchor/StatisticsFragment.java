/*
 * Shows an end-of-broadcast summary: the anchor's avatar, name, channel and room id, the viewer
 * count and the live duration, with share and exit buttons. onCreateView reads the anchor object
 * from the arguments, then showLiveTime triggers loadAnchorInfo and writes the duration. Anchor
 * data comes from the arguments or, when absent, from a user-info request. Both paths lead to
 * loadRoomInfo, whose response fills the viewer count and channel text and keeps roomInfo for
 * sharing. Sharing needs both anchorInfo and roomInfo, so until both are set it only shows a
 * failure toast.
 */
package com.melsadex.join.mobile.live.anchor;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtil;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.mobile.live.utils.JsonUtils;
import com.melsadex.join.mobile.live.BaseFragment;
import com.melsadex.join.mobile.live.LiveConfig;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.mobile.live.entity.RoomInfoResponse;
import de.hdodenhof.circleimageview.CircleImageView;
import com.melsadex.join.mobile.live.widget.SharePopupWindow;

import java.util.Locale;

public class StatisticsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * This is set to the activity in onCreateView and is used for toasts and Glide loads inside
	 * callbacks.
	 */
	Context context;
	UserInfoObject anchorInfo;
	/**
	 * roomInfo is non-null only after a room-info response with ret 0, and the share button
	 * depends on it.
	 */
	RoomInfoResponse roomInfo;
	private TextView shareButton;
	private TextView saveButton;
	private TextView exitButton;
	private CircleImageView headerImg;
	private TextView nickName;
	private TextView channelAndId;
	private TextView viewNum;
	private TextView countDescText;
	private TextView beatText;

	
	/**
	 * The value is treated as whole seconds. For example, 3725 gives hour 1, minute 2, second 5
	 * and "01:02:05". 125 gives "02:05", because the hour part is dropped when it is 0.
	 */
	private String formatDuration(long millis){
		Locale locale=Locale.CHINA;
		long hour=millis/3600;
		long rem_minute=(millis%3600)/60;
		// Taking millis % 60 directly equals the seconds left after hours and minutes are removed.
		long rem_second=(millis%60);
		if(hour>0){
			return String.format(locale, "%02d:%02d:%02d", hour,rem_minute,rem_second);
		}else{
			return String.format(locale, "%02d:%02d", rem_minute,rem_second);
		}
	}

	private void initViews(View rootView) {
		headerImg = (CircleImageView) rootView.findViewById(R.id.header_img);
		nickName = (TextView) rootView.findViewById(R.id.name);
		channelAndId = (TextView) rootView.findViewById(R.id.channel_and_id);
		viewNum = (TextView) rootView.findViewById(R.id.count);
		countDescText = (TextView) rootView.findViewById(R.id.count_desc_text);
		beatText=(TextView) rootView.findViewById(R.id.beat_text);
		shareButton=(TextView) rootView.findViewById(R.id.share);
		saveButton=(TextView) rootView.findViewById(R.id.save);
		exitButton=(TextView) rootView.findViewById(R.id.exit);
		shareButton.setOnClickListener(this);
		// Only the share and exit buttons are given this listener here.
		exitButton.setOnClickListener(this);
		
	}

	private void loadRoomInfo(String roomId) {
		LiveApi.getInstance().getRoomInfo(roomId, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String response) {
				if(response!=null){
					LogUtil.debug(response);
					roomInfo=JsonUtils.fromJson(response, RoomInfoResponse.class);
					// On success the channel text is rewritten from the room's sub_type, replacing
					// the text built from the anchor's subtype.
					if(roomInfo!=null&&roomInfo.ret==0){
						viewNum.setText(roomInfo.view_num+"");
						channelAndId.setText(LiveConfig.getCategoryName(roomInfo.sub_type)+"/"+anchorInfo.getRoomId());
					}else{
						LogUtil.debug("getRoomInfo error ret !=0");
						// roomInfo is cleared so that a response which parsed but reported an
						// error cannot enable sharing.
						roomInfo=null;
						// The viewer count falls back to the "view_num" string passed in the
						// arguments.
						viewNum.setText(getArguments().getString("view_num"));
					}
				}else{
					LogUtil.debug("getRoomInfo error");
					viewNum.setText(getArguments().getString("view_num"));
				}
				
			}
		});
	}

	private void loadAnchorInfo() {
		// An anchor object passed in with a non-zero ret is neither shown nor requested again, so
		// the header stays empty.
		if(anchorInfo!=null ){
			if(anchorInfo.ret==0){
				// Loads the icon_140 URL into the round header view, with Glide caching the source
				// data on disk.
				Glide.with(headerImg.getContext()).load(anchorInfo.getIcon_url().getIcon_140()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(headerImg);
				nickName.setText(anchorInfo.getNick_name());
				channelAndId.setText(LiveConfig.getCategoryName(anchorInfo.getSubtype())+"/"+anchorInfo.getRoomId());
				loadRoomInfo(anchorInfo.getRoomId()+"");
				return;
			}
		}else{
			// With no anchor in the arguments, user info is requested with 0 and an empty string.
			// A reply with ret 0 is then handled the same way as the branch above.
			LiveApi.getInstance().getUserInfo(0, "", new JSONApiHelper.StringResponseListener() {
				@Override
				public void onResponse(String response) {
					if (response != null) {
						anchorInfo =JsonUtils.fromJson(response, UserInfoObject.class);
						if (anchorInfo != null&&anchorInfo.ret==0) {
							Glide.with(context).load(anchorInfo.getIcon_url().getIcon_140()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(headerImg);
							nickName.setText(anchorInfo.getNick_name());
							channelAndId.setText(LiveConfig.getCategoryName(anchorInfo.getSubtype())+"/"+anchorInfo.getRoomId());
							loadRoomInfo(anchorInfo.getRoomId()+"");
						}else {
							LogUtil.debug("getAnchorInfo error ret!=0");
							ToastUtils.show(context,"获取信息失败");
						}
					}else{
						LogUtil.debug("getAnchorInfo error");
					}
					
				}
			});
		}
	}

	private void showLiveTime() {
		loadAnchorInfo();
		// A missing duration defaults to 0, which is shown as "00:00".
		long secondTime=getArguments().getLong("liveTime");
		// Html.fromHtml renders the font tag, so the duration appears in the given colour after a
		// fixed label.
		beatText.setText(Html.fromHtml("时长  <font color='#1E81D2'>"+formatDuration(secondTime)+"</font>"));
	}

	@Override
	public void onClick(View v) {
		 if (v.getId()==R.id.share) {
			 // Both objects are needed: the nickname and room id come from the anchor, and the
			 // poster URL comes from the room info.
			 if (anchorInfo==null||roomInfo==null) {
				 LogUtil.debug("share error");
				 LogUtil.debug("userInfoObject is null:"+(anchorInfo==null));
				 LogUtil.debug("roomInfoResponse is null:"+(roomInfo==null));
				 ToastUtils.show(context, "获取信息失败");
					return;
			}
			
			 // The poster URL is chosen by the configured poster size, and the popup is shown at
			 // the bottom centre.
			 SharePopupWindow sharePopupWindow=new SharePopupWindow(getActivity(), false, anchorInfo.getNick_name(), anchorInfo.getRoomId()+"", null, roomInfo.poster_list.getPostUrlBySize(AppConfig.posterSize), SharePopupWindow.ShareOrientation.PORTRAIT,null);
				sharePopupWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		}else if(v.getId()==R.id.save){
			ToastUtils.show(context, getResources().getString(R.string.save_success));
		}else if(v.getId()==R.id.exit){
			// Exit finishes the hosting activity, not just this fragment.
			getActivity().finish();
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_statistics, container,false);
		anchorInfo=(UserInfoObject) getArguments().getSerializable(
				"anchorInfo");
		// context must be set before showLiveTime runs, because the request callbacks use it.
		context = getActivity();
		initViews(rootView);
		showLiveTime();
		return rootView;
	}

}
