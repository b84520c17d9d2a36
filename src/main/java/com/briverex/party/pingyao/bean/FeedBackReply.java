/*
 * One reply to a feedback record, linked to it by feedbackId and carrying its own id, text, time,
 * and the replier's name and ID card number.
 */
package com.briverex.party.pingyao.bean;

/**
 * 反馈回复
 */
public class FeedBackReply extends BaseBean {
    private static final long serialVersionUID = -9038334706002392466L;

    /** 反馈ID */
    public int feedbackId;

    /** 回复ID */
    public int id;

    /** 回复内容 */
    public String detail;

    /** 回复时间 */
    public String createDate;

    /**
     * 协助人姓名,为空表示系统批复
     */
    public String name;

    /** 协助人身份证号 */
    public String idCard;
}
