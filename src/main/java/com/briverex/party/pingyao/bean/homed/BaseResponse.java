/*
 * Status fields shared by the reply classes that extend it, such as NewsListObj and SubjectInfo.
 */
package com.briverex.party.pingyao.bean.homed;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    /**
     *  返回码（0:成功;非0:失败）
     */
    public int ret;

    /**
     * 一般仅在ret<0时出现，对应错误的描述
     */
    public String ret_msg;

    /**
     * A second text field next to ret_msg; nothing here ties the two together.
     */
    public String message;

}
