/*
 * One member's contact card: id, name, gender, education, birth and joining dates, party role, and
 * device-specific pictures.
 */
package com.briverex.party.pingyao.bean;

public class OrganizationMemberContacts extends BaseBean {

    private static final long serialVersionUID = -6125244849414715053L;

    public int id;

    /** 名字  */
    public String name;

    /** 性别 */
    public String gender;

    /** 学历 */
    public String educationalLevel;

    /** 出生日期（格式：yyyy-MM-dd） */
    public String birthDate;

    /** 入党时间（格式：yyyy-MM-dd） */
    public String joinPartyDate;

    /** 党内职务 */
    public String partyJob;

    /**
     * Three picture URLs, one per device, in the same pattern as the other contact beans.
     */
    public String mobilePicUrl;
    public String pcPicUrl;
    public String stbPicUrl;
}
