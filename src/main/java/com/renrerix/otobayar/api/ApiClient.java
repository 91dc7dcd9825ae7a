/*
 * Builds one shared Retrofit instance on first use and returns that same instance on every later
 * call. The base URL comes from the otobayar.base_url system property, or from a default when the
 * property is not set.
 */
package com.renrerix.otobayar.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

   public static final String BASE_URL = System.getProperty("otobayar.base_url", "https://pay.example/");

   public static Retrofit retrofit = null;

    public static Retrofit getClient(){
        if(retrofit == null){

           OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            okHttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
            okHttpBuilder.readTimeout(30,TimeUnit.SECONDS);

            Retrofit.Builder builder = new Retrofit.Builder();
               // Retrofit rejects a base URL that does not end in a slash, and it resolves
               // relative paths such as api/v1/profile under this URL.
               builder.baseUrl(BASE_URL);
               builder.client(okHttpBuilder.build());
               builder.addConverterFactory(GsonConverterFactory.create());

            retrofit = builder.build();
     
        }     
        return retrofit;

    }

}
