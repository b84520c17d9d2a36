/*
 * Read and handled flags, each 0 or 1, for one notice identified by its code.
 */
package com.briverex.party.pingyao.bean;

public class SingleNoticeStatus extends BaseBean {

    /**
     * 通知编码
     */
    public String noticeCode;

    /**
     * 阅读状态 0-未阅读;1-已阅读
     */
    public int readedFlag;

    /**
     * 处理状态 0-未处理;1-已处理
     */
    public int handleFlag;
}
