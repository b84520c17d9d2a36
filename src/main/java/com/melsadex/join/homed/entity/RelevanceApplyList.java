/*
 * Models a response listing relevance applications, read by Gson from apply_list. Each
 * ApplyListItem carries the applicant's user id and name, a relevance id, an apply time and a
 * status code, exposed through read-only getters.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RelevanceApplyList extends BaseResponse {
    /**
     * Null when the response has no apply_list key, so callers must check it before iterating.
     */
    @Expose
    @SerializedName(value = "apply_list")
    private List<ApplyListItem> apply_list;

    public List<ApplyListItem> getApply_list() {
        return apply_list;
    }

    public class ApplyListItem implements Serializable {
        @Expose
        private String apply_time;
        @Expose
        private long relevance_id;
        @Expose
        private String user_id;
        @Expose
        private String user_name;
        @Expose
        private int status;

        public long getRelevance_id() {
            return relevance_id;
        }

        public int getStatus() {
            return status;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
