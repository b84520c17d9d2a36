package com.briverex.party.pingyao.bean;

/**
 * 党员总数统计返回信息
 */
public class UserAmountRep extends BaseBean {

    /**
     * 党员用户数量
     */
    public int partyMemberUser;

    /**
     * 预备党员用户数量
     */
    public int prepareMember;
    /**
     * 入党发展对象
     */
    public int developUser;

    /**
     * 入党积极分子用户数量
     */
    public int activistUser;

    /**
     * 流动党员用户数量
     */
    public int floatingUser;

    /**
     * 失联党员用户数量
     */
    public int missingUser;
    /**
     * 党组织总用户数量
     */
    public int totalUser;
}
