/*
 * Response payload with a total count and a list of suggestion types, each an id and name.
 */
package com.melsadex.join.mobile.live.entity;

import java.util.List;

public class SuggestionTypeListResponse extends BaseResponse {

    public long total;
    public List<SuggestionTypeEntity> type_list;

    public class SuggestionTypeEntity {

        public int id;
        public String name;
    }
}
