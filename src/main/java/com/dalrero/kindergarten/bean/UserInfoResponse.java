/*
 * User-info response: JSON obj becomes data, which holds a currentValue and rows of user entries.
 */
package com.dalrero.kindergarten.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserInfoResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = -5877083357657407251L;
    @SerializedName("obj")
    public UserData data;

    public class UserData implements Serializable {
        public int currentValue;
        public List<UserInfo> rows;
    }

    /**
     * Each entry links a user to a child and a campus by id and name, with a cell phone.
     */
    public class UserInfo implements Serializable {
        private static final long serialVersionUID = -10068792649151648L;
        public int id;
        public int childId;
        public String childName;
        public int campusId;
        public String campusName;
        public String cellPhone;
        public String userName;
    }


}
