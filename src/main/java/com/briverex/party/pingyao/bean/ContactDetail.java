/*
 * Contact profile of one person: name, gender, jobs, company, contact way, email, score and
 * description, plus three device-specific picture URLs.
 */
package com.briverex.party.pingyao.bean;

public class ContactDetail extends BaseBean {
    private static final long serialVersionUID = -446852070764067725L;
    public String name;
    public String mobilePicUrl;
    public String pcPicUrl;
    public String stbPicUrl;
    public String gender;
    public String administrationJob;
    public String company;
    public String contactWay;
    public int score;
    public String email;
    public String desc;
}
