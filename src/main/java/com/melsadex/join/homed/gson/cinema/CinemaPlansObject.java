/*
 * Gson model for a cinema schedule response: a result code plus a list of PlansInfo entries, each
 * describing one showing with every value kept as a String. The @Expose marks only take effect
 * when the Gson instance is built to exclude unexposed fields. PlansInfo is a non-static inner
 * class, so each entry holds a hidden reference to its enclosing CinemaPlansObject, and Java
 * serialization writes that object along with it.
 */
package com.melsadex.join.homed.gson.cinema;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CinemaPlansObject implements Serializable {
    @Expose
    private String resultCode;
    /**
     * The serialized name equals the field name, so renaming the Java field keeps the JSON key
     * "cinemaPlans".
     */
    @Expose
    @SerializedName("cinemaPlans")
    private List<PlansInfo> cinemaPlans;

    /**
     * Returns null when the response carried no resultCode.
     */
    public String getResultCode() {
        return resultCode;
    }

    /**
     * Returns null, not an empty list, when the key is absent from the JSON.
     */
    public List<PlansInfo> getCinemaPlans() {
        return cinemaPlans;
    }

    public class PlansInfo implements Serializable {
        @Expose
        private String placeNo;
        @Expose
        private String placeName;
        @Expose
        private String featureNo;
        /**
         * Kept separate from featureNo; the getter below returns this app-side number, not
         * featureNo.
         */
        @Expose
        private String featureAppNo;
        @Expose
        private String filmNo;
        @Expose
        private String filmName;
        @Expose
        private String featureDate;
        @Expose
        private String featureTime;
        @Expose
        private String hallName;
        @Expose
        private String hallNo;
        @Expose
        private String copyLanguage;
        @Expose
        private String protectPrice;
        @Expose
        private String useSign;
        /**
         * Prices arrive as text, so callers must parse them before doing arithmetic.
         */
        @Expose
        private String standPric;
        @Expose
        private String appPric;
        @Expose
        private String availableSeats;
        @Expose
        private String totalTime;
        @Expose
        private String setClose;
        @Expose
        private String hallSeats;
        @Expose
        private String copyType;

        /**
         * @return 单价
         */
        public String getAppPric() {
            // Raw string as received, with no parsing or formatting.
            return appPric;
        }

        /**
         * @return 影片名称
         */
        public String getFilmName() {
            return filmName;
        }

        /**
         * @return 放映日期
         */
        public String getFeatureDate() {
            return featureDate;
        }

        /**
         * @return 开场时间
         */
        public String getFeatureTime() {
            return featureTime;
        }

        /**
         * @return 电影厅名称
         */
        public String getHallName() {
            return hallName;
        }

        /**
         * @return 影片代码
         */
        public String getFilmNo() {
            return filmNo;
        }

        /**
         * @return 应用场次号
         */
        public String getFeatureAppNo() {
            return featureAppNo;
        }

        /**
         * @return 放映时长
         */
        public String getTotalTime() {
            // Duration as text; the unit is whatever the server sends.
            return totalTime;
        }

        /**
         * @return 电影厅号
         */
        public String getHallNo() {
            return hallNo;
        }

        /**
         * @return 拷贝类型（2D,3D...）
         */
        public String getCopyType() {
            return copyType;
        }

        /**
         * @return  拷贝语言（国语,粤语,英语...）
         */
        public String getCopyLanguage() {
            return copyLanguage;
        }
    }
}
