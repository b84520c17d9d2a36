package com.briverex.party.pingyao.bean.homed;

import java.io.Serializable;

public class ChildCommentParam implements Serializable {

    /**
     * 用户登录凭证
     */
    public String accesstoken;

    /**
     * 节目id
     */
    public String programid;

    /**
     * 父评论id
     */
    public String commentid;

    /**
     * Argument order is token, program id, then parent comment id; child_id fills commentid.
     */
    public ChildCommentParam(String access, String id, String child_id) {
        this.accesstoken = access;
        this.programid = id;
        this.commentid = child_id;
    }

}
