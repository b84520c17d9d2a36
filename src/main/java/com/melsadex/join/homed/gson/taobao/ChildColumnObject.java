/*
 * Wraps the reply for one column and its children: msg carries the column's id, rank, name and
 * icon, plus child entries typed as the column type from ColumnTreeObject in this package.
 * ChildColumn is the element type that ShopColumnObject uses for its msg list.
 */
package com.melsadex.join.homed.gson.taobao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChildColumnObject  implements Serializable{
    @Expose
    private String respCode;
    @Expose
    private msg msg;

    public msg getMsg() { return this.msg; }

    /**
     * Only name and childs have getters; id, rank and icon_url have none.
     */
    public class msg implements Serializable {
        @Expose
        private long id;
        @Expose
        private int rank;
        @Expose
        private String name;
        @Expose
        private String icon_url;
        /**
         * Entries come from the JSON key "childs", so changing the column type in ColumnTreeObject
         * changes how these decode.
         */
        @Expose
        @SerializedName(value = "childs")
        private List<ColumnTreeObject.columnInfo> childs;

        public String getName() {  return this.name;  }
        public List<ColumnTreeObject.columnInfo> getChilds() {  return this.childs; }
    }

    public class ChildColumn implements Serializable {
        @Expose
        private long id;
        @Expose
        private int rank;
        @Expose
        private String name;
        @Expose
        private String icon_url;

        public long getId() {  return this.id;  }
        public String getName() { return this.name; }

    }

}
