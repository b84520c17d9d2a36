/*
 * Maps category names, and numeric type ids given as strings, to a CategoryInfo holding an id, a
 * title, icon glyph text and a colour. getInstance lazily creates the singleton, fills the static
 * map, and refills the map whenever it finds it empty. getCategory then looks keys up in that map
 * and returns a fresh on-demand CategoryInfo (id 102) for an empty key, an unknown key or an empty
 * map. Because the map is static, every caller shares one table.
 */
package com.melsadex.join.homed.mobile.pingyao.util;

import android.text.TextUtils;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.HashMap;

public class CategoryRegistry {

    private static CategoryRegistry instance;
    /**
     * Lookups use the exact string key, so numeric ids must be passed as decimal strings, for
     * example "" + AppConfig.liveTypeId.
     */
    static HashMap<String, CategoryInfo> categories = new HashMap<String, CategoryInfo>();

    /**
     * Synchronized so that two first callers cannot both create an instance; a cleared map is
     * rebuilt on the next call.
     */
    public static synchronized CategoryRegistry getInstance() {
        if (instance == null) {
            instance = new CategoryRegistry();
            fillCategories();
        }else {
            if (categories.size() <= 0) {
                fillCategories();
            }
        }
        return instance;
    }

    // Keys are either category names or type ids; icon texts are icon-font glyphs.
    private static void fillCategories(){
        // Clearing first makes a refill start from scratch instead of merging with the existing
        // entries.
        categories.clear();
        categories.put("全部", new CategoryInfo(0, "", "\u4e77", "#b16b37"));
        // Ids need not be unique: 直播 and 频道 both map to id 101 with the same icon and colour.
        categories.put("直播", new CategoryInfo(101, "电视直播", "\uff8e", "#e6517a"));
        categories.put("频道", new CategoryInfo(101, "电视直播", "\uff8e", "#e6517a"));
        categories.put("点播", new CategoryInfo(102, "精彩点播", "\uff9e", "#f26d5f"));
        categories.put("回看", new CategoryInfo(103, "电视回看", "\u4e72", "#7688F1"));
        categories.put("综艺", new CategoryInfo(104, "", "\u1f7c", "#faa605"));
        categories.put("音乐", new CategoryInfo(105, "", "\u4e74", "#58B2D4"));
        categories.put("106", new CategoryInfo(106, "", "\u4e75", "#F28300"));
        categories.put("\u5bb6\u5cea\u8bfe\u5802", new CategoryInfo(306, "", "\u4e76", "#69BA53"));
        categories.put("资讯", new CategoryInfo(108, "", "\u4e78", "#66cbef"));

        categories.put("监控", new CategoryInfo(807, "", "\u4e79", "#19B587"));

        categories.put("电视剧", new CategoryInfo(820, "", "\u1f8c", "#faa605"));
        categories.put("体育", new CategoryInfo(887, "", "\uff7c", "#4691e9"));
        categories.put("人文平遥", new CategoryInfo(798, "", "\u4e2f", "#19b586"));
        categories.put("智慧教育", new CategoryInfo(801, "", "\uff6c", "#ff7d9e"));
        categories.put("三农服务", new CategoryInfo(802, "", "\uff65", "#f68286"));
        categories.put("时尚健身", new CategoryInfo(803, "", "\u4ee5", "#58b2d4"));
        categories.put("电影", new CategoryInfo(807, "精彩点播", "\uff9e", "#f26d5f"));
        categories.put("新闻资讯", new CategoryInfo(808, "", "\u4e78", "#66cbef"));

        categories.put("动漫", new CategoryInfo(804, "", "\u4ef3", "#0fc96f"));
        categories.put("影视天地", new CategoryInfo(805, "", "\u4f85", "#e2ac13"));
        categories.put("高清专区", new CategoryInfo(806, "", "\u1f7c", "#faa605"));
        categories.put("排行榜", new CategoryInfo(807, "", "\uff66", "#faa605"));

        // The id keys are added after the name keys. HashMap.put replaces the value on an equal
        // key, so if a config id's string matches an earlier key such as "106", this later entry
        // wins.
        categories.put("" + AppConfig.liveTypeId, new CategoryInfo(AppConfig.liveTypeId, "电视直播", "\uff8e", "#E7507B"));
        categories.put("" + AppConfig.vodTypeId, new CategoryInfo(AppConfig.vodTypeId, "精彩点播", "\uff9e", "#F26C60"));
        categories.put("" + AppConfig.lookbackTypeId, new CategoryInfo(AppConfig.lookbackTypeId, "电视回看", "\u4e72", "#7687F1"));
        categories.put("" + AppConfig.varietyTypeId, new CategoryInfo(AppConfig.varietyTypeId, "", "\u1f7c", "#FBA405"));
        categories.put("" + AppConfig.musicTypeId, new CategoryInfo(AppConfig.musicTypeId, "", "\u4e74", "#58B2D4"));
        categories.put("" + AppConfig.newsTypeId, new CategoryInfo(AppConfig.newsTypeId, "", "\u4e78", "#65CCED"));
        categories.put("" + AppConfig.seriesTypeId, new CategoryInfo(AppConfig.seriesTypeId, "", "\u1f8c", "#FF7C9E"));
        categories.put("" + AppConfig.sportsTypeId, new CategoryInfo(AppConfig.sportsTypeId, "", "\uff7c", "#4690e9"));
        categories.put("" + AppConfig.cultureTypeId, new CategoryInfo(AppConfig.cultureTypeId, "", "\u4e2f", "#19b586"));
        categories.put("" + AppConfig.educationTypeId, new CategoryInfo(AppConfig.educationTypeId, "", "\uff6c", "#69Ba53"));
        categories.put("" + AppConfig.animeTypeId, new CategoryInfo(AppConfig.animeTypeId, "", "\u4ef3", "#0fc96f"));
        categories.put("" + AppConfig.monitorTypeId, new CategoryInfo(AppConfig.monitorTypeId, "", "\u4e79", "#19B587"));

        categories.put("" + MobileApplication.LABEL_SANNONG, new CategoryInfo(MobileApplication.LABEL_SANNONG, "", "\uff65", "#f68286"));
        categories.put("" + MobileApplication.LABEL_JIANSHEN, new CategoryInfo(MobileApplication.LABEL_JIANSHEN, "", "\u4ee5", "#58b2d4"));
        categories.put("" + MobileApplication.LABEL_YINGSHI, new CategoryInfo(MobileApplication.LABEL_YINGSHI, "", "\u4f85", "#e2ac13"));
        categories.put("" + MobileApplication.LABEL_GAOQING, new CategoryInfo(MobileApplication.LABEL_GAOQING, "", "\u1f7c", "#faa605"));
        categories.put("" + MobileApplication.LABEL_DIANYING, new CategoryInfo(MobileApplication.LABEL_DIANYING, "精彩点播", "\uff9e", "#F26C60"));

        // The fixed id 1111 is registered under its own string key, "1111".
        int channelId = 1111;
        categories.put(""+channelId, new CategoryInfo(channelId, "排行榜", "\uff66", "#faa605"));
    }

    // Falls back to the on-demand category for empty or unknown keys.
    public CategoryInfo getCategory(String title) {
        // Each fallback is a new object, so repeated misses return distinct instances with equal
        // contents.
        if (categories.size() <= 0)
            return new CategoryInfo(102, "精彩点播", "\uff9e", "#F26C60");
        if(TextUtils.isEmpty(title))
            return new CategoryInfo(102, "精彩点播", "\uff9e", "#F26C60");
        // The match is exact and case-sensitive, with no trimming of the title.
        CategoryInfo info = categories.get(title);
        if (info == null)
            info = new CategoryInfo(102, "精彩点播", "\uff9e", "#F26C60");
        return info;
    }

    /**
     * A plain value holder whose fields are set only through the constructor.
     */
    public static class CategoryInfo {
        private int id;
        private String title;
        private String iconText;
        private String color;

        public CategoryInfo(int id, String title, String iconText, String color) {
            this.id = id;
            this.title = title;
            this.iconText = iconText;
            this.color = color;
        }

        public String getIconText() {
            return iconText;
        }

        public String getColor() {
            return color;
        }
    }
}
