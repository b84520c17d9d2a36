/*
 * Full view of one interaction post: text, publisher, place and picture, counters for reads, likes
 * and comments, and its comment list.
 */
package com.briverex.party.pingyao.bean;

import java.io.Serializable;
import java.util.List;

public class InteractionDetail extends BaseBean {

    /** 标题 */
    public String title;
    /** 发布时间（格式：yyyy-MM-dd HH:mm:ss） */
    public String releaseDate;
    /** 发布党组织 */
    public String name;

    /** 党组织LOGO图片 */
    public String iconUrl;
    /** 发布地址 */
    public String address;

    /** 内容正文 */
    public String content;

    /** 图片地址 */
    public String picUrl;

    /**
     * Comments on the post; each Comment carries its text, the author's name and an id.
     */
    public List<Comment> remark;

    /**
     * Flag kept as a string, matching the field of the same name in the list item type.
     */
    public String hasNewRemark;

    public String likeUserName;
    public int id;
    /** 阅读总数 */
    public int totalReading;
    /** 点赞数 */
    public int totalLike;
    /** 评论数 */
    public int totalRemark;

    public class Comment implements Serializable {

        /** 评论内容 */
        public String content;

        /** 评论人 */
        public String userName;

        public int id;
    }
}
