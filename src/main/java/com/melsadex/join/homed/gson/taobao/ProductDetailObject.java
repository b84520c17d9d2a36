/*
 * Wraps a product query response parsed by Gson: a response code, a score, freight and
 * free-shipping amounts, and the product itself under the key msg as a nested ProductDetail. The
 * nested type is distinct from the community ProductDetail and is referred to as
 * ProductDetailObject.ProductDetail. Boxed Double fields read as null when their key is missing,
 * while primitive double and int fields read as 0.
 */
package com.melsadex.join.homed.gson.taobao;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ProductDetailObject implements Serializable {
    @Expose
    private String respCode;

    @Expose
    private Double score;

    @Expose
    private ProductDetail msg;

    @Expose
    private double freeShipping;

    @Expose
    private double freight;

    public String getRespCode() { return respCode; }
    public Double getScore(){
        return score;
    }
    public ProductDetail getMsg(){
        return msg;
    }
    public double getFreight(){
        return freight;
    }
    /**
     * Reads the freeShipping field; the getter name differs from the JSON key.
     */
    public double getFreeShippingPrice(){
        return freeShipping;
    }

    public class ProductDetail implements Serializable {
//        店铺id
        @Expose
        private int seller_id;
//        活动的Id
        @Expose
        private String act;
//        产品Id
        @Expose
        private int id;
//        产品名称
        @Expose
        private String name;
//        产品icon地址
        @Expose
        private String icon_url;
//        产品海报地址
        @Expose
        private String poster_url;
//        产品原价
        @Expose
        private Double original;
//        产品折扣价
        @Expose
        private Double discount_price;
//        活动信息
        @Expose
        private String act_info;
        @Expose
        private int sale_count;
        @Expose
        private String description;
        @Expose
        private String code;
        @Expose
        private String unit;
//        产品库存
        @Expose
        private int stock_account;

        public String getIconUrl() {
            return icon_url;
        }
        public int getSaleCount(){ return sale_count; }
        public int getId() {
            return id;
        }
        public String getUnit(){
            return unit;
        }
        public String getPosterUrl() {
            return poster_url;
        }
        public String getDescription() {
            return description;
        }
        public String getName() {
            return name;
        }
        /**
         * Returns a boxed Double that may be null, so unboxing it into a double without a check
         * throws NullPointerException.
         */
        public Double getDiscountPrice() { return discount_price; }
        public Double getOriginal() {
            return original;
        }
        public int getSellerId() {
            return seller_id;
        }
        /**
         * Backed by the stock_account key; 0 when the key is absent.
         */
        public int getStock(){
            return stock_account;
        }
        public String getAct() {
            return act;
        }

    }
}
