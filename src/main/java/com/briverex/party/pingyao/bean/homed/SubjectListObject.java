/*
 * Models a subject list reply as BaseResponse status plus SubjectItem entries. Besides raw fields,
 * each item formats its episode index for display: getShowCurrent_idx prefers current_idx and
 * falls back to series_idx, while getShowEvent_idx formats series_idx alone. Both choose a suffix
 * or a date by the length of a digit-only value, handing values longer than 8 digits to
 * TimeHelper.getDate_f.
 */
package com.briverex.party.pingyao.bean.homed;

import com.melsadex.join.homed.entity.PosterList;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.helper.TimeHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 返回的专题列表信息
 */

public class SubjectListObject extends BaseResponse {

    /*
     * 节目列表,当获取单个包内容时，不会返回is_purchased相应字段
     */
    @SerializedName("list")
    public List<SubjectItem> list;

    /**
     * Inner class, so each item built by hand needs an enclosing SubjectListObject.
     */
    public class SubjectItem implements Serializable{

        /**
         * StudyFlag	是	1 ：轻学习，2：深学习, 20:线下活动
         * */
        public int studyFlag;

        /**
         * study_id	是	课程ID
         * */
        public String id;

        /**
         * package_name	是	课程中文名称
         * */
        public String name;

        /**
         * ChannelFlag	是	网络类型，1：外网，2：内网
         * */
        public int type;

        /**
         * ProgramId	是	节目提供商ID
         * */
        @SerializedName("providerid")
        public String provider_id;

        /**
         * package_language	是	课程语言，1：中文
         * */
        public String provider;

        public long content_type;

        /**
         * CreateTime	是	课程创建时间
         * */
        public String release_time;

        /**
         * PackageDuration	是	课程时长
         * */
        public long duration;

        /**
         * Definition	是	清晰度  1、SD  2、HD
         * */
        public int definition;

        /**
         * Value	是	课程排序方式
         * */
        public String tag;

        /*
         * 点赞次数
         */
        public long praise_num;

        public int programgroup_id;

        /*
         * 专题内容 json
         */
        public String desc;

        /**
         * 剧集数组(集数为0表示非电影，没有单集序列)
         */
        public String current_idx;

        /**
         * 节目海报
         */
        public PosterList poster_list;

        public String series_id;

        public String series_idx;

        public long degrade_num;

        public String actors;

        public String sub_type;

        public int package_id;

        public String matching_word;

        public String package_name;

        public String source;

        public int is_purchased;

        public double price;

        public String tab;

        public long score_num;
        public int score;
        public long comment_num;
        public long times;
        public int series_total;
        /**
         * abstract is a Java keyword, so the reply key "abstract" is mapped onto abstractDesc.
         */
        @Expose
        @SerializedName("abstract")
        public String abstractDesc;

        // 显示用的集数/期数，为空或为0时取series_idx
        public String getShowCurrent_idx(){
            // This writes series_idx into the current_idx field, so the fallback persists and
            // later reads of current_idx see the substituted value.
            if(TextUtils.isEmpty(current_idx) || current_idx.equals("0")){
                current_idx = series_idx;
            }
            // Non-digit text skips all formatting and is returned as is.
            if(!TextUtils.isEmpty(current_idx) && TextUtils.isDigitsOnly(current_idx)){
                // Under 8 digits is an episode ("12" gives "12集"). Exactly 8 is an issue
                // ("12345678" gives "12345678期"). Longer values go to TimeHelper.getDate_f as a
                // long.
                if(current_idx.length()<8){
                    return current_idx + "集";
                }else if(current_idx.length()==8){
                    return current_idx + "期";
                }else {
                    // A value longer than 8 digits must fit in a long, or parseLong throws
                    // NumberFormatException.
                    return TimeHelper.getDate_f(Long.parseLong(current_idx));
                }
            }
            // Reached for null, empty or non-digit values, which come back unchanged.
            return current_idx;
        }

        /**
         * Leaves every field untouched, unlike getShowCurrent_idx. Example: "5" gives "5集", an
         * 8-digit value comes back with no suffix, and null is returned as null.
         */
        public String getShowEvent_idx(){
            String show_series_idx;
            show_series_idx = series_idx;
            if(show_series_idx != null && TextUtils.isDigitsOnly(show_series_idx)){
                if(show_series_idx.length()<8){
                    show_series_idx += "集";
                }else if(show_series_idx.length() == 8){

                }else{
                    // The same rule holds here: the digits must fit in a long for parseLong to
                    // succeed.
                    show_series_idx = TimeHelper.getDate_f(Long.parseLong(show_series_idx));
                }
            }
            return show_series_idx;
        }
    }
}
