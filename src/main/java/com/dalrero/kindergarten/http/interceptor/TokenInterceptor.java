/*
 * Rewrites outgoing requests so that POST bodies carry the session token from AppConfig. Form
 * bodies are rebuilt with a token field, and multipart bodies get a token part. Other body types,
 * and requests using other methods, proceed with their body unchanged. The token is read from
 * AppConfig on every call, so a token set after login applies to the next request.
 */
package com.dalrero.kindergarten.http.interceptor;

import android.text.TextUtils;

import com.dalrero.kindergarten.config.AppConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    private static final MediaType FORM_MEDIA_TYPE =
            MediaType.parse("application/x-www-form-urlencoded");

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        // 构建请求头
        Headers.Builder headersBuilder = request.headers().newBuilder();
        // Add unfiltered headersMap.
        Map<String, String> headerParams = new HashMap<>();
        if (headerParams != null && !headerParams.isEmpty()) {
            for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }

            requestBuilder.headers(headersBuilder.build());
        }

        // 请求参数
        if ("GET".equals(request.method())) { // GET请求
            // 添加特定的请求参数
            HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
            Map<String, String> queryParams = new HashMap<>();
            if (queryParams != null && !queryParams.isEmpty()) {
                for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                    httpUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }

                requestBuilder.url(httpUrlBuilder.build());
            }
        } else if ("POST".equals(request.method())) { // POST请求
            // 这里可以区分 FormBody 还是 RequestBody
            // 添加特定的请求参数
            RequestBody body = request.body();
            if (body != null && (body instanceof FormBody)) {
                FormBody oldFormBody = (FormBody) body;

                // 添加已有的键值对
                Map<String, String> params = new HashMap<>();
                // Copying into a HashMap collapses repeated field names to their last value and
                // does not keep field order, so the rebuilt form may list fields in a different
                // order from the original.
                for (int i = 0; i < oldFormBody.size(); i++) {
                    params.put(oldFormBody.name(i), oldFormBody.value(i));
                }

                // 添加强制的键值对
                Map<String, String> forceParams = new HashMap<String, String>();
                // A non-empty token overwrites any existing token field. With an empty token, the
                // form is rebuilt from the existing fields alone.
                if (!TextUtils.isEmpty(AppConfig.token)) {
                    forceParams.put("token", AppConfig.token);
                }
                if (forceParams != null) {
                    params.putAll(forceParams);
                    // 构建新的 FormBody
                    FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        newFormBodyBuilder.add(entry.getKey(), entry.getValue());
                    }

                    // The method stays POST with the new body, and FormBody supplies its own
                    // application/x-www-form-urlencoded content type.
                    requestBuilder.method(request.method(), newFormBodyBuilder.build());
                }
            } else if (body != null && body instanceof MultipartBody){
                MultipartBody multipartBody = (MultipartBody) body;
                // 添加强制的键值对
                MultipartBody.Builder multipartBodyBuilder =
                        new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (!TextUtils.isEmpty(AppConfig.token)) {
                    // The token part goes first and the existing parts are copied after it as they
                    // are, so a request that already had a token part ends up with two.
                    multipartBodyBuilder.addFormDataPart("token", AppConfig.token);
                }
                for (MultipartBody.Part part : multipartBody.parts()) {
                    multipartBodyBuilder.addPart(part);
                }
                requestBuilder.post(multipartBodyBuilder.build());
            }
        }

        return chain.proceed(requestBuilder.build());
    }
}
