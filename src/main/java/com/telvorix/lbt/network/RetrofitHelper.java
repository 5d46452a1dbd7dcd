package com.telvorix.lbt.network;

import b.a.b.c;
import b.m;

import com.b.a.a.a.g;
import com.telvorix.lbt.common.Constants;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class RetrofitHelper {
    private static m retrofit;

    /**
     * Builds a new retrofit instance and a new OkHttpClient on every call, against
     * Constants.DEBUG_URL.
     */
    public static m getRetrofit(){
        OkHttpClient client = HttpClientFactory.createClient();
        retrofit = new m.a_2()
                .a(Constants.DEBUG_URL)
                .a(client)
                .a(c.a())
                .a(g.a())
                .a(b.a.a.a_2.a())
                .a();
        return retrofit;
    }


    public static RequestBody createTextBody(String str){
        // Wraps a plain string as a text/plain request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), str);
        return requestBody;
    }

}
