/*
 * Response whose single own value, the party-membership flag, is a string read through its getter.
 */
package com.briverex.party.pingyao.bean;

/**
 * 判断是否是党员
 */
public class ChectPartyUserResponse extends BaseBean {

    /**
     * 判断结果：true-党员;false-非党员
     */
    private String isPartyUser;

    public String getIsPartyUser() {
        return isPartyUser;
    }
}
