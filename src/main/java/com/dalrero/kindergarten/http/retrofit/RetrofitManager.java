/*
 * Holds one lazily created Retrofit instance that the services use to build their API proxies. The
 * OkHttp client runs its interceptors in the order they are added. TokenInterceptor adds the token
 * first, and logging then sees that changed request. ReLoginInterceptor sits nearest the network,
 * so it handles each raw response before logging and Retrofit see it.
 */
package com.dalrero.kindergarten.http.retrofit;

import android.util.Log;

import com.dalrero.kindergarten.config.AppConfig;
import okhttp3.logging.HttpLoggingInterceptor;
import com.dalrero.kindergarten.http.interceptor.ReLoginInterceptor;
import com.dalrero.kindergarten.http.interceptor.TokenInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 管理Retrofit实例，为应用的网络请求提供服务
 */
public class RetrofitManager {

    //Retrofit对象
    private Retrofit retrofit;

    private RetrofitManager() {
        // AppConfig.serverUrl is read only once, when getInstance is first called, so later
        // changes to it do not affect this instance.
        retrofit = new Retrofit.Builder()
                .client(buildClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(AppConfig.serverUrl)
                .build();
    }


    /**
     * The JVM initialises the holder class only on first access to INSTANCE, which gives lazy,
     * thread-safe creation without locking.
     */
    private static class SingletonHolder {
        private static final RetrofitManager INSTANCE = new RetrofitManager();
    }

    public static RetrofitManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private OkHttpClient buildClient() {
        // Log信息拦截器
        HttpLoggingInterceptor.Level level= HttpLoggingInterceptor.Level.BASIC;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {

                Log.i("RetrofitServiceManager","okhttp------msg : "+message);
            }
        });
        //设置 Debug Log 模式
        loggingInterceptor.setLevel(level);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置 token 拦截器
        builder.addInterceptor(new TokenInterceptor());
        // 添加拦截器
        builder.addInterceptor(loggingInterceptor);
        // 添加重新登录拦截器
        builder.addInterceptor(new ReLoginInterceptor());

        return builder.build();

    }

    /**
     * 根据服务类Class获取相应服务类的实例
     *
     * @param clazz 服务类的Class
     * @param <T>   服务类的泛型
     * @return 返回该服务类的实例
     */
    public <T> T createService(final Class<T> clazz) {
        return retrofit.create(clazz);
    }
}
