/*
 * The current member's name, score, gender, pictures and rank, plus rankingList of other ranked
 * members. The rank is a string here but an int in each StudyResult, so comparing the two needs a
 * parse.
 */
package com.briverex.party.pingyao.bean;

import java.io.Serializable;
import java.util.List;

public class StudyRankObj extends BaseBean {
    /** 名字 */
    public String name;
    /** 积分 */
    public int score;
    /** 移动端缩略图 */
    public String mobilePicUrl;
    /** 平板端缩略图 */
    public String pcPicUrl;
    /** 机顶盒缩略图 */
    public String stbPicUrl;
    /** 性别 */
    public String gender;

    /**
     * 当前党员所处的积分排名情况： 如果小于3，直接获取下面排名前3申的数据，如果大于等于3，获取当前党员排名前后左右各一个党员的信息
     */
    public String ranking;

    /**
     * 本机构党员学习积分排名情况，返回积分排名前三的党员信息
     */
    public class StudyResult implements Serializable {
        /** 名字 */
        public String name;
        /** 积分 */
        public int score;
        /** 性别 */
        public String gender;
        /** 所属组织 */
        public String orgName;
        /** 积分排名 */
        public int ranking;
        /** 移动端缩略图 */
        public String mobilePicUrl;
        /** 平板端缩略图 */
        public String pcPicUrl;
        /** 机顶盒缩略图 */
        public String stbPicUrl;
    }

    /**
     * Entries hold the same profile fields plus an organisation name and a numeric rank.
     */
    public List<StudyResult> rankingList;
}
