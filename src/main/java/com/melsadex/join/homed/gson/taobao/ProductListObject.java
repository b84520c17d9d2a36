/*
 * Holds a product list decoded from the "products" key, plus a response code with no getter. Each
 * item carries prices, sales and text, its setters let callers fill items in code, and
 * formatSaleCount turns the sale count into display text.
 */
package com.melsadex.join.homed.gson.taobao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductListObject  implements Serializable{
    @Expose
    private String respCode;
    @Expose
    @SerializedName(value = "products")
    private List<ProductItem> products;

    public List<ProductItem>  getProducts() {  return this.products;  }

    public class ProductItem implements Serializable {
        @Expose
        private String id;
        @Expose
        private int rank;
        @Expose
        private String name;
        @Expose
        private String icon_url;
        @Expose
        private double discount_price;
        @Expose
        private double original;
        @Expose
        private long sale_count;
        @Expose
        private String unit;
        @Expose
        private String description;

        public String getId() { return this.id; }

        public void setDiscountPrice(double d) { this.discount_price = d; }
        public void setSaleCount(long sc) { this.sale_count = sc;}
        public void setId(String id) { this.id = id; }
        public String getName() { return this.name; }
        public void setName(String name) { this.name = name; }
        public String getIconUrl() { return this.icon_url; }
        public void setIconUrl(String iconUrl) { this.icon_url = iconUrl; };
        public double getDiscountPrice() { return this.discount_price; }
        /**
         * Counts up to 10000 print as plain digits; larger ones are divided by 10000 and printed
         * to two decimals with the 万 suffix, so 12345 gives "1.23万" and 10000 stays "10000";
         * String.format uses the default locale, so the decimal mark can vary.
         */
        public String formatSaleCount() {
            String result = sale_count+"";
            if (sale_count > 10000) result = String.format("%.2f", 1.0*sale_count/10000.0)+"万";
            return result;
        }
    }
}
