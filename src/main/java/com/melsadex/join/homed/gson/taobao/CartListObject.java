/*
 * Models a shopping cart grouped by shop: the reply carries a code and a list of shops, each shop
 * holds its commodity list, and each commodity holds unit price, quantity, stock and product id.
 * Unlike most reply types here, shop and commodity entries have setters, so callers can build or
 * edit entries in code as well as take them from Gson. CartCommodity is a static nested class, so
 * it can be created on its own, while CartShopItem is an inner class tied to an enclosing
 * CartListObject.
 */
package com.melsadex.join.homed.gson.taobao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CartListObject implements Serializable {
    @Expose
    private String respCode;
    @Expose
    @SerializedName(value = "cartList")
    private List<CartShopItem> cartList;

    public String getRespCode() {  return this.respCode;  }
    public List<CartShopItem>  getCartList() {  return this.cartList;  }

    /**
     * An inner class, so creating one in code needs an enclosing instance, as in
     * cartListObject.new CartShopItem(); the commodities come from the JSON key "commodityList".
     */
    public class CartShopItem implements Serializable {
        @Expose
        private String shopName;
        @Expose
        private int   shopId;
        @Expose
        private String shopImage;
        @Expose
        @SerializedName(value = "commodityList")
        private  List<CartCommodity>  commodityList;
        public void setShopId(int shopId) { this.shopId = shopId;}
        public void setShopName(String shopName) { this.shopName = shopName; }
        public void setCommodityList(List<CartCommodity> list) { this.commodityList = list;  }
        public String  getShopName() { return  this.shopName; }
        public void setShopImage(String image) { this.shopImage = image; }
        public int getShopId() { return this.shopId; }
        public String getShopImage() {return this.shopImage; }
        public List<CartCommodity>  getCommodityList() {return  this.commodityList; }
    }

    public static class  CartCommodity implements Serializable {
        @Expose
        private float  price;   //商品的单价
        @Expose
        private String  unit;
        @Expose
        private int quantity;   //当前商品的订购数量
        @Expose
        private String image;   //商品海报
        @Expose
        private String  commodityName;
        private int  shopid;
        @Expose
        private long proId;     //商品ID
        @Expose
        private String code;
        /**
         * Read and written through getStock and setStock, whose names differ from the field's;
         * stays 0 when the key is missing.
         */
        @Expose
        private int  stock_account;  //商品库存余额

        public int getShopid() {
            return shopid;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setShopid(int shopid) {
            this.shopid = shopid;
        }

        public void setProId(long proId) {
            this.proId = proId;
        }

        public void setCommodityName(String commodityName) {
            this.commodityName = commodityName;
        }
        public long getProId() { return this.proId; }
        public void setQuantity(int quantity)  {this.quantity = quantity;}
        public void setUnit(String unit) {this.unit = unit;}
        public int getQuantity() { return  this.quantity; }
        public void setStock(int stock_account) {this.stock_account = stock_account;}
        public void setImage(String image) {this.image = image;}
        public String getCommodityName() {return this.commodityName;}
        public float getPrice() {return  this.price;}
        public String getUnit() { return this.unit; }
        public String getImage() { return  this.image; }
        public int getStock() {return this.stock_account;}
    }
}
