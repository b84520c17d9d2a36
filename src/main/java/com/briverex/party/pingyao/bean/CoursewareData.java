/*
 * Same shape as the course statistics holder but for one courseware item: play count and study
 * minutes.
 */
package com.briverex.party.pingyao.bean;

import java.io.Serializable;

public class CoursewareData implements Serializable {
    /**课件名称*/
    public String name;
    /**学习次数*/
    public long playTimes;
    /**总学习时长（分钟）*/
    public double totalDuration;
    /**平均学习时长（分钟）*/
    public double averageDuration;
}
