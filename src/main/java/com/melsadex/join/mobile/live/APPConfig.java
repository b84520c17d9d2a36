/*
 * Holds fixed lookup tables for live rooms, with RoomTypes and SubContentTypes as parallel arrays,
 * and maps a channel ID code to its room type label or its position.
 */
package com.melsadex.join.mobile.live;

public class APPConfig {

	public static final int VIDEOVIEW_TYPE = 1;

	public static final int LiveContentType = 1400;
	//直播间类型
	public static final String[] RoomTypes = {"才艺","游戏","好声音","娱乐","户外","其他"};
	public static final String[] SubContentTypes = {"14000001","14000002","14000003","14000004","14000005","14000006"};
	public static final String[] LIMIT_NUMBER_TEXT = {"1w","5w","10w"};
	public static final int[] LIMIT_NUMBER = {10000,50000,100000};
	//禁言
	public static String BlackList_Banned="10101";
	public static String BlackList_Padlock="10102";
	//举报理由
	public static final String[] REPORT_RESONES={"言语低俗","色情直播","政治敏感直播","直播诈骗垃圾信息","其他"};

	public static String getSubTypeStr(String channelID) {
		// Index 0 is the fallback, so an unknown or null ID maps to the first room type; for
		// example, 14000003 gives index 2.
		int index = 0;
		for (int i = 0; i < SubContentTypes.length; i ++) {
			if (SubContentTypes[i].equals(channelID)) {
				index = i;
				break;
			}
		}

		return RoomTypes[index];
	}
	public static int getSubTypePosition(String channelID) {
		int index = 0;
		for (int i = 0; i < SubContentTypes.length; i ++) {
			if (SubContentTypes[i].equals(channelID)) {
				index = i;
				break;
			}
		}
		return index;
	}
}
