/*
 * Gives the app one RxJava Observable wrapper per server endpoint, all backed by a single HttpApi
 * service created when the object initializes. Most wrappers add session values from AppConfig,
 * such as api_token, language, deviceno or phone, to the HttpApi call. Every wrapper then composes
 * the scheduler transformer and after it the result transformer, so the call is subscribed on the
 * io scheduler, delivered on the main thread and unwrapped from HttpResponse. A non-success status
 * reaches the subscriber as an HttpException. AppConfig values are read when a wrapper is called,
 * so an Observable built earlier keeps the values of that moment.
 */
package com.calvonex.smart.m.http

import com.calvonex.basic.http.BaseRetrofit
import com.calvonex.basic.http.HttpBadRequestInterceptor
import com.calvonex.basic.http.HttpHeaderInterceptor
import com.calvonex.basic.http.HttpParameterInterceptor
import com.calvonex.basic.http.HttpResponse
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.bean.MyCommentModel
import com.calvonex.smart.bean.MyLikeAndCollectionModel
import com.calvonex.smart.m.bean.ContactsBean

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import org.jetbrains.anko.AnkoLogger

/**
 * HTTP 请求管理类
 */
object HttpHelper : BaseRetrofit(), AnkoLogger {

    /**
     * http api 服务接口
     */
    private val httpApi: HttpApi

    /**
     * Runs once, when the object is first initialized, so every wrapper below shares this one
     * service instance.
     */
    init {
        // All relative HttpApi paths resolve against this base URL; Retrofit rejects a base URL
        // whose path does not end in a slash.
        httpApi = getApiService(
            "https://test.server.example/api/",
            HttpApi::class.java
        )
    }

    /**
     * OkHttp runs application interceptors in the order they are added: the request meets logging
     * first, then the header, parameter and bad-request interceptors, and the response travels
     * back in reverse order.
     */
    override fun initOkHttp(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // Request/response bodies carry passwords and tokens, so they are not logged
        val logging = HttpLoggingInterceptor(LoggingLogger)
        // With Level.NONE nothing reaches LoggingLogger; if the level is raised, requests would be
        // logged before the later interceptors have run on them, because logging sits first in the
        // chain.
        logging.level = HttpLoggingInterceptor.Level.NONE
        builder.addInterceptor(logging)

        // A single Accept header asking the server for JSON is handed to HttpHeaderInterceptor.
        val headers = HashMap<String, String>()
        headers["Accept"] = "application/json"
        builder.addInterceptor(HttpHeaderInterceptor(headers))
        val params = HashMap<String, String>()
        params["p"] = "a"
        builder.addInterceptor(HttpParameterInterceptor(params))
        // The "1" given here is the same string HttpResultMapper treats as the success status.
        builder.addInterceptor(HttpBadRequestInterceptor("1"))
        return builder.build()
    }

    /**
     * Casts the single RxSchedulerTransformer object to any element type; this works because
     * subscribeOn and observeOn never touch the items, and type erasure means no check runs at the
     * cast.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> rxSchedulerHelper(): ObservableTransformer<T, T> =
        RxSchedulerTransformer as ObservableTransformer<T, T>

    /**
     * Lets each wrapper's Observable take the payload type declared by HttpApi; HttpResultMapper
     * returns Any?, so a payload that does not match T fails with ClassCastException where the
     * subscriber uses it, not inside this transformer.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> handleResult(): ObservableTransformer<HttpResponse<T>, T> =
        HandleResultTransformer as ObservableTransformer<HttpResponse<T>, T>

    /**
     * As in every wrapper here, the scheduler transformer is composed before handleResult, so the
     * status check in HttpResultMapper runs on the main thread after observeOn and its
     * HttpException reaches onError there.
     */
    fun reqDeviceNo() =
        httpApi.reqDeviceNo().compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * Sends the two ids as given; no AppConfig value is added.
     */
    fun bindPush(user_number: String, client_id: String) =
        httpApi.bindPush(user_number, client_id).compose(rxSchedulerHelper()).compose(handleResult())


    fun reqVCode(phoneOremail: String, type: Int) =
        httpApi.reqVCode(phoneOremail, type).compose(rxSchedulerHelper()).compose(handleResult())

    fun verifyCode(phoneOremail: String, smscode: String) =
        httpApi.verifyCode(phoneOremail, smscode).compose(rxSchedulerHelper()).compose(handleResult())

    fun register(username: String, password: String, smscode: String) =
        httpApi.register(username, password, smscode).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * Adds AppConfig.deviceno to the credentials, read at the moment this method is called.
     */
    fun login(username: String, password: String) =
        httpApi.login(username, password, AppConfig.deviceno).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * This four-string overload resolves to a different HttpApi.login and, unlike the two-string
     * login, sends no device number.
     */
    fun login(openId: String, from: String, nickname: String, avatar: String) =
        httpApi.login(openId, from, nickname, avatar).compose(rxSchedulerHelper()).compose(handleResult())

