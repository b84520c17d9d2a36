package com.briverex.party.pingyao.bean;

/**
 * 党员活动统计返回信息
 */
public class StatPartyActivity extends BaseBean {

    /**
     * 活动总数
     */
    public int totalAmount;
}
