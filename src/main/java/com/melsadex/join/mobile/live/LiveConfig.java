/*
 * Static configuration for the live module: mutable feature flags and names, paired id/name arrays
 * for categories and view-count thresholds, and helpers that build the system notice, the play URL
 * and a room's cover URL from these values.
 */
package com.melsadex.join.mobile.live;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;

public class LiveConfig {

	public static String MUTE_BLACKLIST_ID = "10101",KICK_BLACKLIST_ID = "10102";

	public static boolean boPasswordEnabled = false, qqShareEnabled = true,wechatShareEnabled = true, needInviteCode = false;

	public static boolean shareEnabled = true, externalShareEnabled = false;

	//系统名称
	public static String systemName = "示例平台";

    /**
     * CATEGORY_NAMES and CATEGORY_IDS are matched by index, so both must keep the same length and
     * order; VIEW_COUNT_LABELS pairs with VIEW_COUNT_VALUES the same way.
     */
    public final static String[] CATEGORY_NAMES = new String[]{"才艺", "游戏", "好声音", "娱乐", "户外", "其他"};
    public final static String[] CATEGORY_IDS = new String[]{"14000001", "14000002", "14000003", "14000004", "14000005", "14000006"};
    public final static String[] VIEW_COUNT_LABELS = new String[]{"1w", "5w", "10w"};
    public final static int[] VIEW_COUNT_VALUES = new int[]{10000, 50000, 100000};

    public static String getSystemNotice(){
        return  String.format(BaseApplication.instance.getResources().getString(R.string.system_notice_content),systemName);
    }

    public static String getCategoryName(String id){
        // An id not found in CATEGORY_IDS, null included, leaves index at 0 and so yields the
        // first name.
        int index = 0;
        for (int i=0;i<CATEGORY_IDS.length;i++) {
            if(CATEGORY_IDS[i].equals(id)) {
                index = i;
                break;
            }
        }
        return CATEGORY_NAMES[index];
    }

    public static int getCategoryIndex(String id) {
        for(int i=0;i<CATEGORY_IDS.length;i++) {
            if(CATEGORY_IDS[i].equals(id)) {
                return i;
            }
        }
        // An unknown id returns 0, the same result as the first category.
        return 0;
    }

    public static String getPlayUrl() {
        return "http://play.example:13164/playurl";
    }
    public static String coverFileName = "640x338.jpg";
    public static String getCoverUrl(String room_id) {
        // The path is joined to AppConfig.baseUrl with no separator; for room_id 42 the result is
        // baseUrl followed by httpdocsup/ius/cover/42/640x338.jpg.
        return String.format("%shttpdocsup/ius/cover/%s/%s",AppConfig.baseUrl,room_id, coverFileName);
    }

    public final static String[] REPORT_REASONS = new String[]{"言语低俗", "色情直播", "政治敏感直播", "直播诈骗垃圾信息", "其他"};
}
