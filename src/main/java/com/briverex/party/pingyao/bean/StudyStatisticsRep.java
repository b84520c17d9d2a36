/*
 * Study results summary: overall average and total minutes, the member's rank, and a member list
 * in which each entry has three StudyStatistics blocks for self-study, compulsory and elective
 * courses.
 */
package com.briverex.party.pingyao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学习成效统计返回信息
 */
public class StudyStatisticsRep extends BaseBean {

    /** 平均学习时长(分钟) */
    public float averageDuration;

    /** 总学习时长(分钟) */
    public float totalDuration;

    /** 排名次:在所有党员中的总积分排名 */
    public int sortNumber;

    public class StudyStatisticsItem  implements Serializable {
        /** 移动端缩略图 */
        public String mobilePicUrl;
        /** 平板端缩略图 */
        public String pcPicUrl;
        /** 机顶盒缩略图 */
        public String stbPicUrl;
        /** 名字 */
        public String name;
        /** 组织名称 */
        public String orgName;

        /**
         * Three blocks of the same shape, one per course category; none has an initialiser, so
         * each stays null unless filled in.
         */
        public StudyStatistics selfStudy;
        public StudyStatistics compulsory;
        public StudyStatistics elective;
    }

    /**
     * Progress and score are floats and the course counts are ints; nothing ties finishedCourse to
     * totalCourse.
     */
    public class StudyStatistics  implements Serializable {
        /** 学习进度 */
        public float studyProcess;
        /** 分值分值 */
        public float score;
        /** 已学课程数 */
        public int finishedCourse;
        /** 总课程数 */
        public int totalCourse;
    }

    public List<StudyStatisticsItem> partyMemberList;
}