    fun bind(phone: String, password: String, openId: String, from: String, nickname: String, avatar: String) =
        httpApi.bind(phone, password, openId, from, nickname, avatar).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * The token is captured from AppConfig when this method runs, as in every token-carrying
     * wrapper, so resubscribing the returned Observable after a new login still sends the old
     * token.
     */
    fun reqUserInfo() =
        httpApi.reqUserInfo(AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    fun checkNewMessage() =
        httpApi.checkNewMessage(AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    fun modifyPassword(username: String, password: String, password_confirmation: String, password_old: String) =
        httpApi.modifyPassword(username, password, password_confirmation, password_old).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * The caller builds the RequestBody, including its media type; this wrapper only adds the
     * token.
     */
    fun modifyAvatar(avatar: RequestBody) =
        httpApi.modifyAvatar(AppConfig.api_token, avatar).compose(rxSchedulerHelper()).compose(handleResult())

    fun uploadFeedBackImg(img: RequestBody) =
        httpApi.uploadFeedBackImg(AppConfig.api_token, AppConfig.language, img).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * The img array is forwarded as given, with token and language from AppConfig placed before
     * content and phone.
     */
    fun sendFeedBack(content: String, phone: String, img: Array<String>) =
        httpApi.sendFeedBack(AppConfig.api_token, AppConfig.language, content, phone, img).compose(rxSchedulerHelper()).compose(handleResult())

    fun modifyNickname(nickname: String) =
        httpApi.modifyNickname(AppConfig.api_token, nickname).compose(rxSchedulerHelper()).compose(handleResult())

    fun modifySex(sex: Int) =
        httpApi.modifySex(AppConfig.api_token, sex).compose(rxSchedulerHelper()).compose(handleResult())

    fun modifyBirthday(birthday: String) =
        httpApi.modifyBirthday(AppConfig.api_token, birthday).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * cate_id 0 selects reqCLExhibit, which takes no category; any other value, for example 3,
     * goes to reqCLOther with 3 passed through, while type_id, skip and take go to both. The
     * declared return type makes both branches yield the same list type.
     */
    fun reqCL(cate_id: Int, type_id: Int, skip: Int, take: Int): Observable<List<MyLikeAndCollectionModel>> {
        if (cate_id == 0) {
            return httpApi.reqCLExhibit(AppConfig.api_token, AppConfig.language, type_id, skip, take).compose(rxSchedulerHelper()).compose(handleResult())
        } else {
            return httpApi.reqCLOther(AppConfig.api_token, AppConfig.language, cate_id, type_id, skip, take).compose(rxSchedulerHelper()).compose(handleResult())
        }
    }

    fun reqMyActivityRecord(order_status: Int, skip: Int, take: Int) =
        httpApi.reqMyActivityRecord(AppConfig.api_token, 0, skip, take).compose(rxSchedulerHelper()).compose(handleResult())

    fun reqMyActivityOrderDetail(torder_id: Int) =
        httpApi.reqMyActivityOrderDetail(AppConfig.api_token, torder_id).compose(rxSchedulerHelper()).compose(handleResult())

    fun cancelMyActivityOrder(torder_id: Int) =
        httpApi.cancelMyActivityOrder(AppConfig.api_token, torder_id).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * The ids arrive as one string already formatted by the caller; nothing here splits or joins
     * them.
     */
    fun cancelActivityOrderArrays(titem_ids: String) =
        httpApi.cancelActivityOrderArrays(AppConfig.api_token, titem_ids).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * Branches like reqCL: cate_id 0 calls reqCommentExhibit with no category and any other id
     * calls reqCommentOther with that id, but there is no type filter.
     */
    fun reqComment(cate_id: Int, skip: Int, take: Int) : Observable<List<MyCommentModel>>{
        if (cate_id == 0) {
            return httpApi.reqCommentExhibit(AppConfig.api_token, AppConfig.language, skip, take).compose(rxSchedulerHelper()).compose(handleResult())
        } else {
            return httpApi.reqCommentOther(AppConfig.api_token, AppConfig.language, cate_id, skip, take).compose(rxSchedulerHelper()).compose(handleResult())
        }
    }

    fun reqRecord(skip: Int, take: Int) =
        httpApi.reqRecord(AppConfig.api_token, AppConfig.language, skip, take).compose(rxSchedulerHelper()).compose(handleResult())


    fun modifyAddress(province:String,city:String) =
        httpApi.modifyAddress(AppConfig.api_token, province, city).compose(rxSchedulerHelper()).compose(handleResult())

    fun questionnaireList() =
        httpApi.questionnaireList(AppConfig.language).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * The second argument is fixed at 0, so callers cannot vary it.
     */
    fun reqMapInfo() =
        httpApi.reqMapInfo(AppConfig.language, 0).compose(rxSchedulerHelper()).compose(handleResult())

    fun reqExhibitions(floor: Int) =
        httpApi.reqExhibitions(AppConfig.language, floor).compose(rxSchedulerHelper()).compose(handleResult())

    fun reqExhibitsExhibitionId(id: Int) =
        httpApi.reqExhibitsExhibitionId(AppConfig.language, id).compose(rxSchedulerHelper()).compose(handleResult())

    fun reqExhibitsMapId(id: Int) =
        httpApi.reqExhibitsMapId(AppConfig.language, id).compose(rxSchedulerHelper()).compose(handleResult())

    fun reqRouteTypesMapId(id: Int) =
        httpApi.reqRouteTypesMapId(AppConfig.language, id).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * Unlike the neighbouring map lookups, no language is sent with this request.
     */
    fun reqFacilitiesMapId(mapId: Int) =
        httpApi.reqFacilitiesMapId(mapId).compose(rxSchedulerHelper()).compose(handleResult())

    fun reqCollection() =
        httpApi.reqCollection(AppConfig.api_token, AppConfig.language).compose(rxSchedulerHelper()).compose(handleResult())

    fun logout() =
        httpApi.logout(AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * HttpApi.suggestion takes phoneEmail before content, the reverse of this method's parameter
     * order, so both must be kept in step when either signature changes.
     */
    fun suggestion(content: String, phoneEmail: String) =
        httpApi.suggestion(AppConfig.api_token, phoneEmail, content).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * bleNo is an Int here but a String in reqExhibitByBleNo, matching each HttpApi signature.
     */
    fun reqMapIdByBleNo(bleNo: Int) =
        httpApi.reqMapIdByBleNo(bleNo, AppConfig.language).compose(rxSchedulerHelper()).compose(handleResult())

    fun reqExhibitByBleNo(bleNo: String) =
        httpApi.reqExhibitByBleNo(bleNo, AppConfig.language, 0).compose(rxSchedulerHelper()).compose(handleResult())

    fun search(keyword: String) =
        httpApi.search(keyword, AppConfig.language).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * The two trailing numbers are constants, as in exhibitHot and reqSysMsg, so every call sends
     * the same values.
     */
    fun searchZX(keyword: String) =
        httpApi.searchZX(keyword, 0, 200).compose(rxSchedulerHelper()).compose(handleResult())

    fun hotTagsZX() =
        httpApi.hotTagsZX().compose(rxSchedulerHelper()).compose(handleResult())

    fun exhibitHot() =
        httpApi.exhibitHot(AppConfig.language, 0, 10).compose(rxSchedulerHelper()).compose(handleResult())

    fun reqSysMsg() =
        httpApi.reqSysMsg(AppConfig.api_token, 0, 10000).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * Every argument except bleNo comes from AppConfig at call time, including the device number
     * also sent by the two-string login.
     */
    fun uploadPosition(bleNo: Int) =
        httpApi.uploadPosition(AppConfig.deviceno, AppConfig.language, bleNo, AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    fun exhibitInfo(exhibit_id: Int) =
        httpApi.exhibitInfo(AppConfig.language, exhibit_id, AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    fun visitExhibit(exhibit_id: Int) =
        httpApi.visitExhibit(exhibit_id, AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    fun detailDoLike(exhibit_id: Int, type: Int) =
        httpApi.detailDoLike(exhibit_id, type, AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    fun getNewsList(cate_id: Int, skip: Int, take: Int) =
        httpApi.getNewsList(cate_id, skip, take, AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    fun getNewsDetail(article_id: Int) =
        httpApi.getNewsDetail(article_id, AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    fun doArLike(article_id: Int, cate_id: Int, type: Int) =
        httpApi.doArLike(article_id, cate_id, type, AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * Only the article and category vary; the two numbers between them and the token are fixed.
     */
    fun arCommentList(article_id: Int, cate_id: Int) =
        httpApi.arCommentList(article_id, cate_id, 0, 200, AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    fun arComment(article_id: Int, cate_id: Int, content: String) =
        httpApi.arComment(article_id, cate_id, AppConfig.api_token, content).compose(rxSchedulerHelper()).compose(handleResult())

    fun getActiveList(cate_id: Int, skip: Int, take: Int, status: Int) =
        httpApi.getActiveList(cate_id, skip, take, status).compose(rxSchedulerHelper()).compose(handleResult())

    fun getMovieList(cate_id: Int, skip: Int, take: Int) =
        httpApi.getMovieList(cate_id, skip, take).compose(rxSchedulerHelper()).compose(handleResult())

    fun getMovieDetail(article_id: Int) =
        httpApi.getMovieDetail(article_id, AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    fun getHomeList() =
        httpApi.getHomeList().compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * The leading 0 and the 2 after exhibit_id are fixed; commentList sends the same 2 in that
     * position.
     */
    fun exhibitComment(exhibit_id: Int, comment: String) =
        httpApi.exhibitComment(0, exhibit_id, 2, AppConfig.api_token, comment).compose(rxSchedulerHelper()).compose(handleResult())

    fun commentList(exhibit_id: Int) =
        httpApi.commentList(exhibit_id, 2, 0, 200, AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    fun questionList() =
        httpApi.questionList(1).compose(rxSchedulerHelper()).compose(handleResult())

    fun getLearnList() =
        httpApi.getLearnList(AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    //学习单
    fun uploadNoteImg(img: RequestBody,type:Int) =
        httpApi.uploadNoteImg(AppConfig.api_token, type, img).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * Same argument order as uploadNoteImg, token then type then the body, but calls
     * HttpApi.uploadNoteMP4.
     */
    fun uploadNoteMp4(img: RequestBody,type:Int) =
        httpApi.uploadNoteMP4(AppConfig.api_token, type, img).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * Named notePush here but calls HttpApi.notePublish, sending default_img as a string rather
     * than an upload body.
     */
    fun notePush(title: String, default_img: String, content: String) =
        httpApi.notePublish(AppConfig.api_token, title, default_img, content).compose(rxSchedulerHelper()).compose(handleResult())

    fun getNoteList() =
        httpApi.getNoteList(AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    fun getNoteDetail(id: Int) =
        httpApi.getNoteDetail(AppConfig.api_token, id).compose(rxSchedulerHelper()).compose(handleResult())

    //智能笔相关
    fun loadSmartPenRecords(card_id: String)=
            httpApi.loadSmartPenRecords(card_id).compose(rxSchedulerHelper()).compose(handleResult())


    /**
     * Sends no token or language, unlike most wrappers here.
     */
    fun bindDevice(deviceId:String,clientId:String,model:String) =
            httpApi.bindDevice(deviceId,clientId,model).compose(rxSchedulerHelper()).compose(handleResult())

    //活动相关
    fun getActivityList(page: Int, limit: Int) =
            httpApi.getActivityList(AppConfig.api_token,page,limit).compose(rxSchedulerHelper()).compose(handleResult())

    fun getActivityDetails(active_id:Int)=
            httpApi.getActivityDetails(AppConfig.api_token,active_id).compose(rxSchedulerHelper()).compose(handleResult())

    fun getTimeList(active_id:Int)=
            httpApi.getTimeList(AppConfig.api_token,active_id).compose(rxSchedulerHelper()).compose(handleResult())

    fun getContactsList()=
            httpApi.getContactsList(AppConfig.api_token).compose(rxSchedulerHelper()).compose(handleResult())

    //报名相关
    fun addOrChange(contactsBean: ContactsBean) =
            httpApi.addOrChange(AppConfig.api_token,contactsBean.id,contactsBean.name,contactsBean.is_children,contactsBean.card_type_id,contactsBean.card_num)
                    .compose(rxSchedulerHelper()).compose(handleResult())

    fun deleteContacts(top_id:Int)=
            httpApi.deleteContacts(AppConfig.api_token,top_id).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * The six lists are forwarded unchanged, with AppConfig.phone inserted after active_time_id;
     * nothing here checks their sizes against each other.
     */
    fun sendWriteInfo(active_id: Int,
                      active_time_id: Int,
                      toi_username: MutableList<String>,
                      toi_cardtype_id: MutableList<String>,
                      toi_card_num: MutableList<String>,
                      children_username: MutableList<String>,
                      children_cardtype_id: MutableList<String>,
                      children_card_num: MutableList<String>) =
            httpApi.sendWriteInfo(AppConfig.api_token,
                    active_id,
                    active_time_id,
                    AppConfig.phone,
                    toi_username,
                    toi_cardtype_id,
                    toi_card_num,
                    children_username,
                    children_cardtype_id,
                    children_card_num).compose(rxSchedulerHelper()).compose(handleResult())

    /**
     * Takes no token or language; like every wrapper, a status other than "1" reaches the
     * subscriber as HttpException.
     */
    fun reqCPSConfig() =
            httpApi.reqCPSConfig().compose(rxSchedulerHelper()).compose(handleResult())




}
