/*
 * Static settings that the rest of the module reads and writes directly: server, upload, web and
 * socket addresses, plus fields for the logged-in user that stay empty or -1 until a login fills
 * them.
 */
package com.dalrero.kindergarten.config;

/**
 * 幼儿园模块的全局配置与当前登录用户信息
 */
public class AppConfig {
    /** 后台接口地址 */
    public static String serverUrl = "http://api.example/kindergarten_background_system_terminal/";
    /** 视频上传接口地址 */
    public static String uploadUrl = "http://kindergarten.example/kindergarten_background_system_terminal/";
    /** 学校网页地址 */
    public static String webUrl = "http://school.example/kindergarten/dist/index.html";
    /** 刷卡推送地址 */
    public static String socketUrl = "ws://school.example/kindergarten_backOffice/appjoin";

    /** 登录后获得的token, 也是签名的密钥 */
    public static String token = "";
    /**
     * -1 until LoginActivity copies the login response id in.
     */
    public static int userId = -1;
    public static String secret = "";
    public static int userStyle = -1;
    public static String relationship = "";
    public static String deviceId = "";
    /** 登录角色: parent 或 teacher */
    public static String role = "";
    /**
     * Preferences key under which LoginActivity stores the chosen role.
     */
    public static final String roleKey = "role";
    public static String childInfo = "";
}
