/*
 * Acknowledges a first feedback submission and adds nothing beyond BaseBean's result and msg.
 */
package com.briverex.party.pingyao.bean;

/**
 * 首次提交反馈信息返回
 */
public class FeedBackResponse extends BaseBean{

    private static final long serialVersionUID = -7625035911953482688L;

}
