/*
 * Builds Retrofit instances on the DEBUG_URL base address and wraps plain strings as text request
 * bodies.
 */
package com.telvorix.lbt.network;

import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.Retrofit;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.telvorix.lbt.common.Constants;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    private static Retrofit retrofit;

    public static Retrofit getRetrofit(){
        OkHttpClient client = HttpClientFactory.createClient();
        // Each call makes a new client and instance. Scalars is added before Gson, so String and
        // primitive types are converted as plain text and all other types go to Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.DEBUG_URL)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }


    public static RequestBody createTextBody(String str){
        // The text/plain type sends the string as is.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), str);
        return requestBody;
    }

}
