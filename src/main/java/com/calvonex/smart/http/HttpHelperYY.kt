/*
 * Wraps the HttpApi endpoints for the YY calls as RxJava Observables that subscribe on the IO
 * scheduler, deliver on the Android main thread and unwrap the HttpResponse envelope into its
 * data. Every public method takes the same path: call httpApi, compose rxSchedulerHelper, then
 * compose handleResult. Results and errors therefore both reach subscribers on the main thread.
 * initOkHttp overrides BaseRetrofit's client setup with a chain of logging, header, parameter and
 * bad-request interceptors.
 */
package com.calvonex.smart.http

import android.util.Log

import com.calvonex.basic.http.BaseRetrofit
import com.calvonex.basic.http.HttpBadRequestInterceptor
import com.calvonex.basic.http.HttpException
import com.calvonex.basic.http.HttpHeaderInterceptor
import com.calvonex.basic.http.HttpParameterInterceptor
import com.calvonex.basic.http.HttpResponse
import com.calvonex.smart.m.bean.OrderDetailsBean
import com.calvonex.smart.m.bean.YYBack
import com.calvonex.smart.m.bean.YYInfo
import com.calvonex.smart.m.bean.YYOrderBean
import com.calvonex.smart.m.bean.YYType
import com.calvonex.smart.m.http.HttpApi
import com.calvonex.smart.m.http.HttpHelper

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.jetbrains.anko.AnkoLogger

object HttpHelperYY : BaseRetrofit(),AnkoLogger {
    /**
     * The service comes from HttpHelper.getApiService with a fixed base URL. It is created once,
     * when the object is first accessed.
     */
    private val httpApi = HttpHelper.getApiService("https://192.168.10.158:8306/api/", HttpApi::class.java)


    /**
     * Interceptors run in the order they are added. The BODY-level logger writes to Log.i with the
     * tag HttpManager, so it sees requests before the header, parameter and bad-request
     * interceptors handle them, and sees responses after they do.
     */
    override fun initOkHttp(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val level = HttpLoggingInterceptor.Level.BODY
        val interceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> Log.i("HttpManager", message) })
        interceptor.level = level
        builder.addInterceptor(interceptor)
        val headers = HashMap<String, String>()
        headers["Accept"] = "application/json"
        builder.addInterceptor(HttpHeaderInterceptor(headers))
        val params = HashMap<String, String>()
        params["p"] = "a"
        builder.addInterceptor(HttpParameterInterceptor(params))
        builder.addInterceptor(HttpBadRequestInterceptor("1"))
        return builder.build()
    }

    /**
     * Because handleResult is composed after this, its status check runs on the main thread,
     * downstream of observeOn.
     */
    private fun <T> rxSchedulerHelper(): ObservableTransformer<T, T> {
        return ObservableTransformer { observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
    }

    /**
     * Any status other than the string "1" becomes an HttpException carrying the status and msg. A
     * status of "1" with null data fails the stream with a NullPointerException from the !!
     * assertion.
     */
    private fun <T> handleResult(): ObservableTransformer<HttpResponse<T>, T> {
        return ObservableTransformer { httpResponseObservable ->
            httpResponseObservable.map{
                if (it.status != "1") throw HttpException(it.status, it.msg)
                it.data!!
            }
        }
    }

    fun getCalendar(): Observable<YYInfo> {
        return httpApi.getCalendar("a")
            .compose(rxSchedulerHelper())
            .compose(handleResult())
    }

    fun getType(): Observable<YYType> {
        return httpApi.getType("a")
            .compose(rxSchedulerHelper())
            .compose(handleResult())
    }

    fun sendYY(gd_tp_id:Int, yy_type_id: Int, go_teamname:String,go_username:String,
               go_cardtype_id:Int, go_card_num:String,contact_phone:String,
               people_num:Int,language_id:Int,guide_num:Int): Observable<YYBack> {
        return httpApi.sendYY(gd_tp_id, yy_type_id, go_teamname, go_username,
            go_cardtype_id, go_card_num, contact_phone, people_num, language_id, guide_num)
            .compose(rxSchedulerHelper())
            .compose(handleResult())
    }

    fun getYYList(contact_phone: String, go_card_num: String): Observable<YYOrderBean> {
        return httpApi.getYYList(contact_phone, go_card_num, 0, 2000)
            .compose(rxSchedulerHelper())
            .compose(handleResult())
    }

    /**
     * cancelYY and commentYY return Observable<Any>, but they still need non-null data, because
     * handleResult applies !! to every response.
     */
    fun cancelYY(gorder_id: Int): Observable<Any> {
        return httpApi.cancelYY(gorder_id)
            .compose(rxSchedulerHelper())
            .compose(handleResult())
    }

    fun commentYY(
        taskid: Int,
        star:Int,
        content:String): Observable<Any> {
        return httpApi.commentYY(taskid,star,content)
            .compose(rxSchedulerHelper())
            .compose(handleResult())
    }

    fun getYYDetails(gorder_id: Int): Observable<OrderDetailsBean> {
        return httpApi.getYYDetails(gorder_id)
            .compose(rxSchedulerHelper())
            .compose(handleResult())
    }

}
