/*
 * Notice statistics: two lists of per-notice counters, one for every notice and one for the
 * latest.
 */
package com.briverex.party.pingyao.bean;

import java.io.Serializable;
import java.util.List;

public class StatNoticeData implements Serializable {
    /**所有通知*/
    public List<NoticeData> allNotice;

    /**最新三条*/
    public List<NoticeData> newNotice;

    /**
     * Static nested, so entries can be created without an outer instance, unlike the inner classes
     * in the other beans.
     */
    public static class NoticeData implements Serializable{
        /**通知名称*/
        public String name;
        /**发布时间*/
        public String releaseDate;
        /**已阅读人数*/
        public int readedAmount;
        /**已处理人数*/
        public int handledAmount;
        /**未处理人数*/
        public int unHandledAmount;
        /**应处理人数*/
        public int totalUserAmount;
    }
}
