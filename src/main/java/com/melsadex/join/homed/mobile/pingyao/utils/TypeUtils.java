/*
 * Holds a static lookup table from a category key to a type code, stage name, icon text and color,
 * and hands out a shared singleton that reads from it. getInstance fills the table on its first
 * call, and fills it again whenever it finds it empty, so a lookup made before initData has run
 * sees an empty table and gets the fallback. Keys take two forms: Chinese category names, and the
 * decimal text of numeric label constants. GridViewAdapter picks one form or the other by label
 * position, and any key that misses resolves to a type-102 entry.
 */
package com.melsadex.join.homed.mobile.pingyao.utils;

import android.text.TextUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.HashMap;

public class TypeUtils {
    /**
     * Created lazily, and only inside the synchronized getInstance.
     */
    private static TypeUtils instance;
    /**
     * Static and package-visible, so every caller shares this one map; a put with a key that
     * already exists replaces the earlier entry.
     */
    static HashMap<String, TypeItemInfo> typeLists = new HashMap<String, TypeItemInfo>();

    public static synchronized TypeUtils getInstance() {

        if (instance == null) {
            instance = new TypeUtils();
            initData();
        } else if (typeLists.size() <= 0) {
            initData();
        }
        return instance;
    }

    private static void initData() {
        // Clearing first means a refill starts from nothing instead of merging with leftover
        // entries.
        typeLists.clear();

        typeLists.put("全部", new TypeItemInfo(0, "", "\u4e77", "#b16b37"));
        //101
        typeLists.put("直播", new TypeItemInfo(101, "电视直播", "ﾎ", "#e6517a"));
        // Two names can map to the same code; here both keys resolve to type 101 with the same
        // stage name and icon.
        typeLists.put("频道", new TypeItemInfo(101, "电视直播", "ﾎ", "#e6517a"));
        //102
        typeLists.put("点播", new TypeItemInfo(102, "精彩点播", "ﾞ", "#f26d5f"));
        //103
        typeLists.put("回看", new TypeItemInfo(103, "电视回看", "\u4e72", "#7688F1"));
        //104
        typeLists.put("综艺", new TypeItemInfo(104, "", "\u1f7c", "#faa605"));
        //105
        typeLists.put("音乐", new TypeItemInfo(105, "", "乴", "#58B2D4"));
        //106
        typeLists.put("106", new TypeItemInfo(106, "", "\u4e75", "#F28300"));
        //306
        typeLists.put("\u5bb6\u5cea\u8bfe\u5802", new TypeItemInfo(306, "", "\u4e76", "#69BA53"));
        //108
        typeLists.put("资讯", new TypeItemInfo(108, "", "乸", "#66cbef"));

        typeLists.put("监控", new TypeItemInfo(807, "", "乹", "#19B587"));

        typeLists.put("电视剧", new TypeItemInfo(820, "", "\u1f8c", "#faa605"));
        typeLists.put("体育", new TypeItemInfo(887, "", "ｼ", "#4691e9"));
        typeLists.put("\u4eba\u6587\u5e73\u9065", new TypeItemInfo(798, "", "丯", "#19b586"));
        typeLists.put("智慧教育", new TypeItemInfo(801, "", "ｬ", "#ff7d9e"));
        typeLists.put("三农服务", new TypeItemInfo(802, "", "･", "#f68286"));
        typeLists.put("时尚健身", new TypeItemInfo(803, "", "以", "#58b2d4"));
        typeLists.put("电影", new TypeItemInfo(807, "精彩点播", "ﾞ", "#f26d5f"));
        typeLists.put("新闻资讯", new TypeItemInfo(808, "", "乸", "#66cbef"));
        typeLists.put("动漫", new TypeItemInfo(804, "", "\u4ef3", "#0fc96f"));
        typeLists.put("影视天地", new TypeItemInfo(805, "", "\u4f85", "#e2ac13"));
        typeLists.put("高清专区", new TypeItemInfo(806, "", "\u1f7c", "#faa605"));
        typeLists.put("排行榜", new TypeItemInfo(807, "", "\uff66", "#faa605"));

        // The expression "" + int turns each constant into its decimal text, which matches the key
        // GridViewAdapter builds from a label position. If that text equals a key put earlier,
        // such as "106", this later put replaces it.
        typeLists.put("" + Config.LABEL_CHANNEL, new TypeItemInfo(Config.LABEL_CHANNEL, "电视直播", "ﾎ", "#E7507B"));
        typeLists.put("" + Config.LABEL_VOD, new TypeItemInfo(Config.LABEL_VOD, "精彩点播", "ﾞ", "#F26C60"));
        typeLists.put("" + Config.LABEL_LOOKBACK, new TypeItemInfo(Config.LABEL_LOOKBACK, "电视回看", "\u4e72", "#7687F1"));
        typeLists.put("" + Config.LABEL_ZONGYI, new TypeItemInfo(Config.LABEL_ZONGYI, "", "\u1f7c", "#FBA405"));
        typeLists.put("" + Config.LABEL_MUSIC, new TypeItemInfo(Config.LABEL_MUSIC, "", "乴", "#58B2D4"));
        typeLists.put("" + Config.LABEL_NEWS, new TypeItemInfo(Config.LABEL_NEWS, "", "乸", "#65CCED"));
        typeLists.put("" + Config.LABEL_SERIES, new TypeItemInfo(Config.LABEL_SERIES, "", "\u1f8c", "#FF7C9E"));
        typeLists.put("" + Config.LABEL_SPORT, new TypeItemInfo(Config.LABEL_SPORT, "", "ｼ", "#4690e9"));

        typeLists.put("" + Config.LABEL_LIFE, new TypeItemInfo(Config.LABEL_LIFE, "", "丯", "#19b586"));
        typeLists.put("" + Config.LABEL_JIAOYU, new TypeItemInfo(Config.LABEL_JIAOYU, "", "ｬ", "#69Ba53"));
        typeLists.put("" + Config.LABEL_DONGMAN, new TypeItemInfo(Config.LABEL_DONGMAN, "", "\u4ef3", "#0fc96f"));
        typeLists.put("" + Config.LABEL_MONITOR, new TypeItemInfo(Config.LABEL_MONITOR, "", "乹", "#19B587"));
        typeLists.put("" + MobileApplication.LABEL_SANNONG, new TypeItemInfo(MobileApplication.LABEL_SANNONG, "", "･", "#f68286"));
        typeLists.put("" + MobileApplication.LABEL_JIANSHEN, new TypeItemInfo(MobileApplication.LABEL_JIANSHEN, "", "以", "#58b2d4"));
        typeLists.put("" + MobileApplication.LABEL_YINGSHI, new TypeItemInfo(MobileApplication.LABEL_YINGSHI, "", "\u4f85", "#e2ac13"));
        typeLists.put("" + MobileApplication.LABEL_GAOQING, new TypeItemInfo(MobileApplication.LABEL_GAOQING, "", "\u1f7c", "#faa605"));
        typeLists.put("" + MobileApplication.LABEL_DIANYING, new TypeItemInfo(MobileApplication.LABEL_DIANYING, "精彩点播", "ﾞ", "#F26C60"));

        // Put last, so it wins over any earlier entry whose key is also "1111".
        typeLists.put("1111", new TypeItemInfo(1111, "排行榜", "\uff66", "#faa605"));
    }

