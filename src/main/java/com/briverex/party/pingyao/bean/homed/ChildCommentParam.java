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
     * Argument order is token, program id, then parent comment id.
     */
    public ChildCommentParam(String accessToken, String programId, String commentId) {
        this.accesstoken = accessToken;
        this.programid = programId;
        this.commentid = commentId;
    }

}
