/*
 * Builds the OkHttpClient behind Retrofit, with full request and response logging, an interceptor
 * that adds a token header to each request, retry on connection failure and 15-second timeouts.
 */
package com.telvorix.lbt.network;

import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.live.common.log.LiveLogger;
import com.telvorix.lbt.util.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory {
    /**
     * Overwritten on each createClient call, so it holds only the most recent client.
     */
    private static OkHttpClient client;

    public static OkHttpClient createClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.error("retrofitBack = " + message);
            }
        });
        // BODY level logs headers and bodies, all through Logger.error.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Interceptors run in the order added, so logging sees each request before
        // TokenInterceptor adds the token header.
        client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(new TokenInterceptor())
                .retryOnConnectionFailure(true)  //失败重试
                .readTimeout(15, TimeUnit.SECONDS) // 设置读取超时时间
                .connectTimeout(15, TimeUnit.SECONDS) // 设置连接超时时间
                .writeTimeout(15, TimeUnit.SECONDS) // 设置写入超时时间
                .build();
        return client;
    }

    public static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The static values are read on every request, so changes apply at once. With schoolId
            // 12 and groupid 3 the header reads sys_token=<token>&sys_id=12_3_1.
            request = request.newBuilder().addHeader("token", "sys_token=" + MainApplication.token
                    + "&sys_id=" + MainApplication.schoolId + "_" + MainApplication.groupid + "_1").build();
            // The logged copy masks the token.
            LiveLogger.log("token", "token:  sys_token=***"
                    + "&sys_id=" + MainApplication.schoolId + "_" + MainApplication.groupid + "_1");
            return chain.proceed(request);
        }
    }

}
