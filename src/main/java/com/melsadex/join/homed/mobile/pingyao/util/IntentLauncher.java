/*
 * Opens a screen chosen only by the first link type and the first link. Type 5 opens VideoView_TV,
 * 4 and 3 open VideoView_Movie, 2 opens ImageScaleActivity, and 0 or 1 opens AdWebViewActivity.
 * Any other type, or an empty first link, does nothing.
 */
package com.melsadex.join.homed.mobile.pingyao.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melsadex.join.homed.mobile.pingyao.AdWebViewActivity;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.homed.mobile.pingyao.taobao.ImageScaleActivity;

public class IntentLauncher {
    /**
     * links must have at least one element whenever linkTypes does, because links[0] is read with
     * no length check.
     */
    public static void launch(Context context,int[] linkTypes,String[] links){
        if(linkTypes.length<1)
            return;

        if(TextUtils.isEmpty(links[0]))
            return;

        Intent intent = null;

        if(linkTypes[0]  == 5){
            intent = new Intent(context, VideoView_TV.class);
            intent.putExtra("channelid", links[0]);
            intent.putExtra("type", 1);
        }
        else if(linkTypes[0] == 4){
            intent = new Intent(context, VideoView_Movie.class);
            intent.putExtra("series_id", links[0]);
            intent.putExtra("type", 98);
        }else if(linkTypes[0] == 3){
            intent = new Intent(context, VideoView_Movie.class);
            intent.putExtra("vodid", links[0]);
            intent.putExtra("series_id", links[0]);
            intent.putExtra("type", 98);
        }else if(linkTypes[0] == 2){
            intent = new Intent(context,ImageScaleActivity.class);
            intent.putExtra("url", links[0]);
            context.startActivity(intent);
            return;
        }else if(linkTypes[0] == 1 || linkTypes[0] == 0){
            if(TextUtils.isEmpty(links[0]))
                return;

            intent = new Intent(context, AdWebViewActivity.class);

            intent.putExtra("ad_url", links[0]);
            context.startActivity(intent);
            return;
        }else{
            return;
        }

        // Only types 5, 4 and 3 reach here, and they share these extras.
        intent.putExtra("action_param", 10L);
        intent.putExtra("finish", false);
        context.startActivity(intent);

    }
}
