/*
 * A Tencent X5 SDK WebView that layouts can inflate through its two-argument constructor.
 */
package com.dalrero.kindergarten.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * X5内核网页控件
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
