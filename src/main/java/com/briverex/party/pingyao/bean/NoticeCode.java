package com.briverex.party.pingyao.bean;

/**
 * 通知详情Bean
 */
public class NoticeCode  extends BaseBean {

    /**
     * 通知编码
     */
    public String noticeCode;

    /**
     * 通知标题
     */
    public String title;

    /**
     * 发送日期 （格式：yyyy-MM-dd HH:mm:ss）
     */
    public String createDate;

    /**
     * 阅读标识：0-未阅读;1-已阅读
     */
    public int readedFlag;

    /**
     * 处理期限（格式：yyyy-MM-dd)
     */
    public String releaseDate;
}
