package com.melsadex.join.homed.mobile.pingyao.util;

public class TextFixer {
    public static String fixCharacters(String src){
        if(src == null || src.length()<=0)
            return "";

        String c = "";
        String r = "";
        if(src.contains("买")){
            c = "买";
            r = "ﾎ";
        }
        else if(src.contains("乱")){
            c = "乱";
            r = "ﾞ";
        }
        else if(src.contains("\u4e2b")){
            c = "\u4e2b";
            r = "ｬ";
        }
        else if(src.contains("ご")){
            c = "ご";
            r = "\u1f0e";
        }
        else if(src.contains("へ")){
            c = "へ";
            r = "\u1f2e";
        }
        else if(src.contains("佛")){
            c = "佛";
            r = "\u1f3e";
        }
        else if(src.contains("匐")){
            c = "匐";
            r = "\u1f6e";
        }
        else if(src.contains("\u4f57")){
            c = "\u4f57";
            r = "\u1f9e";
        }
        else{
            return src;
        }

        return src.replace(c,r);
    }
}
