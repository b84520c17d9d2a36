/*
 * Carries one subject's details on top of BaseResponse status: type, name, background, praise,
 * comment and score counts, favourite state, tags and poster list. Fields are plain public values
 * with no logic.
 */
package com.briverex.party.pingyao.bean.homed;

import com.melsadex.join.homed.entity.PosterList;
import com.google.gson.annotations.SerializedName;

public class SubjectInfo extends BaseResponse {

    /*
     * 节目类型
     * 1：效果型专题、2：列表型专题
     */
    public int type;

    /*
     * 背景图片链接
     */
    public String background;

    /*
     * 专题名称
     */
    public String name;

    /*
     * 专题的子专题总数
     */
    public long subject_num;

    /*
     * 专题内容 json
     */
    public String desc;

    /*
     * 点赞次数
     */
    public long praise_num;

    /**
     * 总的分值
     */
    public int score;

    /**
     * 评分人数，0为无1为有
     */
    public long times;

    /*
     * 当前子专题列表中专题的类型
     */
    public String contenttype;

    public String tab;

    /*
     * 当前专题的二级标签
     */
    public String subtype;

    /*
     * 是否已经收藏:
     * -1:未登录	请到个人中心登录后尝试
     * 0:未收藏
     * 1:已收藏
     */
    public int is_favorite;

    /*
     * 评论数量
     */
    public long comment_num;

    /*
     * 设备类型，0：精简模式；1：个人模式；2：家庭模式
     */
    public String devicetype;

    /*
     * 资讯中使用，用户当前是否点踩（-1：点踩）
     */
    public long degrade_num;

    /**
     * 专题海报
     */
    public PosterList poster_list;

    /*
     * 专题标签
     */
    public String tag;

    // 当前专题的关键字
    public String keywords;

    /*
     * 评分人数
     */
    public long score_num;

    /**
     * abstract is a Java keyword and cannot name a field, so Gson's SerializedName maps the reply
     * key "abstract" onto a_abstract.
     */
    @SerializedName("abstract")
    public String a_abstract;
}
