/*
 * Carries the four fields of a data-view row (name, userId, id, time); it has setters only and no
 * getters.
 */
package com.melsadex.join.homed.database;

public class DataViewItem {
    private String name;
    private String userId;
    private String id;
    private String time;

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }


}
