/*
 * Holds the top-level catalogue reply: a response code, a list of advert slots and a list of
 * columns. Its columnInfo class is reused by ChildColumnObject for child columns, so changing its
 * fields changes how both replies decode. Each list stays null when its JSON key is absent.
 */
package com.melsadex.join.homed.gson.taobao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ColumnTreeObject  implements Serializable{
    @Expose
    private String respCode;
    @Expose
    @SerializedName(value = "adv")
    private List<advInfo> adv;
    @Expose
    @SerializedName(value = "columnInfo")
    private List<columnInfo> columnInfo;


    public String getRespCode() {  return this.respCode;  }
    public List<advInfo> getAdv() { return this.adv; }
    public List<columnInfo> getColumnInfo() { return this.columnInfo; }

    /**
     * One advert slot; advertPosition has no getter, the shop id is numeric and the commodity id
     * is kept as a String.
     */
    public class advInfo  implements Serializable {
        @Expose
        private String advertType;
        @Expose
        private int advertPosition;
        @Expose
        private long shopId;
        @Expose
        private String img;
        @Expose
        private String commodityId;

        public String getAdvertType() { return this.advertType; }
        public long getShopId() { return this.shopId; }
        public String getImg() { return this.img; }
        public String getCommodityId() { return this.commodityId; }
    }

    /**
     * Ids and ranks are ints and stay 0 when their keys are missing; the icon address is read
     * through getIconUrl.
     */
    public class columnInfo  implements Serializable {
        @Expose
        private int id;
        @Expose
        private int rank;
        @Expose
        private String name;
        @Expose
        private String icon_url;

        public int getId() {  return this.id;  }
        public int getRank() { return this.rank; }
        public String getName() { return this.name; }
        public String getIconUrl() { return this.icon_url; }
    }
}
