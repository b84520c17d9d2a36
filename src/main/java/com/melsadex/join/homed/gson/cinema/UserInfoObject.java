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
    private userInfo info;

    public userInfo getInfo() {
        return info;
    }

    public userInfo getUserInfo() {
        return info;
    }

    public static class userInfo implements Serializable {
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

        public String getStatus() {
            return status;
        }

        public String getBalance() {
            return balance;
        }

        public String getRemainTime() {
            return remainTime;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
