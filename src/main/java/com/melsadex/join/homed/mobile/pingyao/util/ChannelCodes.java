/*
 * Lazily creates a singleton and fills a static tag-to-code map. getCode returns the mapped code,
 * or an empty string.
 */
package com.melsadex.join.homed.mobile.pingyao.util;

import android.text.TextUtils;

import java.util.HashMap;

public class ChannelCodes {

    private static ChannelCodes instance;
    static HashMap<String,String> codes = new HashMap<>();

    public static synchronized ChannelCodes getInstance(){
        if(instance == null) {
            instance = new ChannelCodes();
            initCodes();
        }else{
            // The map is static and package-visible, so it can be emptied elsewhere. An empty map
            // is refilled on the next getInstance call.
            if(codes.size()<=0)
                initCodes();
        }
        return instance;
    }

    private static void initCodes(){
        codes.clear();
        codes.put("TTC","\u4f31");
        codes.put("CNTV","伲");
        codes.put("WASU","伳");
        codes.put("SITV","丘");
        codes.put("YOUKU","丙");
        codes.put("iPanel","业");
        codes.put("iPanelDebugProject","业");
    }

    public String getCode(String tag){
        // A null tag, an empty tag or an unknown tag all give an empty string, never null.
        if(codes.size()>0 && !TextUtils.isEmpty(tag)) {
            String code = codes.get(tag);
            if(!TextUtils.isEmpty(code))
                return code;
            else
                return "";
        }else{
            return "";
        }
    }
}
