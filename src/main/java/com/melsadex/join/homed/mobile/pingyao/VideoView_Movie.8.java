package com.melsadex.join.homed.mobile.pingyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.BaseGridAdapter;
import cn.melsadex.android.widget.BaseListAdapter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.helper.TimeFormatter;
import com.melsadex.join.homed.mobile.pingyao.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.util.ChannelCodes;
import com.melsadex.join.homed.mobile.pingyao.widget.ItemStateProvider;
import com.melsadex.join.homed.mobile.pingyao.widget.MediaControllerView;
import com.melsadex.join.homed.mobile.pingyao.widget.RoundImageView;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mediaplayer.VideoSurface;

import java.util.ArrayList;
import java.util.List;

public class VideoView_Movie extends BasePageIndicatorActivity {
    
    private enum STATE {movie, ad_before, ad_middle, ad_after}
	public static String TAG = "VideoView_Movie";

    VideoSurface videoSurface;
    MediaControllerView mediaController;
    TextView titleText;
    TextView infoText;
    TextView statusText;
 
    PopupWindow popupWindow;

    int playMode = 2;
    private View adOverlay;
    private int touchSlop;
    private float touchDownX, touchDownY;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    // 0 = no gesture yet, 1 = horizontal, 2 = left side vertical, 3 = right side vertical
    private int adCursor = 0;
    int retryCount = 0;
    String videoId = null;
    VideoDetail videoDetail = null;
    EventDetail eventDetail = null;
    boolean showControls = true;
    STATE playState = STATE.movie;
    List<ExtraItem> extraItems;
    String seriesId;
    SeriesInfoListObject seriesInfo;
    private String pendingVideoId;
    long actionParam = -1;

    // Touch Event
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // While the ad overlay is showing, or there is no surface, every touch is consumed without
        // acting. adOverlay itself must not be null.
        if (adOverlay.getVisibility() == View.VISIBLE || videoSurface == null) {
             return true;
        }
        // Gestures are ignored during ad playback states.
        if (playState != STATE.movie) return true;

