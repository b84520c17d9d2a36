/*
 * Holds a response code and one shop's details under "msg": name, main commodity, address, phone
 * and image. msg is null when the key is missing, so callers must check it before reading the
 * details.
 */
package com.melsadex.join.homed.gson.taobao;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ShopInfoObject implements Serializable {
    @Expose
    private String respCode;
    @Expose
    private ShopInfo msg;

    public String getRespCode() {  return this.respCode;  }
    public ShopInfo getMsg() {  return this.msg; }

    public class ShopInfo implements Serializable {
        @Expose
        private String name;
        @Expose
        private String mainCommodity;
        @Expose
        private String address;
        @Expose
        private String tel;
        /**
         * No getter reads this field.
         */
        @Expose
        private String code;
        @Expose
        private String image;

        public String getMainCommodity() {return this.mainCommodity;}
        public String getAddress() { return this.address; }
        public String getTel() { return this.tel; }
        public String getName(){ return this.name; }
        public String getImage() { return this.image; }
    }
}
