/*
 * Reply to a comment submission; it declares ret and ret_msg itself instead of extending
 * BaseResponse, and adds is_review and request_id.
 */
package com.briverex.party.pingyao.bean.homed;

import java.io.Serializable;

public class SubmitCommentResp implements Serializable {
    /*
     * 错误码
     */
    public int ret;

    /*
     * 描述
     */
    public String ret_msg;

    /*
     * 是否存在敏感词
     */
    public String is_review;

    /*
     * 请求id
     */
    public String request_id;
}
