/*
 * Holds one news or program detail reply: BaseResponse status plus a NewsInfo payload whose poster
 * helpers turn the news_img_list map into full image paths. Every helper needs a "dir" entry in
 * that map, whose value is put in front of each file name; without it they return an empty list or
 * an empty string. A value may pack several file names joined by "|", which the helpers split
 * apart.
 */
package com.briverex.party.pingyao.bean.homed;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsInfoObj extends BaseResponse {

    private static final long serialVersionUID = -1251291338143310542L;
    @Expose
    public NewsInfo info;

    public class NewsInfo implements Serializable{

        private static final long serialVersionUID = 216857266925634522L;
        /**
         * 内容所属栏目ID列表
         */
        @Expose
        public List<Integer> column;

        /**
         * 回顾节目评论数量
         */
        @Expose
        public int comment_num;

        /**
         * 内容png 图标
         */
        @Expose
        public String content;

        @Expose
        public int content_type;

        // 资讯中使用，用户当前是否点踩（-1：点踩）
        @Expose
        public int degrade_num;
        @Expose
        public int is_favorite;


        @Expose
        public List<String> keywords;

        /**
         * 用户当前节目评价分值-新闻中使用则代表是否点赞
         */
        @Expose
        public int my_praise_record;
        @Expose
        public int my_score;
        @Expose
        public int my_score_record;

        /**
         * 节目id
         */
        @Expose
        public long news_id;

        /**
         * 节目海报
         * key: 高度
         * value: 海报url，多个的用 | 分割
         */
        @Expose
        @SerializedName("news_img_list")
        public HashMap<String,String> news_img_list;

        /**
         * 点赞次数
         */
        @Expose
        public int praise_num;

        /**
         * 内容提供商logo图标
         */
        @Expose
        public String provider_icon_font;


        @Expose
        public String providerid;

        /**
         * 内容发布时间
         */
        @Expose
        public String release_time;
        @Expose
        public int score;
        @Expose
        public int score_num;
        @Expose
        public String source;
        @Expose
        public String source_icon_font;

        /**
         * 评分人数，0为无1为有
         */
        @Expose
        public int times;

        /**
         * 内容类型
         * 1: 点播节目
         * 2：回顾节目
         * 3：新闻
         * 4：资讯
         */
        @Expose
        public int type;

        /**
         * 回顾节目名称
         */
        @Expose
        public String title;



        /**
         * 获取海报list -长短竖屏都可用
         */
        public List<String> getLongPic(){
            // Gathers the paths from every entry except "dir"; HashMap iteration order is not
            // defined, so the order of sizes in the result can vary.
            List<String> poster = new ArrayList<String>();
            // Without a "dir" key nothing is built and the empty list is returned, so callers
            // never receive bare file names.
            if(news_img_list != null && news_img_list.size()>0 && news_img_list.containsKey("dir")){
                String dir = news_img_list.get("dir");
                for (Map.Entry<String, String> entry : news_img_list.entrySet()) {
                    // The "dir" entry is the shared prefix, not a poster, so it is skipped.
                    if(entry.getKey().equals("dir"))
                        continue;
                    String value = entry.getValue();
                    // Each raw value is written to the Android log at info level before it is
                    // split.
                    Log.i("newsinfo = ","postsize = "+value);
                    if(value.contains("|")){
                        // split takes a regular expression, so the bar is escaped; an unescaped
                        // "|" matches the empty string and would cut the value into single
                        // characters. Example: dir "img/" with value "a.jpg|b.jpg" adds
                        // "img/a.jpg" and "img/b.jpg".
                        String[] imglist = value.split("\\|");
                        Log.i("newsinfo = ","true, "+imglist.length);
                        for (int i = 0; i < imglist.length; i++) {
                            poster.add(dir + imglist[i]);
                        }
                    }else{
                        // A single name is prefixed as is, e.g. "img/" plus "c.jpg" gives
                        // "img/c.jpg".
                        poster.add(dir+value);
                    }
                }
            }
            return poster;
        }

        /**
         * 根据key获取对应的图片
         */
        public String getNewsImgBySize(String key) {
            // The empty string is what comes back when the map is null, empty, or lacks "dir" or
            // the requested key.
            String value = "";
            if(news_img_list != null && news_img_list.size()>0 && news_img_list.containsKey("dir")) {
                if (news_img_list.containsKey(key)) {
                    value = news_img_list.get(key);
                    if(value.contains("|")){
                        // Only the first of several joined names is used: value "a.jpg|b.jpg"
                        // under the requested key with dir "img/" gives "img/a.jpg".
                        value = news_img_list.get("dir")+value.split("\\|")[0];
                    }else
                        value = news_img_list.get("dir")+value;
                }
            }
            return value;
        }

        /**
         * 根据key获取对应的图片
         */
        public List<String> getNewsPosterListBySize(String key) {
            // Same splitting and prefixing as getLongPic but limited to the entry whose key equals
            // the argument; map keys are unique, so at most one entry contributes.
            List<String> poster = new ArrayList<String>();
            if(news_img_list != null && news_img_list.size()>0 && news_img_list.containsKey("dir")){
                String dir = news_img_list.get("dir");
                for (Map.Entry<String, String> entry : news_img_list.entrySet()) {
                    // The key is compared with equals, so it must be given exactly as stored in
                    // news_img_list, such as the height string.
                    if(entry.getKey().equals(key)){
                        String value = entry.getValue();
                        Log.i("newsinfo = ","postsize = "+value);
                        if(value.contains("|")){
                            String[] imglist = value.split("\\|");
                            Log.i("newsinfo = ","true, "+imglist.length);
                            for (int i = 0; i < imglist.length; i++) {
                                poster.add(dir + imglist[i]);
                            }
                        }else{
                            poster.add(dir+value);
                        }
                    }
                }
            }
            return poster;
        }
    }
}
