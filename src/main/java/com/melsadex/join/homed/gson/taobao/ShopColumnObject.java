/*
 * Holds a response code and a list of ChildColumnObject.ChildColumn entries decoded from the "msg"
 * key, each exposing only its id and name.
 */
package com.melsadex.join.homed.gson.taobao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShopColumnObject implements Serializable {
    @Expose
    private String respCode;
    @Expose
    @SerializedName(value = "msg")
    private List<ChildColumnObject.ChildColumn> msg;

    public String getRespCode() { return this.respCode; }
    public List<ChildColumnObject.ChildColumn> getMsg() { return this.msg; }
}
