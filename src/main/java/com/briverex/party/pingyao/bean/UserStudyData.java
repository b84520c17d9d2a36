/*
 * The user's own study figures in three same-shaped blocks for self-study, elective and
 * compulsory, each with score, course counts, duration and progress.
 */
package com.briverex.party.pingyao.bean;

import java.io.Serializable;

public class UserStudyData extends BaseBean {

    /**
     * Uses doubles for duration and progress, where the group statistics type uses floats.
     */
    public class UserStudyStatistics implements Serializable {
        /**积分*/
        public int score;
        /**已学课程数量*/
        public int finishedCourse;
        /**课程总数*/
        public int totalCourse;
        /**总学习时长*/
        public double totalDuration;
        /**积分/总积分*/
        public double studyProcess;
    }

    /**自主学习*/
    public UserStudyStatistics selfStudy;

    /**选修课*/
    public UserStudyStatistics elective;

    /**必修课*/
    public UserStudyStatistics compulsory;
}
