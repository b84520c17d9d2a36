/*
 * Holds a cinema member's card details as read by Gson: card and member ids, type, status,
 * balance, remaining time, account, card id and a check code, all as strings. getInfo and
 * getUserInfo return the same object.
 */
package com.melsadex.join.homed.gson.cinema;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 影院会员信息
 */
public class UserInfoObject implements Serializable {
    @Expose
    private String resultCode;
    @Expose
    private UserInfo info;

    public UserInfo getInfo() {
        return info;
    }

    public UserInfo getUserInfo() {
        return info;
    }

    public static class UserInfo implements Serializable {
        @Expose
        private String cardNo;
        @Expose
        private String vipId;
        @Expose
        private String userType;
        /**
         * "0": 可用
         */
        @Expose
        private String status;
        @Expose
        private String balance;
        @Expose
        private String remainTime;
        @Expose
        private String account;
        @Expose
        private String cardId;
        @Expose
        private String validCode;
        private String password;

        public String getCardNo() {
            return cardNo;
        }

        public String getVipId() {
            return vipId;
        }

        public String getUserType() {
            return userType;
        }

        /**
         * Text, so compare it with "0" as a string; a missing value is null, not "0".
         */
        public String getStatus() {
            return status;
        }

        public String getBalance() {
            return balance;
        }

        public String getRemainTime() {
            return remainTime;
        }

        public String getAccount() {
            return account;
        }

        public String getCardId() {
            return cardId;
        }

        public String getValidCode() {
            return validCode;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
