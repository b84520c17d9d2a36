/*
 * Lists per-member notice records: each row gives a member's name, organisation, party post, area
 * and phone, and when that member read and handled the notice.
 */
package com.briverex.party.pingyao.bean.bo;

import com.briverex.party.pingyao.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 *  通告详情
 */

public class NoticeDataDetail2 extends BaseBean {

    public List<NoticeDetail> rows;

    /**
     * Inner class, so a row built by hand needs an enclosing NoticeDataDetail2.
     */
    public class NoticeDetail implements Serializable {
        public int id;
        public String name;
        public String orgName;
        public String partyJob; //党内职务
        public String area;   //组织
        public String cellphone;
        public String readDate;
        public String handleDate;
    }

}
