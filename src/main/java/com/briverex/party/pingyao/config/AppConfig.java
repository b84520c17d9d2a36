package com.briverex.party.pingyao.config;

import com.briverex.party.pingyao.bean.homed.LoginInfo;

/**
 * The party module's session and server settings: the login AppManager restores or saves, and the
 * hosts of its three Retrofit services (set before AppManager.init to point them elsewhere).
 */
public class AppConfig {

    public static String partyServerUrl = "http://service-one.example/";
    public static String accessServerUrl = "http://service-two.example:12690/";
    public static String slaveServerUrl = "http://service-three.example:13160/";
    /** Image upload and cut (the member's icon). */
    public static String uploadServerUrl = "http://upload.example:13160/";
    /** The statistics tables (statController) of the party back end. */
    public static String statServerUrl = "http://203.0.113.10:8080/PartyMemberBuildingBo/";

    public static String accessToken;
    public static String deviceId;
    public static String userId;
    public static String iconUrl;
    public static String sessionId;
    public static String allowedIds;
    /** The logged-in party member, null when the account has none. */
    public static LoginInfo.PartyInfo partyInfo;
}
