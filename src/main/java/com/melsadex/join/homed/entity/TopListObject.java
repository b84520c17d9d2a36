/*
 * Models a ranking list response read by Gson: list holds TopListItem entries, and total is a
 * count with no getter here. Each item carries a label and label name, ranking figures such as
 * score, score_num and popularity, and play, comment and praise counts. getShowTimes turns the
 * play count into display text.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopListObject extends BaseResponse {
    @Expose
    @SerializedName(value = "list")
    private List<TopListItem> list;
    @Expose
    private int total;

    public List<TopListItem> getList() {
        return list;
    }

    /**
     * Inner, non-static class, so each item is tied to an enclosing TopListObject instance. Fields
     * are spread between the getters, and their order has no effect on Gson, which maps them by
     * name.
     */
    public class TopListItem implements Serializable {
        @Expose
        private String label;
        @Expose
        private String label_name;
        @Expose
        private String id;
        @Expose
        private PosterList poster_list;
        @Expose
        private String name;
        @Expose
        private int score;
        @Expose
        private long score_num;
        @Expose
        private String desc;
        @Expose
        private String source;
        @Expose
        private String source_icon_font;
        @Expose
        private int content_type;
        @Expose
        private long times;
        @Expose
        private long comment_num;
        @Expose
        private long praise_num;
        @Expose
        private String series_id;
        @Expose
        private String series_idx;
        @Expose
        private long popularity;
        @Expose
        private long screen_time;

        @Expose
        private String providerid;

        @Expose
        private String director;

        @Expose
        private String actors;

        @Expose
        private String provider_icon_font;

        public String getSeries_id() {
            return series_id;
        }

        @Expose
        private int series_total;

        public String getId() {
            return id;
        }

        /**
         * Reads is_purchased, which is declared further down; Java lets a method use a field
         * declared later in the class.
         */
        public int getIs_purchased() {
            return is_purchased;
        }

        public String getDesc() {
            return desc;
        }

        public String getName() {
            return name;
        }

        public PosterList getPoster_list() {
            return poster_list;
        }

        @Expose
        private int type;
        @Expose
        private String current_idx;

        @Expose
        private int is_free;

        @Expose
        private long price;

        @Expose
        private long currency;

        @Expose
        private int is_purchased;


        @Expose  //分辨率
        private int definition;

        @Expose
        private long degrade_num;

        public String getSource() {
            return source;
        }

        public int getType() {
            return type;
        }

        public String getShowTimes() {

            String str = "" + times;
            // Follows the same rule as the other list models: counts of 10000 or less print as
            // they are, and 150000 becomes "15.00万", with the default locale's decimal separator.
            if (times > 10000) {
                str = String.format("%.2f", 1.0d * times / 10000) + "万";
            }

            return str;
        }
    }
}
