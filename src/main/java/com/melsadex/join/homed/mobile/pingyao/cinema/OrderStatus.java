/*
 * Holds server return-code strings and a message for a login on another device, and maps integer
 * order statuses to display labels.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

//部分返回码
public class OrderStatus {
    // 返回码
    static public String CODE_OK = "000";
    /**
     * These fields are public static and not final, so any code can reassign them at runtime.
     */
    static public String CODE_101 = "101";
    static public String CODE_102 = "102";
    static public String CODE_SERVER_ERROR="500";
    static public String CODE_BAD_REQUEST = "400";

    // 账号在其他终端登录的提示
    public static String LOGGED_IN_ELSEWHERE_WARNING = "您的账号在其他终端登录，请及时修改登录密码，以防他人窃取！";

    /**
     * 所有订单状态
     */
    static public String getStatusText(int status) {
        // Statuses 5 and 6 share the cancelled label. Any value outside 0 to 6, including
        // negatives, falls through to the same label as status 4.
        switch (status){
            case 0:
                return "待支付";
            case 1:
                return "出票中";
            case 2:
                return "支付失败";
            case 3:
                return "购票成功";
            case 4:
                return "交易失败";
            case 5:
                return "订单已取消";
            case 6:
                return "订单已取消";
        }
        return "交易失败";
    }
}
