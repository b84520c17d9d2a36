/*
 * Extends SonicRuntime with only a constructor that forwards the context.
 */
package com.dalrero.kindergarten.web;

import android.content.Context;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * 浏览器会话的运行环境
 */
public class WebSessionRuntime extends SonicRuntime {

    public WebSessionRuntime(Context context) {
        super(context);
    }
}
