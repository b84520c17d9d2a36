/*
 * Models a search result response read by Gson: list holds the matched items, and total and
 * force_total are read beside it but have no getter here. Each SearchProgItem mixes fields for
 * video, music and person results, such as series data, album and lyricist, or career and
 * born_day, so which fields are filled depends on the item. getShowTimes turns the play count into
 * display text, and setTimes lets a caller replace that count before it is shown.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchListObject extends BaseResponse {
    @Expose
    @SerializedName(value = "list")
    private List<SearchProgItem> list;
    @Expose
    private int total;
    @Expose
    private int force_total;

    public List<SearchProgItem> getList() {
        return list;
    }

    public static class SearchProgItem implements Serializable {
        @Expose
        private String id;
        @Expose
        private long praise_num;
        @Expose
        private String desc;
        public String creater_id;

        public String is_follow;

        /**
         * Boxed Long, so it holds null rather than 0 when no value is set.
         */
        public Long follow_num;

        /**
         * Mapped from the JSON key abstract, which is a reserved word in Java and cannot be used
         * as a field name.
         */
        @Expose
        @SerializedName(value = "abstract")
        private String abstract_Introduction;
        @Expose
        private String release_time;
        @Expose
        private PosterList poster_list;
        @Expose
        private String name;
        @Expose
        private int type;
        @Expose
        private int content_type;
        @Expose
        private long times;
        @Expose
        private long start_time;
        @Expose
        private List<String> url;
        @Expose
        private String source;
        public String title;
        @Expose
        private String album_name;
        @Expose
        private String lyricist;
        @Expose
        private String composer;
        @Expose
        private String language;
        @Expose
        private String singer_name;
        @Expose
        private String year;
        @Expose
        private long end_time;

        @Expose  //分辨率
        private int definition;

        @Expose
        private long duration;
        @Expose
        private String series_id;
        @Expose
        private String series_idx;

        @Expose
        private int is_purchased;
        @Expose
        private int series_total;

        @Expose
        private int score;
        @Expose
        private String current_idx;
        @Expose
        private String country;
        @Expose
        private String actors;
        @Expose
        private String director;
        @Expose
        private String tag;
        @Expose
        private int is_ktv;//0:非ktv 1：ktv
        @Expose
        private String matching_word;//匹配字
        @Expose
        private String matching_idx;//定位位置

        @Expose
        private long degrade_num;

        public String masterpiece;
        public String career;
        public String born_day;
        /**
         * Read from the pf_info key into a list of PFinfo entries; the list is null when the key
         * is absent.
         */
        @Expose
        @SerializedName("pf_info")
        private List<PFinfo> pf_info;
        public int status;

        private String providerid;

        public String getSeries_id() {
            return series_id;
        }

        public int getSeries_total() {
            return series_total;
        }

        public String getId() {
            return id;
        }

        public int getIs_purchased() {
            return is_purchased;
        }


        public String getDesc() {
            return desc;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public PosterList getPoster_list() {
            return poster_list;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public String getSinger_name() {
            return singer_name;
        }

        public String getCountry() {
            return country;
        }

        public String getRelease_time() {
            return release_time;
        }

        public int getScore() {
            return score;
        }

        public long getDuration() {
            return duration;
        }

        public String getSource() {
            return source;
        }

        public String getShowTimes() {

            String str = "" + times;
            // Here times is a long, so large counts keep their value through the division. For
            // example, 25000 is shown as "2.50万", and counts up to 10000 print as plain digits.
            if (times > 10000) {
                str = String.format("%.2f", 1.0d * times / 10000) + "万";
            }

            return str;
        }

        public List<PFinfo> getPf_info() {
            return pf_info;
        }

        public int getDefinition() {
            return definition;
        }

        /**
         * Changing times here changes what getShowTimes returns on its next call.
         */
        public void setTimes(long times) {
            this.times = times;
        }
    }
}
