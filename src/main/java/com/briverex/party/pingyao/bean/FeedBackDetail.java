/*
 * One feedback record with its status code, numeric type and list of replies, each reply linking
 * back through its feedbackId.
 */
package com.briverex.party.pingyao.bean;

import java.util.List;

/**
 * 反馈详情
 */
public class FeedBackDetail extends BaseBean {
    /**
     * Pinned serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 5741983418397494258L;

    /**
     * 反馈ID
     */
    public int id;

    /**
     * 标题
     */
    public String title;

    /**
     * 反馈内容
     */
    public String detail;

    /**
     * 处理状态:01-已提交;02-已受理，03-已办结
     */
    public String auditStatus;

    /**
     * 创建时间
     */
    public String createDate;

    /** 反馈类型: 1-功能建议;2-内容不准确；3功能异常;4其他问题 */
    public int type;

    /** 回复列表 */
    public List<FeedBackReply> replyList;


}
