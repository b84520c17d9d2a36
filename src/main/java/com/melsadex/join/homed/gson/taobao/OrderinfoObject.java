/*
 * Holds a response code and a list of orders decoded by Gson from the "orderList" key. Every order
 * field, including counts, money and dates, is a String, so callers that need numbers must parse
 * the text themselves and deal with null or malformed values.
 */
package com.melsadex.join.homed.gson.taobao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderinfoObject implements Serializable {
    @Expose
    private String respCode;
    @Expose
    @SerializedName(value = "orderList")
    private List<Orderinfo> orderList;

    public List<Orderinfo> getOrderList() {  return this.orderList;  }
    public String getRespCode() { return this.respCode; }

    /**
     * id, businessDate, commodityNum and payType have no getters, so only Gson sets them and
     * nothing outside this class reads them.
     */
    public class Orderinfo implements Serializable {
        @Expose
        private String id;
        @Expose
        private String name;
        @Expose
        private String address;
        @Expose
        private String phone;
        @Expose
        private String image;
        @Expose
        private String orderNo;
        @Expose
        private String businessDate;
        @Expose
        private String commodityName;
        @Expose
        private String commodityNum;
        /**
         * Text rather than a number; getTotalMoney returns it unchanged, or null when the key was
         * absent.
         */
        @Expose
        private String totalMoney;
        @Expose
        private String payType;
        @Expose
        private String state;
        @Expose
        private String shopName;
        @Expose
        private String shopTel;

        public String getOrderNo() { return  this.orderNo; }
        public String getState() { return this.state; }
        public String getTotalMoney() {  return this.totalMoney;}
        public String getName() { return this.name; }
        public String getAddress() {  return this.address;  }
        public String getPhone() { return this.phone; }
        public String getShopName() { return this.shopName; }
        public String getShopTel() { return this.shopTel; }
        public String getImage() { return this.image; }
        public String getCommodityName() {  return this.commodityName;}
    }
}
