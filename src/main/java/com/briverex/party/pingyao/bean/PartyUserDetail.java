/*
 * Full member profile combining personal data, party category and jobs, contact details and score
 * with flags for organisation link, mobility and lost contact. The category is a string code,
 * while the other flags are ints.
 */
package com.briverex.party.pingyao.bean;

public class PartyUserDetail extends BaseBean {
    public String name;
    public String gender;
    public String nation;
    public String birthdate;
    public String desc;
    /** 类别：9001-入党积极分子;9002-入党发展对象;9003-预备党员;9004-党员；9005-流动党员；9006-失联党员；0-否 */
    public String category;
    public String joinPartyDate;
    public String company;
    public String mobilePicUrl;
    public String stbPicUrl;
    public String pcPicUrl;
    public String address;
    /**
     * Organisation id held as a string, unlike the int ids in the organisation beans.
     */
    public String manageOrgId;
    /** 学历 */
    public String educationalLevel;
    public String administrationJob;
    public String partyJob;
    public String contactWay;
    public String email;
    /**
     * 用户积分
     */
    public int score;
    /** 是否关联管理组织的标识.0:不关联,1:直接关联，2：间接关联 */
    public int powerFlag;
    /**
     * 是否流动党员标识.0:不是流动党员,1：是流动党员
     */
    public int isFlow;
    /**
     * 是否失联党员标识.0：不是,1：是
     */
    public int isNoContact;
    /**
     * 失联日期
     */
    public String noContactDate;

}
