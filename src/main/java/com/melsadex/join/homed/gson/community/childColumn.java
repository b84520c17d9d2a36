/*
 * Models one node of a column tree parsed from JSON, each node holding its code, name, icon,
 * colour and a list of child nodes of the same type under the key "childs". The parent reference
 * stays null until setParent is called, unless the JSON itself carried a parent object.
 */
package com.melsadex.join.homed.gson.community;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class childColumn implements Serializable {
//    栏目code
    @Expose
    private String column_code;
//    栏目名称
    @Expose
    private String name;
//    栏目icon地址
    @Expose
    private String icon_url;
//    子栏目列表
    @Expose
    @SerializedName(value = "childs")
    private List<childColumn> childs;
    @Expose
    private String column_entrance;
    @Expose
    private String column_introduction;
    @Expose
    private String icon_color;

    @Expose
    private childColumn parent;

    public String getColumnCode(){
        return column_code;
    }

    public void setParent(childColumn parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return icon_url;
    }

    /**
     * Returns the list itself, or null when the node's JSON had no childs key.
     */
    public List<childColumn> getChilds() {
        return childs;
    }

    public String getColumnEntrance() {
        return column_entrance;
    }

    public String getIconColor() {
        return icon_color;
    }

    public childColumn getParent() {
        return parent;
    }
}
