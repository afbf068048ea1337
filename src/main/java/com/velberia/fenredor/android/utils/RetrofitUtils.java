/*
 * Builds Retrofit instances that adapt calls to RxJava 3 types and convert responses through the
 * project's ResponseConverterFactory.
 */
package com.velberia.fenredor.android.utils;

import com.velberia.fenredor.android.network.base.ResponseConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

public class RetrofitUtils {

  public Retrofit getRetrofit(String baseUrl) {
    // Each call creates a fresh client through HttpUtils, so the client is not shared between
    // instances built this way.
    return getRetrofit(new HttpUtils().getHttpClient(), baseUrl);
  }

  public Retrofit getRetrofit(OkHttpClient client, String baseUrl) {
    return new Retrofit.Builder()
        .client(client)
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .addConverterFactory(ResponseConverterFactory.create())
        .baseUrl(baseUrl)
        .build();
  }
}
