/*
 * Holds a response code and a user record under "msg" with name, address, phone and postal code;
 * only the code has a getter, so the record is not reachable outside this class.
 */
package com.melsadex.join.homed.gson.taobao;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserInfoTB implements Serializable {
    @Expose
    private String respCode;
    @Expose
    private UserTB msg;

    public String getRespCode() {  return this.respCode;  }

    public class UserTB implements Serializable {
        @Expose
        private String name;
        @Expose
        private String address;
        @Expose
        private String tel;
        @Expose
        private String postal_code;
    }
}
