/*
 * Party activity entry: status, type, dates, organiser contact, places taken against the maximum,
 * summary, description, score and three device pictures.
 */
package com.briverex.party.pingyao.bean;

public class PartyActivity extends BaseBean {
    private static final long serialVersionUID = -3118605315966816623L;
    public int id;
    public String status;
    public String type;
    public String name;
    public String startdate;
    public String enddate;
    public String director;
    public String contactWay;
    public String address;
    public int maxNumber;
    /**
     * Nothing here keeps enteredNumber at or below maxNumber.
     */
    public int enteredNumber;
    public String mobilePic;
    public String pcPic;
    public String stbPic;
    public String summary;
    public String desc;
    public int score;
}
