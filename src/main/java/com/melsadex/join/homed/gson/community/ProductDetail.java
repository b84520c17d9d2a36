/*
 * Holds a community product as parsed from JSON by Gson: detail text, title, poster, creation
 * date, link and a list of recommended items, each read through the nested RecommentInfo type.
 * Only fields marked @Expose take part when Gson is built to require that annotation, and the
 * getters return the stored values unchanged, so absent keys read as null.
 */
package com.melsadex.join.homed.gson.community;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductDetail implements Serializable {
//    商品详情数据
    @Expose
    private String productDetail;
    @Expose
    private String id;
    @Expose
    private String result;
//    商品名称
    @Expose
    private String title;
//    商品图
    @Expose
    private String icon_url;
    @Expose
    private String column_code;
//    创建时间
    @Expose
    private String create_date;
//    商品海报
    @Expose
    private String productPoster;
//    推荐商品列表
    @Expose
    @SerializedName(value = "recommend")
    private List<RecommentInfo> recommend;
    @Expose
    private String productAdv;
    @Expose
    private String advVideo;
    @Expose
    private String advAudio;
    @Expose
    private String errorCode;
//    商品链接地址
    @Expose
    private String link_url;


    public String getErrorCode() {
        return errorCode;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The camel-case getter reads the snake_case field that matches the JSON key create_date.
     */
    public String getCreateDate() {
        return create_date;
    }

    public String getProductPoster() {
        return productPoster;
    }

    /**
     * Returns the list itself, which is null when the JSON had no "recommend" key.
     */
    public List<RecommentInfo> getRecommend() {
        return recommend;
    }

    public String getLinkUrl() {
        return link_url;
    }

    public class RecommentInfo implements Serializable {
        @Expose
        private long read_count;
        @Expose
        private String id;
        @Expose
        private String title;
        @Expose
        private String icon_url;

        /**
         * read_count is a primitive long, so a missing key reads as 0 rather than null.
         */
        public long getReadCount() {
            return read_count;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIconUrl() {
            return icon_url;
        }
    }

}
