/*
 * Replaces a single character throughout a string. The first listed character that appears in the
 * text decides the pair, and only that character is replaced, at every occurrence. Text containing
 * none of them is returned unchanged. Null or empty input gives an empty string.
 */
package com.melsadex.join.homed.mobile.pingyao.util;

public class TextFixer {
    public static String fixCharacters(String src){
        if(src == null || src.length()<=0)
            return "";

        String target = "";
        String replacement = "";
        if(src.contains("买")){
            target = "买";
            replacement = "ﾎ";
        }
        else if(src.contains("乱")){
            target = "乱";
            replacement = "ﾞ";
        }
        else if(src.contains("\u4e2b")){
            target = "\u4e2b";
            replacement = "ｬ";
        }
        else if(src.contains("ご")){
            target = "ご";
            replacement = "\u1f0e";
        }
        else if(src.contains("へ")){
            target = "へ";
            replacement = "\u1f2e";
        }
        else if(src.contains("佛")){
            target = "佛";
            replacement = "\u1f3e";
        }
        else if(src.contains("匐")){
            target = "匐";
            replacement = "\u1f6e";
        }
        else if(src.contains("\u4f57")){
            target = "\u4f57";
            replacement = "\u1f9e";
        }
        else{
            return src;
        }

        // Even when several listed characters occur, only the first matched pair is applied.
        return src.replace(target,replacement);
    }
}
