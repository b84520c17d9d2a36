/*
 * Holds a reply decoded by Gson: an error code, a result string, a list of recommended entries and
 * a list of child columns, each read through a getter. Every field carries @Expose, so a Gson
 * built with excludeFieldsWithoutExposeAnnotation still fills them, and a list stays null when its
 * key is absent from the JSON.
 */
package com.melsadex.join.homed.gson.community;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ColumnTreeObject implements Serializable{
    @Expose
    private String errorCode;
    @Expose
    private String result;
    @Expose
    @SerializedName(value = "recommend")
    private List<TopRecommend> recommend;
    @Expose
    @SerializedName(value = "childColumn")
    private List<childColumn> childColumn;


    public String getErrorCode() {   return this.errorCode;  }
    public List<childColumn> getChildColumn() {  return this.childColumn; }
    public List<TopRecommend> getRecommend() {   return this.recommend; }


    /**
     * One recommended entry; only its id and poster have getters, while title and create_date have
     * none.
     */
    public class  TopRecommend   implements Serializable{
        @Expose
        private String id;
        @Expose
        private String title;
        @Expose
        private String productPoster;
        @Expose
        private String create_date;

        public String getId() {  return this.id; }
        public String getProductPoster() { return  this.productPoster; }
    }

}
