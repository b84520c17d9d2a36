/*
 * Holds the five strings of a comment submission: access token, target id, comment text, comment
 * source and comment id. The constructor sets all five, the fields stay public, and the class is
 * Serializable so Java serialization can carry it.
 */
package com.briverex.party.pingyao.bean.jsonparam;

import java.io.Serializable;

public class SubmitCommentParam implements Serializable{
    public String accesstoken;
    public String id;
    public String comment;
    public String commentsource;
    public String commentid;

    public SubmitCommentParam(String accesstoken, String id, String comment, String commentsource, String commentid) {
        this.accesstoken = accesstoken;
        this.id = id;
        this.comment = comment;
        this.commentsource = commentsource;
        this.commentid = commentid;
    }
}
