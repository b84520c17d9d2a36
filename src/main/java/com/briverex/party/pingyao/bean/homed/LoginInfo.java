package com.briverex.party.pingyao.bean.homed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 登录成功返回用户的基本信息
 */

public class LoginInfo extends BaseResponse {

    /**
     * A fixed serialVersionUID keeps stored instances readable after compatible field changes.
     */
    private static final long serialVersionUID = -494242203020542363L;
    /**
     * 是否为超级用户（1:是；2:否)）
     */
    @Expose
    public int is_super_user;

    /**
     * 用户使用令牌，后续与服务器交互携带此字段以验证访问权限
     */
    @Expose
    public String access_token;

    /**
     * 用户id
     */
    @Expose
    public String user_id;

    /**
     * 登录的设置设备id
     */
    @Expose
    public long device_id;

    /**
     * 主页id
     */
    @Expose
    public int home_id;

    /**
     * ''底纹id'
     */
    @Expose
    public int style_id;

    /**
     *  入口id
     */
    @Expose
    public int portal_id;

    /**
     *   入口h5地址
     */
    @Expose
    public String portal_url;

    /**
     *  用户属性（0：住户；1：物业）
     */
    @Expose
    public int property;

    /**
     * 用户名称
     */
    @Expose
    public String user_name;

    /**
     * 用户呢称
     */
    @Expose
    public String nick_name;

    /**
     * 地域码
     */
    @Expose
    public String area_code;

    /**
     * 用户头像地址
     */
    @Expose
    public IconUrl icon_url;

    /**
     * 是否是首次登录（1:是；2:否）
     */
    @Expose
    public int is_first_login;

    public int is_update_pwd;

    /**
     * 最后一次登录时间
     */
    public int last_logged_time;

    /**
     * 最后一次登录的IP地址
     */
    public String last_logged_ip;


    /**
     * 未读消息数
     */
    @Expose
    public int left_msg_count;

    public Extend extend;

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing LoginInfo.
     */
    public class IconUrl implements Serializable{

        @Expose
        @SerializedName("140x140")
        public  String icon_140;
    }

    /**
     * All flags here are Strings, so compare them as text, not as numbers.
     */
    public class Extend implements Serializable {
        private static final long serialVersionUID = 4426019102014711218L;
        public String departmentid;
        public String departmentname;
        public String isadministration;
        public String id_number;
        public String issport;
        public PartyInfo partymemberinfo;
        public Departmentcolumn departmentcolumn;
    }

    public class Departmentcolumn implements Serializable {
        private static final long serialVersionUID = -5088626802155517604L;
        public String mobile;
        public String stb;

    }

    public class PartyInfo  implements Serializable {

        /**
         * name	姓名	String
         * work	工作	String
         * gender	性别	String  1:男 2:女
         * nation	名族	String
         * degree	受教育程度	String 1:博士研究生及以上 2:硕士研究生 3:大学本科 4:大学专科
         * category	党员类型	String
         * address	住址	String
         * contactWay	联系方式	String
         * is_floating	是否流动党员	String "1:是 0:否"
         * org	所属组织	String
         * birth_date	出生日期	String
         * joinDate	入党日期	String
         * status	党员状态	String 1:正式党员 2:非正式党员 3:发展对象 4:入党申请人
         * is_no_contact	是否失联党员	String 1:是 0:否
         * no_contact_date	失联日期	String
         * party_user_id	‘用户ID	Number
         * org_id	所属组织ID	Number
         * category_id	党员类型ID	Number
         */

        public String name;
        public String work;
        public String gender;
        public String nation;
        public String degree;
        public String category;
        public String address;
        public String contactWay;
        public String is_floating;
        public String org;
        public String birth_date;
        public String joinDate;
        public String status;
        public String is_no_contact;
        public String no_contact_date;
        /**
         * These three are Number in the table above, so they are ints while the rest are Strings.
         */
        public int party_user_id;
        public int org_id;
        public int category_id;
        public String id_card;

        private static final long serialVersionUID = -5941682843269747495L;

    }
}
