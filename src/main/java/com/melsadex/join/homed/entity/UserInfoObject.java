/*
 * Models a user-info response read by Gson. Apply status, sub type and room id exist both at the
 * top level and inside room_info; their getters return the room_info copy whenever room_info is
 * set and fall back to the top-level field otherwise. Rejection exists only inside room_info, so
 * it comes back null without room_info. The rest is profile data read through plain getters, plus
 * home_list with one Home per home.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserInfoObject extends BaseResponse {
    @SerializedName(value = "partyduty")
    private String partyDuty;

    public int getApplyStatus() {
        // Example: when room_info is present with apply_status 2, this returns 2 even if the
        // top-level apply_status is 0.
        if (room_info != null) {
            return room_info.apply_status;
        }
        return apply_status;
    }

    private int apply_status;

    private String room_name;


    public String getRejection() {
        if (room_info == null) {
            return null;
        }
        return room_info.rejection;
    }

    private String sub_type;

    public String getSubtype() {
        if (room_info != null) {
            return room_info.sub_type;
        }

        return sub_type;
    }


    private String idnumber;

    private String[] idphoto;

    private int limit_num;

    private String name;

    private long room_id;

    public long getRoomId() {
        // A room_id of 0 inside room_info still wins over a non-zero top-level room_id, because
        // only the presence of room_info is checked.
        if (room_info != null) {
            return room_info.room_id;
        }

        return room_id;
    }


    public RoomInfo room_info;
    @Expose
    private int rank_id;

    public int getQq_bind_flag() {
        return qq_bind_flag;
    }

    @Expose
    private int qq_bind_flag;
    @Expose
    private String rank_name;

    @Expose
    private String id_number;

    public String ca_deviceid;
    private String ca_isonline;
    private String cacard;

    @Expose
    public String signature;

    public int role;

    private Integer content_type;

    /**
     * Inner, non-static class mirroring the top-level room fields; the getters above read
     * apply_status, sub_type, room_id and rejection from it.
     */
    public class RoomInfo implements Serializable {

        public int apply_status;

        public String room_name;

        public String idnumber;

        public String[] idphoto;

        public int limit_num;

        public String name;

        public long room_id;

        public String sub_type;

        public Integer content_type;

        public String rejection;
    }


    /**
     * Inner class for one home_list entry, giving its id and name through getters.
     */
    public class Home implements Serializable {
        @Expose
        private int home_id;
        @Expose
        private String home_name;
        @Expose   //是否是拥有者-，0 普通成员，非0 拥有者
        private int is_super_user;

        public int getHome_id() {
            return home_id;
        }

        public String getHome_name() {
            return home_name;
        }
    }

    @Expose
    private String create_time;
    @Expose
    private int style_id;
    @Expose
    private int format_id;
    @Expose
    private String style_name;
    @Expose
    private int font_id;
    @Expose
    private String address;
    @Expose
    private String birthday;
    @Expose
    private String email;
    @Expose
    private String last_login_time;
    @Expose
    private int source;
    @Expose
    private int show_name;
    @Expose
    private int color_id;
    @Expose
    private String nick_name;
    @Expose
    private String user_name;
    @Expose
    private String last_device_type;
    @Expose
    private IconUrl icon_url;
    @Expose
    private int portal_id;
    @Expose
    private int gender;
    @Expose
    private String passport_num;
    @Expose
    private String portal_name;


    @Expose    //设备ID
    private String last_device_no;
    /**
     * Filled from home_list and null when that key is absent.
     */
    @Expose
    private List<Home> home_list;
    @Expose
    private String telephone;


    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getColor_id() {
        return color_id;
    }

    public int getFormat_id() {
        return format_id;
    }

    public int getGender() {
        return gender;
    }

    public List<Home> getHome_list() {
        return home_list;
    }

    public IconUrl getIcon_url() {
        return icon_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getPortal_id() {
        return portal_id;
    }

    public int getRank_id() {
        return rank_id;
    }

    public String getRank_name() {
        return rank_name;
    }

    public int getShow_name() {
        return show_name;
    }

    public int getSource() {
        return source;
    }

    public int getStyle_id() {
        return style_id;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUser_name() {
        return user_name;
    }
}