    /**
     * A mutable record for one table entry. The color is a "#rrggbb" string that GridViewAdapter
     * passes to Color.parseColor, and the icon is text drawn with the icon typeface.
     */
    public static class TypeItemInfo {
        private int type;
        private String stagename;
        private String icon;
        private String color;

        public TypeItemInfo(int type, String stagename, String icon, String color) {
            this.type = type;
            this.stagename = stagename;
            this.icon = icon;
            this.color = color;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getStagename() {
            return stagename;
        }

        public void setStagename(String stagename) {
            this.stagename = stagename;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    /**
     * Returns the stored entry for name. A null or empty name, an unknown name or an empty table
     * gives a new type-102 entry instead, so callers never get null.
     */
    public TypeItemInfo geTypeItemInfo(String name) {
        TypeItemInfo info = null;
        if (typeLists.size() > 0 && !TextUtils.isEmpty(name)) {
            // An entry found here is the shared object stored in the table, so calling its setters
            // changes what later lookups return. Each fallback, by contrast, is a fresh object.
            info = typeLists.get(name);
            if (info == null) {
                info = new TypeItemInfo(102, "精彩点播", "ﾞ", "#F26C60");
            }
        } else {
            info = new TypeItemInfo(102, "精彩点播", "ﾞ", "#F26C60");
        }

        return info;
    }
}
