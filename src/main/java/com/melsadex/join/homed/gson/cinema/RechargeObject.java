/*
 * Holds a member card's recharge records as read by Gson: each RechargeItem has a serial id,
 * phone, date and amount as strings, plus groupKey and year, which are not in the JSON and come
 * only from their setters.
 */
package com.melsadex.join.homed.gson.cinema;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 会员卡充值记录
 */
public class RechargeObject implements Serializable {
    @Expose
    private String resultCode;
    @Expose
    private List<RechargeItem> items;

    public List<RechargeItem> getItems() {
        return items;
    }

    public static class RechargeItem implements Serializable {
        @Expose
        private String serialId;
        @Expose
        private String phone;
        @Expose
        private String date;
        @Expose
        private String money;
        /**
         * Set locally when the list is grouped by year.
         */
        private String groupKey;
        private String year;

        public String getSerialId() {
            return serialId;
        }

        public String getPhone() {
            return phone;
        }

        public String getDate() {
            return date;
        }

        public String getMoney() {
            return money;
        }

        public String getGroupKey() {
            return groupKey;
        }

        public void setGroupKey(String groupKey) {
            this.groupKey = groupKey;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getYear() {
            return year;
        }
    }
}
