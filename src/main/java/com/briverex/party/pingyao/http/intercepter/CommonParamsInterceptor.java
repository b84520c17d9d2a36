/*
 * Rebuilds every outgoing OkHttp request with its own method and body, adds each entry of an
 * internal name-to-value map as a request header, and passes the result down the chain. The map
 * starts empty, so by default requests go through unchanged apart from a log line.
 */
package com.briverex.party.pingyao.http.intercepter;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截器，添加公共的参数
 */
public class CommonParamsInterceptor implements Interceptor {
    /**
     * Header names mapped to values. intercept copies them onto each request.
     */
    private Map<String, String> commonParams;

    public CommonParamsInterceptor() {
        commonParams = new HashMap<>();
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.d("HttpCommonInterceptor","add common params");
        Request oldRequest = chain.request();
        Request.Builder builder = oldRequest.newBuilder();
        builder.method(oldRequest.method(),oldRequest.body());
        if (commonParams.size() > 0) {
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {
        CommonParamsInterceptor interceptor=new CommonParamsInterceptor();
        public CommonParamsInterceptor getInterceptor(){
            return this.interceptor;
        }

    }

}
