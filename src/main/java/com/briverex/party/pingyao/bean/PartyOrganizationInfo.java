/*
 * Party organisation profile: unit name, parent department id, company and type names, party-work
 * contact, secretary name, plus an int id.
 */
package com.briverex.party.pingyao.bean;

public class PartyOrganizationInfo extends BaseBean {

    /**
     * 单位名称
     */
    public String orgName;

    /**
     * 所属部门id
     */
    public int parentId;

    /**
     * 所属公司名称
     */
    public String companyName;

    /**
     * 所属部门
     */
    public String orgTypeName;

    /**
     * 党务工作者姓名
     */
    public String contactUserName;

    /**
     * 党务联系方式
     */
    public String contactWay;


    /**
     * 书记姓名
     */
    public String secretaryUserName;

    /**
     * Pinned serialization version; declaring it after the fields has no effect on its meaning.
     */
    private static final long serialVersionUID = -8821730077604000887L;

    public int id;
}
