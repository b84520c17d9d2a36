package com.melsadex.join.mobile.live.ksyun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent layer over the camera preview that takes the preview's touches (tap focus, zoom).
 */
public class CameraHintView extends View {

    public CameraHintView(Context context) {
        super(context);
    }

    public CameraHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
