/*
 * Interaction list response: dataList holds the post summaries, and totalNewRemark gives the count
 * of new comments. Each summary repeats the detail view's fields except its comment list and liker
 * names.
 */
package com.briverex.party.pingyao.bean;

import java.io.Serializable;
import java.util.List;

public class InteractionObj extends BaseBean{

    /** 最新评论总数 */
    public int totalNewRemark;

    /**
     * One post summary; hasNewRemark is a string code, not a boolean.
     */
    public class InteractionItem implements Serializable {

        /** 标题 */
        public String title;

        /** 发布时间（格式：yyyy-MM-dd HH:mm:ss） */
        public String releaseDate;

        /** 发布党组织 */
        public String name;

        /** 党组织LOGO图片 */
        public String iconUrl;

        /** 内容正文 */
        public String content;

        /**发布地址 */
        public String address;

        /** 图片地址 */
        public String picUrl;

        /** 是否有最新评论:0-自己无评论且无人评论;1-自己无评论且有人评论 */
        public String hasNewRemark;
        public int id;

        /** 阅读总数 */
        public int totalReading;
        /** 点赞数 */
        public int totalLike;
        /** 评论数 */
        public int totalRemark;
    }

    /**
     * Has no initialiser, so it stays null unless filled in.
     */
    public List<InteractionItem> dataList;
}
