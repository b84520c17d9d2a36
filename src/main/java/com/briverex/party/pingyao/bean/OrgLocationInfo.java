/*
 * Organisation location and contact record; longitude and latitude are strings, so callers must
 * parse them before using them as numbers.
 */
package com.briverex.party.pingyao.bean;

import com.google.gson.annotations.SerializedName;

public class OrgLocationInfo extends BaseBean {

    /**
     * 机构信息
     */
    public String name;

    /**
     * 经度
     */
    public String longitude;

    /**
     * 联系方式
     */
    public String contactWay;

    /**
     * 联系人姓名
     */
    public String contactUserName;

    /**
     * 纬度
     */
    public String latitude;

    /**
     * Gson reads the JSON key "id" into orgId.
     */
    @SerializedName(value = "id")
    public int orgId;

    /**
     * 地址
     */
    public String address;
}
