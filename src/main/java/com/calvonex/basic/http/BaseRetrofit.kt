package com.calvonex.basic.http

import com.calvonex.basic.tool.ServerSetting
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the HTTP helpers: a subclass supplies the OkHttp client, this builds the Retrofit services
 * (Gson bodies, RxJava2 Observables).
 */
abstract class BaseRetrofit {

    /**
     * Called once per getApiService. ServerSetting is added after this client's interceptors, so
     * they see the original URL before the host is rewritten.
     */
    abstract fun initOkHttp(): OkHttpClient

    /**
     * 创建 [clz] 的服务接口，请求相对 [baseUrl]
     */
    fun <T> getApiService(baseUrl: String, clz: Class<T>): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(initOkHttp().newBuilder().addInterceptor(ServerSetting).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(clz)
}
