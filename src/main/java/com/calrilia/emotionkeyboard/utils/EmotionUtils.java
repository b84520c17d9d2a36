/*
 * Maps bracketed emoticon tokens such as "[微笑]" to drawable resource ids, grouped by an emotion
 * type constant. Only the classic type is filled, once, in the static initializer. getImgByName
 * looks up one token and returns -1 when the type or token is unknown. getEmojiMap returns the
 * shared map itself, so changes made through it affect every later lookup. isEmotion only checks
 * that a whole string has the bracket-token shape.
 */
package com.calrilia.emotionkeyboard.utils;

import android.support.v4.util.ArrayMap;

import com.melsadex.join.mobile.live.R;

/**
 * For loading emoji
 */

public class EmotionUtils {

    /**
     * Value 1; it is the only type the switch statements below recognise.
     */
    public static  final int EMOTION_CLASSIC_TYPE=0X0001;//经典表情
    /**
     * Returned for unknown types, so callers get an empty map rather than null.
     */
    public static ArrayMap<String,Integer> EMPTY_MAP=new ArrayMap<String,Integer>();
    /**
     * Keys keep their square brackets, so lookups must pass the full token, e.g. "[赞]", not "赞".
     */
    public static ArrayMap<String,Integer> EMOTION_CLASSIC_MAP=new ArrayMap<String,Integer>();

    static {
        EMOTION_CLASSIC_MAP.put("[心碎]", R.drawable.bo_a_0000_xinsui);
        EMOTION_CLASSIC_MAP.put("[无语]", R.drawable.bo_a_0001_wuyu);
        EMOTION_CLASSIC_MAP.put("[委屈]", R.drawable.bo_a_0002_weiqu);
        EMOTION_CLASSIC_MAP.put("[微笑]", R.drawable.bo_a_0003_weixiao);
        EMOTION_CLASSIC_MAP.put("[吐]", R.drawable.bo_a_0004_tu);
        EMOTION_CLASSIC_MAP.put("[睡觉]", R.drawable.bo_a_0005_shuijiao);
        EMOTION_CLASSIC_MAP.put("[生无可恋]", R.drawable.bo_a_0006_shengwukelian);
        EMOTION_CLASSIC_MAP.put("[伤心哭]", R.drawable.bo_a_0007_shangxinku);
        EMOTION_CLASSIC_MAP.put("[色眯眯的笑]", R.drawable.bo_a_0008_semimidexiao);
        EMOTION_CLASSIC_MAP.put("[亲亲]", R.drawable.bo_a_0009_qinqin);
        EMOTION_CLASSIC_MAP.put("[卖萌]", R.drawable.bo_a_0010_maimeng);
        EMOTION_CLASSIC_MAP.put("[流汗]", R.drawable.bo_a_0011_liuhan);
        EMOTION_CLASSIC_MAP.put("[酷]", R.drawable.bo_a_0012_ku);
        EMOTION_CLASSIC_MAP.put("[开心笑]", R.drawable.bo_a_0013_kaixinxiao);
        EMOTION_CLASSIC_MAP.put("[贱贱的笑]", R.drawable.bo_a_0014_jianjiandexiao);
        EMOTION_CLASSIC_MAP.put("[花]", R.drawable.bo_a_0015_hua);
        EMOTION_CLASSIC_MAP.put("[尴尬的笑]", R.drawable.bo_a_0016_gangadexiao);
        EMOTION_CLASSIC_MAP.put("[翻白眼]", R.drawable.bo_a_0017_fanbaiyan);
        EMOTION_CLASSIC_MAP.put("[发怒]", R.drawable.bo_a_0018_fanu);
        EMOTION_CLASSIC_MAP.put("[发呆]", R.drawable.bo_a_0019_fadai);
        EMOTION_CLASSIC_MAP.put("[刀]", R.drawable.bo_a_0020_dao);
        EMOTION_CLASSIC_MAP.put("[大便]", R.drawable.bo_a_0021_dabian);
        EMOTION_CLASSIC_MAP.put("[吃药]", R.drawable.bo_a_0022_chiyao);
        EMOTION_CLASSIC_MAP.put("[不懂]", R.drawable.bo_a_0023_budong);
        EMOTION_CLASSIC_MAP.put("[闭嘴]", R.drawable.bo_a_0024_bizui);
        EMOTION_CLASSIC_MAP.put("[鄙视]", R.drawable.bo_a_0025_bishi);
        EMOTION_CLASSIC_MAP.put("[爱心]", R.drawable.bo_a_0026_aixin);
        EMOTION_CLASSIC_MAP.put("[做鬼脸]", R.drawable.bo_a_0027_zuoguilian);
        EMOTION_CLASSIC_MAP.put("[赞]", R.drawable.bo_a_0028_zan);
        EMOTION_CLASSIC_MAP.put("[耶]", R.drawable.bo_a_0029_ye);
    }

     /**
      * Example: (EMOTION_CLASSIC_TYPE, "[赞]") returns the id for bo_a_0028_zan, while
      * (EMOTION_CLASSIC_TYPE, "赞") returns -1.
      */
     public static  int getImgByName(int EmotionType,String imgName){
        Integer integer=null;

        switch (EmotionType){
            case EMOTION_CLASSIC_TYPE:
                integer = EMOTION_CLASSIC_MAP.get(imgName);
                break;
            // For an unknown type the value stays null, so the method logs and falls through to
            // return -1.
            default: LogUtils.e("the emojiMap is null!! Handle Yourself ");break;

        }
        // The null check avoids an unboxing NullPointerException, and -1 marks "not found".
        return integer==null?-1:integer;
    }


    public static  ArrayMap<String,Integer> getEmojiMap(int EmotionType){
        ArrayMap<String,Integer> EmojiMap=null;
        switch (EmotionType){
            case EMOTION_CLASSIC_TYPE:
                EmojiMap=EMOTION_CLASSIC_MAP;
                break;
            default: EmojiMap=EMPTY_MAP;break;
        }
        return EmojiMap;
    }


    /**
     * 用于判断是表情
     */
    public static boolean isEmotion(String spannableString){
        boolean isEmotion=false;
        // One or more CJK ideographs (U+4E00 to U+9FA5) or word characters inside brackets.
        // Because matches() needs the whole string to fit, "[赞]x" and "[]" fail, while "[ok_1]"
        // passes even though it is not in the map.
        String regexEmotion = "\\[([\u4E00-\u9FA5\\w])+\\]";
        // A null input yields false.
        if(spannableString!=null&&spannableString.matches(regexEmotion)){
            isEmotion=true;
        }
        return isEmotion;
    }




}