        // Screen width/height
        int tw = AppConfig.screenWidth;
        int th = AppConfig.screenHeight;
        // Outside portrait the configured width and height are swapped, so tw/th match the current
        // horizontal/vertical extent.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            tw = AppConfig.screenHeight;
            th = AppConfig.screenWidth;
        }

        switch (me.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Each new touch starts with no gesture chosen.
            adCursor = 0;
            touchDownX = me.getX();
            touchDownY = me.getY();
            break;
        case MotionEvent.ACTION_MOVE: {
            float xMove = me.getX() - touchDownX;
            float yMove = me.getY() - touchDownY;
            // Moves within touchSlop are ignored so a tap does not start a gesture.
            if (Math.abs(xMove) > touchSlop || Math.abs(yMove) > touchSlop) {
                // The gesture kind is fixed on the first move past the slop and stays until the
                // finger lifts. The first move only shows the indicator and changes nothing.
                if (adCursor == 0) {
                    // A tie between horizontal and vertical movement counts as horizontal.
                    if (Math.abs(xMove) >= Math.abs(yMove)) {
                        // 屏幕水平方向移动： 快进/快退
                        adCursor = 1;
                    } else if (touchDownX < tw/2) {
                        // 左侧调整亮度
                        adCursor = 2;
                    } else {
                        // 右侧调整音量
                        adCursor = 3;
                    }
                    mediaController.showGesture(adCursor);
                    return true;
                }
                if (adCursor == 1) {
                    // xMove is the total offset from the touch-down point, not the change since
                    // the last move. A 200px drag passes 20.
                    mediaController.seekByPercent(xMove/10);
                    return true;
                }
                if (adCursor == 2) {
                    // Moving up gives negative yMove and so a positive change. Half the screen
                    // height upward passes +0.5.
                    mediaController.adjustBrightness(-yMove / th);
                    return true;
                }
                if (adCursor == 3) {
                    // The 1.5 factor makes two thirds of the screen height equal a full step of
                    // 1.0.
                    mediaController.adjustVolume((float) (-1.5 * yMove / th));
                    return true;
                }
            }
        }
            break;
        case MotionEvent.ACTION_UP:
            // The indicator is hidden only if a gesture was chosen.
            if (adCursor != 0) {
                mediaController.hideGesture(adCursor);
            }
            adCursor = 0;
            return true;
        }
        // All touches are consumed, including ones that never pass the slop.
        return true;
    }

    /**
     * Adapter for comments and their nested replies
     */
    class CommentAdapter2 extends BaseListAdapter<CommentChild> {
    	
    	VideoView_Movie activity;

        class CommentViewHolder {
            RoundImageView avatarView;
            TextView labelView;
            TextView contentView;
            TextView dateView;
            TextView showMoreButton;
            LinearLayout repliesLayout;
            TextView replyIcon;
            LinearLayout contentLayout;
			LinearLayout replyContainer;
        }

        protected CommentAdapter2() {
            super(null, 0, null);
        }

        /**
         * Counts two levels: direct replies plus their own replies. Deeper levels are not counted.
         * Two replies with three sub-replies each give 8.
         */
        private int countAllReplies(CommentChild data) {
            List<CommentChild> child = data.getChildren();
            int count = 0;
            if (child != null) {
                for (CommentChild child1 : data.getChildren()) {
                	count++;
                    if(child1.getChildren() != null){
                    	count += child1.getChildren().size(); 
                    }
                }
            }
            return count;
        }
        
        private void bindReplies(CommentViewHolder holder, CommentChild data, boolean needAll) {
            if (data.getChildren() != null && data.getChildren().size() > 0) {
            	// The 10dp bottom padding is kept only while replies are shown; the else branch
            	// resets it to 0.
            	holder.replyContainer.setPadding(0, 0, 0, (int)AppConfig.dp2px(10));
                // Rows are recycled, so old reply views must be cleared before the new item's
                // replies are added.
                holder.repliesLayout.removeAllViews();
                holder.repliesLayout.setVisibility(View.VISIBLE);
                for (CommentChild child : data.getChildren()) {
                	addReplies(holder.repliesLayout, child, needAll);
                }
            } else {
            	holder.repliesLayout.setVisibility(View.GONE);
            	holder.replyContainer.setPadding(0, 0, 0, 0);
            }
        }
        
        // Without AddViewreal, at most three reply rows are shown.
        private void addReplies(LinearLayout comViewLayout, CommentChild data, boolean AddViewreal) {
        	
        	if (data == null)      return;
            
        	addReplyView(comViewLayout, data, true);
        	if (data.getChildren() == null        ||
    			data.getChildren().size() <= 0) {
    			return;
    		}
			for (CommentChild child : data.getChildren()) {
				if (!AddViewreal && comViewLayout.getChildCount() >= 3) {
					return;
                }
				addReplyView(comViewLayout, child, false);
				// Without AddViewreal, stop as soon as the layout holds three rows.
				if (AddViewreal || comViewLayout.getChildCount() < 3) continue;
				return;
			}
    	}

		/**
		 * The first row is a direct reply. It can be tapped to reply and has no date or parent
		 * name. Nested rows hide the reply icon and show the parent's nick name instead, and they
		 * get no click listener.
		 */
		void addReplyView(LinearLayout comViewLayout, CommentChild data, boolean isFirst) {
			View view = LayoutInflater.from(activity).inflate(R.layout.replycommentview, comViewLayout, false);
			TextView replyIcon = (TextView) view.findViewById(R.id.reply_icon);
			ViewStyler.style(replyIcon);
			TextView text4 = (TextView) view.findViewById(R.id.reply_text1);
			TextView text3 = (TextView) view.findViewById(R.id.reply_text3);
			TextView textDate = (TextView) view.findViewById(R.id.reply_text2);
			TextView text2 = (TextView) view.findViewById(R.id.reply_text4);

			final CommentListObject.CommentListItem info = data.getCommentInfo();
			text4.setText(info.getNick_name());
			text2.setText(TimeFormatter.format(info.getTime()));

			TextView childScrollView = (TextView) view.findViewById(R.id.reply_content);
			childScrollView.setText(info.getComment());
			
			View.OnClickListener goReplay = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new CommentPopupWindow2(activity, activity.videoId,
							""+info.getComment_id(), activity.refreshListener).showAtLocation(
	    						activity.videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};
			
			if (isFirst) {
				view.findViewById(R.id.linear_content).setOnClickListener(
						goReplay);
				textDate.setVisibility(View.GONE);
				text3.setVisibility(View.GONE);
			} else {
				replyIcon.setVisibility(View.GONE);
				textDate.setVisibility(View.VISIBLE);
				text3.setVisibility(View.VISIBLE);
				
				if(data.getParent() != null &&
				   !TextUtils.isEmpty(data.getParent().getCommentInfo().getNick_name())) {
					text3.setText(data.getParent().getCommentInfo().getNick_name());
				}
			}

			comViewLayout.addView(view);
		}

        public void setComments(List<CommentChild> list) {
            clear();
            addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View root, ViewGroup parent) {
            final CommentViewHolder holder;
            if (root == null) {
                root = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_comment, parent, false);
                holder = new CommentViewHolder();
                holder.replyContainer = (LinearLayout) root.findViewById(R.id.linear);
                holder.avatarView = (RoundImageView) root.findViewById(R.id.comment_read_img);
                holder.contentView = (TextView) root.findViewById(R.id.comment_read_content);
                holder.labelView = (TextView) root.findViewById(R.id.comment_read_label);
                holder.dateView = (TextView) root.findViewById(R.id.comment_date);
                holder.replyIcon = (TextView)root.findViewById(R.id.reply_icon);
                ViewStyler.style(holder.replyIcon);
                holder.repliesLayout = (LinearLayout) root.findViewById(R.id.commentView);
                holder.contentLayout = (LinearLayout) root.findViewById(R.id.linear_content);
                holder.showMoreButton = (TextView)root.findViewById(R.id.btn_show);
                root.setTag(holder);
            } else {
                holder = (CommentViewHolder) root.getTag();
            }
            final CommentChild b = (CommentChild) getItem(position);
            holder.contentView.setText(b.getCommentInfo().getComment());
            // When the nick name is empty the label keeps whatever text the row already had. The
            // avatar follows the same rule at 289.
            if(!TextUtils.isEmpty(b.getCommentInfo().getNick_name())) {
                holder.labelView.setText(b.getCommentInfo().getNick_name());
            } 
            holder.dateView.setText(TimeFormatter.format(b.getCommentInfo().getTime()));
            if (!TextUtils.isEmpty(b.getCommentInfo().geticon())) {
            	ImageLoader3.getInstance(holder.avatarView.getContext()).displayImage(b.getCommentInfo().geticon(), holder.avatarView);
            }
            
            // Rows start collapsed; the full list is bound only from the show-more button.
            bindReplies(holder, b, false);
            
            int count = countAllReplies(b);
            // The button appears only above three counted replies. For example, 4 shows
            // "查看全部回复(4)".
            if (b.getChildren() == null || count <= 3) {
                holder.showMoreButton.setVisibility(View.GONE);
            } else {
                holder.showMoreButton.setVisibility(View.VISIBLE);
                holder.showMoreButton.setText("查看全部回复("+count+")");

            }
           
            final CommentViewHolder current = holder;
            // Rebound on every getView, so it always expands the item now shown in this row. The
            // expanded state is not kept; the next bind collapses the row again.
            holder.showMoreButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bindReplies(current, b, true);
					current.showMoreButton.setVisibility(View.GONE);
				}
			});

            View.OnClickListener goReply = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new CommentPopupWindow2(activity, activity.videoId,
							""+b.getCommentInfo().getComment_id(), activity.refreshListener).showAtLocation(
    						activity.videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};
            holder.contentLayout.setOnClickListener(goReply);
            return root;
        }
    }
    class RecommendAdapter extends BaseListAdapter<RecommendData.RecommendInfo> {

        public RecommendAdapter(Context context, List<RecommendData.RecommendInfo> objects) {
            super(context, 0, objects);
        }

        public void setRecommendations(List<RecommendData.RecommendInfo> list) {
            clear();
            addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View root, ViewGroup parent) {
            final RecommendViewHolder holder;
            if (root == null) {
                root = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_program, parent, false);
                holder = new RecommendViewHolder();
                holder.posterView = (ImageView) root.findViewById(R.id.poster);
                holder.nameView = (TextView) root.findViewById(R.id.name);
                holder.scoreView = (TextView) root.findViewById(R.id.score);
                holder.descView = (TextView) root.findViewById(R.id.desc);
                holder.sourceView = (TextView) root.findViewById(R.id.program_source);
                ViewStyler.style(holder.sourceView);
                holder.playTimesView = (TextView) root.findViewById(R.id.play_times);
                holder.playIcon = (TextView) root.findViewById(R.id.play_icon);
                ViewStyler.style(holder.playIcon);
                holder.subjectFlagView = (ImageView) root.findViewById(R.id.subject_flag);
                root.setTag(holder);
            } else {
                holder = (RecommendViewHolder) root.getTag();
            }
            final RecommendData.RecommendInfo info = (RecommendData.RecommendInfo) getItem(position);
            holder.nameView.setText(info.getName());
            holder.scoreView.setText(info.getScore() / 10 + "分");
            holder.sourceView.setText(ChannelCodes.getInstance().getCode(info.getSource()));
            if(!TextUtils.isEmpty(info.getDesc())) {
                holder.descView.setText(info.getDesc());
            }
            holder.playTimesView.setText(info.getShowTimes()+"次");

            if (info.getPoster_list() != null && !TextUtils.isEmpty(info.getPoster_list().getPostUrl())) {
                ImageLoader3.getInstance(holder.posterView.getContext()).displayImage(info.getPoster_list().getPostUrl(), holder.posterView);
            }
            holder.subjectFlagView.setVisibility(info.getType() == 21 ? View.VISIBLE : View.GONE);
            root.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Type 21 opens the subject page and closes this activity.
                    if (info.getType() == 21) {
                        Intent intent = new Intent(VideoView_Movie.this, SubjectInfoActivity.class);
                        intent.putExtra("id", info.getId());
                        startActivity(intent);
                        finish();
                    } else {
                        // The exit report is sent before videoId and seriesId are replaced.
                        reportExit();
                        postUserAction(19, null, 7);

                        // When the item id equals its series id, videoId is cleared and no episode
                        // is chosen.
                        if (!info.getId().equals(info.getSeries_id())) {
                            videoId = info.getId();
                        }else{
                            videoId = null;
                        }
                        seriesId = info.getSeries_id();
                        pendingVideoId = null;
                        // Only types 4 and 2 change playMode; other types keep the previous mode.
                        if (info.getType() == 4) {
                            playMode = 3;
                        }else if(info.getType() == 2){
                            playMode = 98;
                        }
                        if (playMode == 3) {
                            loadSeriesInfo();
                        } else {
                            loadSeriesInfoCompact();
                        }
                        actionParam = 9;
                        // The play action is posted only when a concrete video id is set and the
                        // mode is not 3.
                        if (!TextUtils.isEmpty(videoId) && playMode != 3) {
                             postUserAction(1, ""+9, 0);
                        }
                    }
                }
            });
            return root;
        }

        class RecommendViewHolder {

            ImageView posterView;
            TextView nameView;
            TextView scoreView;
            TextView descView;
            TextView sourceView;
            TextView playTimesView;
            TextView playIcon;
            ImageView subjectFlagView;
        }
    }

    // Splits the episodes into pages of ten.
    class SeriesPagerAdapter extends PagerAdapter implements ItemStateProvider {
        List<SeriesInfoListObject.SeriesInfoListItem> seriesItems;
        int seriesCount;

        public SeriesPagerAdapter(List<SeriesInfoListObject.SeriesInfoListItem> items,
                                  int count) {
            super();
            seriesItems = items;
            seriesCount = count;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            // Pages cover ten episodes each and there is always at least one page. For example, a
            // count of 25 gives 25/10 + 1 = 3 pages; a count of 0 still gives 1 page.
            return seriesCount / 10 + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String prefix = "";
            // The title is the fixed range of the page, not clipped to the episode count. With 25
            // episodes, position 2 reads "21-30".
            return prefix + (position*10 + 1) + "-" + ((position+1)*10);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView view = (ListView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.homed_listview, container, false);
            view.setDividerHeight(0);

            List<SeriesInfoListObject.SeriesInfoListItem> list = new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();
            // Episodes are picked by their series_idx value, not by list position, so the list may
            // be unsorted or have gaps. Position 1 takes indexes 11 through 20 inclusive.
            int startIdx = position*10+1;
            int endIdx = (position+1)*10;
            for(SeriesInfoListObject.SeriesInfoListItem item : seriesItems) {
                // series_idx must be numeric text; anything else throws NumberFormatException
                // here.
                if (Integer.parseInt(item.getSeries_idx()) >= startIdx &&
                        Integer.parseInt(item.getSeries_idx()) <= endIdx) {
                    list.add(item);
                }
            }
            view.setAdapter(new SeriesNumberAdapter(VideoView_Movie.this, list));
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public boolean isSelectable(int index) { return true; }
    }

    class SeriesNumberAdapter extends BaseGridAdapter<SeriesInfoListObject.SeriesInfoListItem> implements View.OnClickListener {

        public SeriesNumberAdapter(Activity activity, List<SeriesInfoListObject.SeriesInfoListItem> list) {
            super(activity, 5);
            addAll(list);
        }

        @Override
        protected View getItemView(View convertView, int position, SeriesInfoListObject.SeriesInfoListItem item, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_item_number, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.series_idx);
            TextView mark_new_series= (TextView)convertView.findViewById(R.id.new_icon);

            ViewStyler.style(mark_new_series);
            convertView.findViewById(R.id.newview);

            textView.setText(item.getPlayShowEvent_idx());


            textView.setTag(item);
            textView.setOnClickListener(this);

            textView.setSelected(item.getVideo_id().equals(videoId));

            final long lastVTime=item.getLast_viewed_time();
            System.out.println("lastlast: "+lastVTime);

            if(item.getVideo_poster_list()!=null&&!TextUtils.isEmpty(item.getVideo_poster_list().getPostUrl())) {
                Log.i(TAG, "post 35"+item.getVideo_poster_list().getPostUrl());
            }else if(!TextUtils.isEmpty(seriesInfo.getPostUrl(item.getVideo_id()))){
                Log.i(TAG, "post 36"+seriesInfo.getPostUrl(item.getVideo_id()));
            }

            // Marking the current episode as viewed makes it draw in the viewed color once another
            // episode is chosen. lastVTime was read before this, so this bind still uses the old
            // value.
            if (item.getVideo_id().equals(videoId)) {
                item.setLast_viewed_time(1);
                textView.setTextColor(getResources().getColor(AppConfig.themeColor));
            } else {
                if (lastVTime==0) {
                    textView.setTextColor(getResources().getColor(R.color.color_3));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.color_9));
                }
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            SeriesInfoListObject.SeriesInfoListItem item = (SeriesInfoListObject.SeriesInfoListItem)v.getTag();
            // Tapping the current episode does nothing.
            if (item.getVideo_id().equals(videoId)) {
                return;
            }
            // The exit report is sent before videoId changes so it refers to the video being left.
            reportExit();
            postUserAction(19, null, 7);
            videoId = item.getVideo_id();
            pendingVideoId = null;
            // Redraws the grid so the selected color and flag move to the new episode.
            notifyDataSetChanged();
            // Mode 3 loads event data; every other mode loads video info.
            if (playMode == 3) {
                loadEvent(true);
            } else {
                loadInfo(true);
            }
            if (playMode != 3) {
                postUserAction(1, ""+19, 0);
            }
        }
    }

    CommentPopupWindow2.ReloadListener refreshListener = new CommentPopupWindow2.ReloadListener() {
		
		@Override
		public void onReload() {
			// Reads videoId when the reload happens, so comments reload for the video current at
			// that moment.
			loadHistoryComments(videoId);
		}
	};

}
