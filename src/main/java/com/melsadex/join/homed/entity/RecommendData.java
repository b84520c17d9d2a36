/*
 * Models a recommendation response read with Gson: recommendList holds groups, each with a name, a
 * label and its own list of RecommendInfo items. Callers pick a group by index through
 * getListByIndex, which hands back either the group's list or a filtered copy, depending on the
 * label. RecommendInfo carries per-item display data and builds display strings for the episode
 * index, the event index and the play count. PfInfo holds the timed entries attached to an item
 * under pf_info.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.util.TimeFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendData extends BaseResponse {
    /**
     * Filled from the JSON key recommend_list and null when that key is absent, which
     * getListByIndex handles by returning an empty list.
     */
    @Expose
    @SerializedName(value = "recommend_list")
    private List<RecommendInfoParrent> recommendList;

    /**
     * 标签以 "103" 结尾的分组只保留 type 为 4 的条目
     */
    public List<RecommendData.RecommendInfo> getListByIndex(int position) {

        // Starts as a fresh empty list, so a null recommendList or an index that is out of range
        // or negative yields an empty list rather than null.
        List<RecommendInfo> recommendInfos = new ArrayList<>();
        if (recommendList != null && position < recommendList.size()) {
            // A negative index passes the size check above, so it is rejected here before get
            // would throw.
            if (position < 0) {
                return recommendInfos;
            }

            // Example: for a label of "home_103", a group whose items have types 1, 4 and 4 yields
            // a new list with the two type 4 items.
            if (!TextUtils.isEmpty(recommendList.get(position).getLabel()) && recommendList.get(position).getLabel().endsWith("103")) {
                if (recommendList.get(position).getRecommendInfoList() != null) {
                    for (RecommendInfo info : recommendList.get(position).getRecommendInfoList()) {
                        if (info.type == 4)
                            recommendInfos.add(info);
                    }
                }

            } else {
                // Other groups return the group's own list object, not a copy, so changes the
                // caller makes reach the group; a group whose list is null returns null.
                recommendInfos = recommendList.get(position).getRecommendInfoList();
            }

        }

        return recommendInfos;
    }

    public List<RecommendInfoParrent> getRecommendList() {
        return recommendList;
    }

    public class RecommendInfoParrent implements Serializable {
        @Expose
        private String name;
        @Expose
        private String label;
        @Expose
        @SerializedName(value = "list")
        private List<RecommendInfo> recommendInfoList;

        public String getLabel() {
            return label;
        }

        public List<RecommendInfo> getRecommendInfoList() {
            return recommendInfoList;
        }
    }

    public static class RecommendInfo extends TagResponse implements Serializable {
        @Expose
        private String id;
        @Expose
        private int type;
        @Expose
        private String desc;

        @Expose
        @SerializedName(value = "abstract")
        private String abstract_Introduction;

        public String creater_id;

        @Expose
        private String release_time;
        @Expose
        private PosterList poster_list;
        @Expose
        private String name;
        @Expose
        private int content_type;
        @Expose
        private int link_type;
        @Expose
        private String current_idx;
        @Expose
        private String series_id;
        @Expose
        private int times;
        @Expose
        private long comment_num;
        @Expose
        private int praise_num;
        @Expose
        private List<String> url;
        @Expose
        private String source;
        @Expose
        private int is_purchased;
        @Expose
        private String is_free;
        @Expose
        private int channel_num;
        @Expose
        private int series_total;
        @Expose  //分辨率
        private int definition;
        @Expose  //p评分
        private int score;
        @SerializedName(value = "label_list")
        @Expose
        private List<LabelListItem> label_list;
        @Expose
        private String tag;
        @Expose
        private String series_idx;
        @Expose
        private long degrade_num;
        @Expose
        private long price;
        @Expose
        private long currency;

        private String providerid;

        @Expose
        private long duration;

        @Expose
        public String singer_name;

        public long getComment_num() {
            return comment_num;
        }

        public String getCurrent_idx() {
            return current_idx;
        }

        public String getDesc() {
            return desc;
        }

        public String getId() {
            return id;
        }

        public int getIs_purchased() {
            return is_purchased;
        }

        public List<LabelListItem> getLabel_list() {
            return label_list;
        }

        public String getName() {
            return name;
        }

        public List<PfInfo> getPfInfoList() {
            return pfInfoList;
        }

        public PosterList getPoster_list() {
            return poster_list;
        }

        public String getRelease_time() {
            return release_time;
        }

        public int getScore() {
            return score;
        }

        public String getSeries_id() {
            return series_id;
        }

        public String getSeries_idx() {
            return series_idx;
        }

        public int getSeries_total() {
            return series_total;
        }

        @Expose
        @SerializedName(value = "pf_info")
        private List<PfInfo> pfInfoList;

        public int display_type;

        public long online_num;

        public int status;

        /**
         * Picks the suffix by digit count: "12" becomes "12集", "12345678" becomes "12345678期", and
         * longer digit strings are read as a long and passed to TimeFormatter.formatTime. Null and
         * non-digit values come back unchanged, and digit strings are assumed to fit in a long.
         */
        public String getShowCurrent_idx() {
            if (null != current_idx && TextUtils.isDigitsOnly(current_idx)) {
                if (current_idx.length() < 8) {
                    return current_idx + "集";
                } else if (current_idx.length() == 8) {
                    return current_idx + "期";
                } else {
                    //时间戳
                    return TimeFormatter.formatTime(Long.parseLong(current_idx));
                }
            } else {
                return current_idx;
            }
        }

        public String getShowEvent_idx() {//时间戳
            // Splits by length like getShowCurrent_idx, but short values get no suffix. An
            // eight-digit value is cut 4-2-2 with hyphens, so "12345678" becomes "1234-56-78".
            // Longer values go to TimeFormatter.formatDate.
            if (null != series_idx && TextUtils.isDigitsOnly(series_idx)) {
                if (series_idx.length() < 8) return series_idx;
                if (series_idx.length() == 8) {
                    return series_idx.substring(0, 4) + "-" + series_idx.substring(4, 6) + "-" + series_idx.substring(6);
                } else {
                    return TimeFormatter.formatDate(Long.parseLong(series_idx));
                }
            } else {
                return series_idx;
            }
        }

        public String getShowTimes() {

            String str = "" + times;
            // Counts above 10000 are shown in units of ten thousand with two decimals: 123456
            // becomes "12.35万", while exactly 10000 stays "10000". String.format uses the default
            // locale, so the decimal separator follows it.
            if (times > 10000) {
                str = String.format("%.2f", 1.0d * times / 10000) + "万";
            }

            return str;
        }

        public String getSource() {
            return source;
        }

        public int getTimes() {
            return times;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Inner, non-static class holding one pf_info entry with its id and name, plus start and end
     * times kept as strings.
     */
    public class PfInfo implements Serializable {
        @Expose
        private String id;
        @Expose
        private String start_time;

        public String getEnd_time() {
            return end_time;
        }

        public String getName() {
            return name;
        }

        public String getStart_time() {
            return start_time;
        }

        @Expose
        private String end_time;
        @Expose
        private String name;
    }
}
