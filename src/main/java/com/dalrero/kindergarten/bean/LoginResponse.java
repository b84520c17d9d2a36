/*
 * Login result mapped straight from JSON: user, group and role details, an untyped obj and a
 * secret. It declares its own code, success and msg fields, which other responses inherit from
 * BaseResponse.
 */
package com.dalrero.kindergarten.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    private static final long serialVersionUID = -7350059843045603226L;

    public String userName;
    public String cellPhone;
    public int id;
    public String birthday;
    public String landlinePhone;
    public String homeAddr;

    public int relation;
    public String groupName;
    public int groupId;
    public int userStyle;
    public int identityStyle;
    public int code;
    public boolean success;
    public String msg;
    public String pictureUrl;
    /**
     * JSON key phoneNumber fills identityCard.
     */
    @SerializedName("phoneNumber")
    public String identityCard;

    public Object obj;

    public int createTime;

    public String secret;
}
