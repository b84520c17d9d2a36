/*
 * Request parameters for fetching a subject by token and id, with optional page index and page
 * size.
 */
package com.briverex.party.pingyao.bean.homed;

import java.io.Serializable;

public class SubjectParam implements Serializable {

    /**
     * 用户登录凭证
     */
    public String accesstoken;

    /**
     * 子专题id
     */
    public long subjectid;

    /**
     * Leaves pageidx and pagenum at their default of 0.
     */
    public SubjectParam(String accessToken, long subjectid) {
        this.accesstoken = accessToken;
        this.subjectid = subjectid;
    }

    public int pageidx;

    public int pagenum;

    /**
     * Sets all four fields in one call for paged requests.
     */
    public SubjectParam(String accessToken, long subjectid, int pageidx, int pagenum) {
        this.accesstoken = accessToken;
        this.subjectid = subjectid;
        this.pageidx = pageidx;
        this.pagenum = pagenum;
    }

}
