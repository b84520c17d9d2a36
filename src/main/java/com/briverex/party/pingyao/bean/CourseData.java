/*
 * Per-course study statistics: a play count, plus total and average study time in minutes held as
 * doubles, so fractional minutes are kept.
 */
package com.briverex.party.pingyao.bean;

import java.io.Serializable;

public class CourseData implements Serializable {
    /**
     * 课程名称
     */
    public String name;
    /**
     * 学习次数
     */
    public long playTimes;
    /**
     * 总学习时长（分钟）
     */
    public double totalDuration;
    /**
     * 平均学习时长（分钟）
     */
    public double averageDuration;
}
