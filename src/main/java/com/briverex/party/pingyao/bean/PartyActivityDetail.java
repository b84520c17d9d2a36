/*
 * Activity detail with the same fields as the activity list entry except id, plus a list of
 * records, each holding a title, text, three device pictures and a creation date.
 */
package com.briverex.party.pingyao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 党员活动详情
 */
public class PartyActivityDetail extends BaseBean {
    public String status;
    public String type;
    public String name;
    public String startdate;
    public String enddate;
    public String director;
    public String contactWay;
    public String address;
    public int maxNumber;
    public int enteredNumber;
    public String summary;
    public String desc;
    public String mobilePic;
    public String pcPic;
    public String stbPic;
    public int score;

    /**
     * Has no initialiser, so it stays null unless filled in.
     */
    public List<Record> record;

    public class Record implements Serializable {
        private static final long serialVersionUID = -2028411602554113600L;

        public String title;
        public String detail;
        public String mobilePic;
        public String pcPic;
        public String stbPic;
        public String createDate;
    }
}
