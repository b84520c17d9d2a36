/*
 * Builds one shared Retrofit instance for the access server and creates API implementations from
 * it. The constructor sets timeouts and the common-parameter interceptor on an OkHttp builder, and
 * createClient adds logging and builds the client. getInstance returns the single instance held by
 * the lazy holder class.
 */
package com.briverex.party.pingyao.http.client;

import android.util.Log;

import com.briverex.party.pingyao.http.intercepter.CommonParamsInterceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import com.briverex.party.pingyao.config.AppConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AccessRetrofitManager {
    private Retrofit retrofit;

    private AccessRetrofitManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时时间
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        // Added before the logging interceptor, so that interceptor, when enabled, sees each
        // request after the common parameters are applied.
        builder.addInterceptor(new CommonParamsInterceptor.Builder().getInterceptor());
        retrofit = new Retrofit.Builder()
                .client(createClient(builder))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//rx
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(AppConfig.accessServerUrl)
                .build();
    }

    public static AccessRetrofitManager getInstance() {
        return SingletonHolder.instance;
    }

    private OkHttpClient createClient(OkHttpClient.Builder builder) {
        // At level NONE the logging interceptor passes traffic through without writing anything.
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;
        //其他配置
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("RetrofitServiceManager", "okhttp------msg : " + message);
            }
        });
        interceptor.setLevel(level);
        builder.addInterceptor(interceptor);
        // Retries on connection failure are turned on before the client is built.
        return builder.retryOnConnectionFailure(true).build();
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the manager is built
     * lazily and only once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final AccessRetrofitManager instance = new AccessRetrofitManager();
    }
}
