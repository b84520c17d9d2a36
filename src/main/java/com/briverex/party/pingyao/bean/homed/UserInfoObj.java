/*
 * Wraps only the nested Home type, which holds a home's id, name and super-user flag.
 */
package com.briverex.party.pingyao.bean.homed;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 个人信息
 */

public class UserInfoObj {

    /**
     * Inner class, so creating a Home by hand needs a UserInfoObj instance.
     */
    public class Home implements Serializable {

        /*
         * 是否为超级用户 （1：是  2：不是）
         */
        @Expose
        public int is_super_user;

        /*
         * 主页id
         */
        @Expose
        public int home_id;

        /*
         * 主页名称
         */
        @Expose
        public String home_name;
    }

}
