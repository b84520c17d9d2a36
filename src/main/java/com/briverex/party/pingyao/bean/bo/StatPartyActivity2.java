/*
 * Holds one page of group activity summaries with paging totals, rank, table type and organisation
 * name; each PartyActivity2 row gives a title, creation date and organisation.
 */
package com.briverex.party.pingyao.bean.bo;

import com.briverex.party.pingyao.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 *  小组活动简要
 */

public class StatPartyActivity2 extends BaseBean {
    public String errorCode;
    public List<PartyActivity2> rows;
    public int rank;
    public int tableType;
    public int totalSize;
    public int totalPage;
    public int pageSize;
    public String orgName;


    /**
     * Inner class, so a row built by hand needs an enclosing StatPartyActivity2.
     */
    public class PartyActivity2 implements Serializable {
        public String createDate;
        public String title;
        public String orgName; // 组织名称
        public int id;
    }

}
