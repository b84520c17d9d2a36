/*
 * Models a device-list response read by Gson from the key list, where each Device records a user
 * id and name plus a device id and type, all in public fields.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RespDevList extends BaseResponse {
    @Expose
    @SerializedName(value = "list")
    private List<Device> list;

    public List<Device> getList() {
        return list;
    }

    /**
     * Static nested class, so it can be built without an enclosing RespDevList instance.
     */
    public static class Device implements Serializable {
        @Expose
        public int user_id;
        @Expose
        public String user_name;
        @Expose
        public String device_id;
        @Expose
        public String device_type;

        @Override
        public boolean equals(Object obj) {
            return this.device_type.equals("3") && obj.equals("" + this.user_id);

        }

        public int getUser_id() {
            return user_id;
        }

        public String getDevice_id() {
            return device_id;
        }

        public String getDevice_type() {
            return device_type;
        }

        /**
         * Builds a debug string that quotes user_name and device_type but not device_id.
         */
        @Override
        public String toString() {
            return "Device{" +
                    "user_id=" + user_id +
                    ", user_name='" + user_name + '\'' +
                    ", device_id=" + device_id +
                    ", device_type='" + device_type + '\'' +
                    '}';
        }
    }
}
