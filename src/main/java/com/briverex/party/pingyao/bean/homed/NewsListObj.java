/*
 * Models a list reply: BaseResponse status, a total count and ProgramListItem entries that
 * describe programs, news, series and songs with poster, price and episode data. The note on total
 * says it changes with request parameters, so paging should not rely on it. PopularProgram and
 * AttributeInfo are element types referenced from each item.
 */
package com.briverex.party.pingyao.bean.homed;

import com.melsadex.join.homed.entity.PosterList;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Describe: 返回的新闻资讯列表内容
 */

public class NewsListObj extends BaseResponse {

    /*
     * 总数，供客户端兼容处理
     *（不同的pid下，返回数据总数不一样，不同的ordertype，会影响总数，所以不适合以返回总数来判断）
     */
    public int total;
    /**
     * Has no initializer, so it stays null until assigned; check it before iterating.
     */
    public List<ProgramListItem> list;

    /**
     * Declared static, so items can exist without an enclosing NewsListObj, unlike PopularProgram
     * and AttributeInfo, which are inner classes tied to an outer instance.
     */
    public static class ProgramListItem extends MultiItemEntity {

        /*
         * 节目id
         */
        public String id;

        /*
         * 节目名称，有的节目没有提供名称，如新闻
         */
        public String name;

        /*
         * 节目描述
         */
        public String desc;

        /**
         * 节目提供商
         */
        public String providerid;

        /**
         * 内容类型
         * 1: 点播节目
         * 2：回顾节目
         * 3：新闻
         * 4：资讯
         */
        public int content_type;

        /**
         * 节目发布日期
         */
        public String release_time;

        /**
         * 当content_type为2时，该字段标识节目可用的最大观看时长，-1表示没有时长限制
         */
        public long duration;

        /**
         * - 内容来源
         */
        public String source;

        /**
         * 评论数量
         */
        public int comment_num;

        /*
         * 是否已经收藏: 0：未收藏、1：收藏
         */
        public int is_favorite;

        // 评分人数，0为无1为有
        public long times;
        /**
         * 总的分值
         */
        public int score;

        /*
         *  点赞次数
         */
        public long praise_num;

        // 资讯中使用，用户当前是否点踩（-1：点踩）
        public long degrade_num;

        /**
         * 转码状态
         * 0：查询无匹配节目；
         * 1：查询有匹配节目，但节目缺少转码内容；
         * 2：查询有匹配节目，而且节目转码成功；
         */
        public int definition;

        /**
         * 媒资分类列表
         */
        public String tag;

        /**
         * A plain list of strings; no "dir" prefixing is applied here, unlike NewsInfo's poster
         * helpers.
         */
        public List<String> url;

        public int display_type;

        /**
         * 节目海报
         */
        public PosterList poster_list;

        /*
         * 节目属性列表
         */
        public List<AttributeInfo> attribute_info;

        /**
         *  字段名称	类型	必需	描述
         * content_type	int	是	点播内容
         * is_purchased	int	是	内容是否已经免费领取或乐购 1为免费或乐购，0为需要乐购
         * currency	long	是	货币数量
         *
         * */
        public int is_purchased;
        public long currency;

        /**
         * 价格
         */
        public long price;
        // 剧集用
        public String series_id;
        /**
         * Kept as a string; SubjectListObject formats a field of the same name by the length of
         * its digit-only value.
         */
        public String series_idx;
        public int series_total;

        public String current_idx;

        public int channel_num;

        public String lyricist;

        public String composer;

        //结束时间
        public String end_time;

        public String country;

        public String album_name;

        public String language;

        //开始时间
        public String start_time;

        public String copyright;

        //导演
        public String director;

        public int type;

        public int is_hide;

        /*
          * 节目link_type
          */
        public int link_type;

        public String abstract_Introduction; // 摘要介绍

        public String singer_name; // 歌手名称

        public String actors; // 主演

        /**
         * Uses the inner PopularProgram type, so each entry built by hand needs an enclosing
         * NewsListObj.
         */
        public List<PopularProgram> popular_program; // 节目热评

        /**
         * 是否可演唱（0：不可唱、1：可唱）
         */
        public int is_ktv;

        public String matching_idx;

        public String matching_word;
    }

    public class PopularProgram implements Serializable {
        public String id;
        public String name;
    }

    /**
     * Has no fields, so entries of attribute_info carry no readable data through this type.
     */
    public class AttributeInfo implements Serializable{
    }

}
