/*
 * Holds a list of consignee entries, each with an id, name, phone and address, decoded by Gson
 * from the "consigneeList" key beside a response code; all access is through getters.
 */
package com.melsadex.join.homed.gson.taobao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConsigneeListObject  implements Serializable {
    @Expose
    private String respCode;
    @Expose
    @SerializedName(value = "consigneeList")
    private List<ConsigneeItem> consigneeList;

    public String getRespCode() {  return this.respCode;  }
    public List<ConsigneeItem>  getConsigneeList() {  return this.consigneeList; }

    public class ConsigneeItem implements Serializable {
        /**
         * An int, so it stays 0 when the key is missing, while the String fields stay null.
         */
        @Expose
        private int consigneeId;
        @Expose
        private String name;
        @Expose
        private String phone;
        @Expose
        private String address;

        public int getConsigneeId() {  return this.consigneeId;  }
        public String getName() {return this.name;}
        public String getPhone() { return this.phone; }
        public String getAddress() { return this.address; }
    }

}
