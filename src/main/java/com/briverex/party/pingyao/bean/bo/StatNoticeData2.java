/*
 * Lists notice summaries: each row pairs a notice's title, code and creation time with handled,
 * read, unhandled and total user counts.
 */
package com.briverex.party.pingyao.bean.bo;

import com.briverex.party.pingyao.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 统计简要
 */

public class StatNoticeData2 extends BaseBean {
    public List<NoticeData2> rows;

    /**
     * Inner class, so a row built by hand needs an enclosing StatNoticeData2.
     */
    public class NoticeData2 implements Serializable {
        public int id;
        public String title;
        public String code;
        public String creatTime;
        public int handleNumber;
        public int readNumbers;
        public int totalUserAmount;
        public int noHandleNumber;
    }
}
