/*
 * Holds a product list reply decoded by Gson, where result, errorCode and totalNums sit beside the
 * items that getProductItems returns.
 */
package com.melsadex.join.homed.gson.community;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductListObject implements Serializable {
    @Expose
    private String result;
    @Expose
    private int errorCode;
    @Expose
    private long totalNums;
    /**
     * The items come from the JSON key "list", not the field name, so the field can be renamed
     * safely but changing the annotation value stops the list from decoding; it stays null when
     * the key is absent.
     */
    @Expose
    @SerializedName(value = "list")
    private List<ProductItem> product_listItems;

    public List<ProductItem>  getProductItems() {  return this.product_listItems;  }

    public class ProductItem implements Serializable {
        @Expose
        private String id;
        @Expose
        private String title;
        @Expose
        private String productPoster;
        /**
         * A long that stays 0 when the key is missing.
         */
        @Expose
        private long read_count;

        public long getReadCount() {return this.read_count;}
        public String getId() { return this.id; }
        public String getTitle() { return this.title; }
        public String getProductPoster() {return this.productPoster; }
    }
}
