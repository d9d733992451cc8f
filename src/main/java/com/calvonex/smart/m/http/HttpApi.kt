/*
 * Declares the app's HTTP endpoints as a Retrofit interface: calling a method only builds an
 * RxJava Observable, which sends the request when subscribed and emits the body parsed into
 * HttpResponse of the listed type. Relative paths resolve against the Retrofit base URL, but
 * Retrofit uses the two full URLs as given. Logged-in calls send api_token as a normal query or
 * form field, not as a header. Fields named with [] send one entry per element, and each
 * @Multipart part name embeds a filename so the server receives a file part.
 */
package com.calvonex.smart.m.http

import com.calvonex.basic.http.HttpResponse
import com.calvonex.smart.bean.ActiveBean
import com.calvonex.smart.bean.CommentEX
import com.calvonex.smart.bean.CommentZXModel
import com.calvonex.smart.bean.HotZX
import com.calvonex.smart.bean.LearningSheetBean
import com.calvonex.smart.bean.ModuleDiscoverBean
import com.calvonex.smart.bean.MovieDetailBean
import com.calvonex.smart.bean.MovieListBean
import com.calvonex.smart.bean.MyCommentModel
import com.calvonex.smart.bean.MyLikeAndCollectionModel
import com.calvonex.smart.bean.MyRecordModel
import com.calvonex.smart.bean.NewsBean
import com.calvonex.smart.bean.NewsDetailBean
import com.calvonex.smart.bean.NoteDetailBean
import com.calvonex.smart.bean.NoteListBean
import com.calvonex.smart.bean.Question
import com.calvonex.smart.bean.SearchZX
import com.calvonex.smart.m.bean.ActivityBean
import com.calvonex.smart.m.bean.ActivityDetailsBean
import com.calvonex.smart.m.bean.ConfigBean
import com.calvonex.smart.m.bean.ContactsBean
import com.calvonex.smart.m.bean.Exhibit
import com.calvonex.smart.m.bean.ExhibitDetail
import com.calvonex.smart.m.bean.ExhibitPOI
import com.calvonex.smart.m.bean.ExhibitSearch
import com.calvonex.smart.m.bean.ExhibitionHolder
import com.calvonex.smart.m.bean.FacilityPOI
import com.calvonex.smart.m.bean.MapInfo
import com.calvonex.smart.m.bean.MyActivityCancelResponse
import com.calvonex.smart.m.bean.MyActivityOrderDetail
import com.calvonex.smart.m.bean.MyActivityOrderParent
import com.calvonex.smart.m.bean.MyCollectBean
import com.calvonex.smart.m.bean.MyMsgList
import com.calvonex.smart.m.bean.MyTicketBean
import com.calvonex.smart.m.bean.OrderDetailsBean
import com.calvonex.smart.m.bean.QuestionnaireBean
import com.calvonex.smart.m.bean.RouteType
import com.calvonex.smart.m.bean.SPRecordRespParent
import com.calvonex.smart.m.bean.TimeBean
import com.calvonex.smart.m.bean.TraceResp
import com.calvonex.smart.m.bean.UserBean
import com.calvonex.smart.m.bean.UserDetailBean
import com.calvonex.smart.m.bean.WriteSuccess
import com.calvonex.smart.m.bean.YYBack
import com.calvonex.smart.m.bean.YYInfo
import com.calvonex.smart.m.bean.YYOrderBean
import com.calvonex.smart.m.bean.YYType
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * api路由
 */
interface HttpApi {

    /**
     * 请求设备号
     */
    @GET("request_deviceno")
    fun reqDeviceNo(): Observable<HttpResponse<String>>

    /**
     * 绑定推送
     */
    @FormUrlEncoded
    @POST("bind_deviceno")
    fun bindPush(@Field("device_id") device_id: String, @Field("client_id") client_id: String)
            : Observable<HttpResponse<List<Any>>>

    /**
     * 绑定设备
     */
    @FormUrlEncoded
    @POST("http://192.168.10.158:18915/api/gateway/bind")
    fun bindDevice(@Field("unique_deviceno") unique_deviceno: String,
                   @Field("client_id") client_id: String,
                   @Field("phone_model") phone_model: String)
            : Observable<HttpResponse<Any>>

    /**
     * 上报定位点 位置
     */
    @FormUrlEncoded
    @POST("positions")
    fun uploadPosition(@Field("deviceno") deviceno: String,
                       @Field("language") language: Int,
                       @Field("auto_num") auto_num: Int,
                       @Field("api_token") api_token: String)
            : Observable<HttpResponse<Any>>

    /**
     * 请求地图信息
     */
    @GET("map_list")
    fun reqMapInfo(@Query("language") language: Int,
                   @Query("floor_id") floor_id: Int)
            : Observable<HttpResponse<List<MapInfo>>>

    /**
     * 跟据蓝牙号获取地图id
     */
    @GET("get_map_id_by_autonum")
    fun reqMapIdByBleNo(@Query("autonum") autonum: Int,
                        @Query("language") language: Int)
            : Observable<HttpResponse<MapInfo>>

    /**
     * 跟据蓝牙号获取展品
     */
    @GET("map_near_exhibit")
    fun reqExhibitByBleNo(@Query("autonum_str") autonum_str: String,
                          @Query("language") language: Int,
                          @Query("exhibit_id") exhibit_id: Int)
            : Observable<HttpResponse<List<Exhibit>>>

    /**
     * 跟据区域获取展览列表
     */
    @GET("exhibition_list")
    fun reqExhibitions(@Query("language") language: Int,
                       @Query("floor_id") floor_id: Int)
            : Observable<HttpResponse<ExhibitionHolder>>

    /**
     * 跟据展览id获取展品列表
     */
    @GET("exhibit_list")
    fun reqExhibitsExhibitionId(@Query("language") language: Int,
                                @Query("exhibition_id") exhibition_id: Int,
                                @Query("skip") skip: Int = 0,
                                @Query("take") take: Int = 1000)
            : Observable<HttpResponse<List<Exhibit>>>

    /**
     * 跟据地图id 获取展品列表信息
     */
    @GET("map_exhibit")
    fun reqExhibitsMapId(@Query("language") language: Int,
                         @Query("map_id") map_id: Int,
                         @Query("is_app") is_app: Int = 1)
            : Observable<HttpResponse<List<ExhibitPOI>>>

    /**
     * 跟据地图id 获取设施列表信息
     */
    @GET("map_service_point")
    fun reqFacilitiesMapId(@Query("map_id") map_id: Int)
            : Observable<HttpResponse<List<FacilityPOI>>>

    /**
     * 跟据语言、区域 获取路线信息
     */
    @GET("road_detail_floor")
    fun reqRouteTypesMapId(@Query("language") language: Int,
                           @Query("floor_id") floor_id: Int)
            : Observable<HttpResponse<List<RouteType>>>

    /**
     * 我的收藏
     */
    @GET("users/my_collects")
    fun reqCollection(@Query("api_token") api_token: String,
                      @Query("language") language: Int)
            : Observable<HttpResponse<List<MyCollectBean>>>

    /**
     * 我的足迹
     */
    @GET("users/my_looked")
    fun reqTraceData(@Query("api_token") api_token: String,
                     @Query("language") language: Int)
            : Observable<HttpResponse<List<TraceResp>>>

    /**
     * 获取学习内容地址
     */
    @GET("get_learn_content_url")
    fun reqQwzsUrl(@Query("api_token") api_token: String)
            : Observable<HttpResponse<String>>

    /**
     * 上报展品浏览
     */
    @GET("visit_exhibit")
    fun visitExhibit(@Query("exhibit_id") exhibit_id: Int,
                     @Query("api_token") api_token: String)
            : Observable<HttpResponse<Any>>

    /**
     * 请求聪明笔的数据
     */
    @GET("touchuser/get_visit_exhibits_by_cards")
    fun loadSmartPenRecords(@Query("card_id") card_id: String)
            : Observable<HttpResponse<List<SPRecordRespParent>>>

    /**
     * 请求聪明笔配置
     */
    @GET("http://192.168.10.158:18915/api/sconfig")
    fun reqCPSConfig()
            : Observable<HttpResponse<ConfigBean>>

    //获取预约配置
    @GET("guide/detail")
    fun getType(@Query("p")p:String)
            : Observable<HttpResponse<YYType>>


    //获取预约的时间
    @GET("guide/calendar")
    fun getCalendar(@Query("p")p:String)
            : Observable<HttpResponse<YYInfo>>





    //提交预约
    @FormUrlEncoded
    @POST("guideorder")
    fun sendYY(@Field("gd_tp_id")gd_tp_id:Int,
               @Field("yy_type_id")yy_type_id:Int,
               @Field("go_teamname")go_teamname:String,
               @Field("go_username")go_username:String,
               @Field("go_cardtype_id")go_cardtype_id:Int,
               @Field("go_card_num")go_card_num:String,
               @Field("contact_phone")contact_phone:String,
               @Field("people_num")people_num:Int,
               @Field("language_id")language_id:Int,
               @Field("guide_num")guide_num:Int)
            :Observable<HttpResponse<YYBack>>



    //预约列表
    @GET("order_list")
    fun getYYList( @Query("contact_phone")contact_phone:String,
                    @Query("go_card_num")go_card_num:String,
                    @Query("offset")offset:Int,
                    @Query("limit")limit:Int)
    :Observable<HttpResponse<YYOrderBean>>



    //取消预约
    @GET("guideorder/cancel")
    fun cancelYY(@Query("gorder_id")gorder_id:Int)
    :Observable<HttpResponse<Any>>



    //预约详情
    @GET("order_detail")
    fun getYYDetails(@Query("gorder_id")gorder_id:Int)
    :Observable<HttpResponse<OrderDetailsBean>>


    //预约评论
    @GET("task/comment")
    fun commentYY(@Query("taskid")taskid:Int,
                  @Query("star")star:Int,
                  @Query("content")content:String)
    :Observable<HttpResponse<Any>>




    //搜索
    @GET("exhibit_search")
    fun search(@Query("keyword") keyword: String,
               @Query("language") language: Int): Observable<HttpResponse<List<ExhibitSearch>>>

    /**
     * 问题列表
     */
    @GET("question/question_list")
    fun questionList(@Query("language") language: Int)
            : Observable<HttpResponse<List<Question>>>

    /**
     * 问卷调查详情
     */
    @GET("question/question_list")
    fun questionnaireList(@Query("language") language: Int)
            : Observable<HttpResponse<List<QuestionnaireBean>>>

    /**
     * 问题反馈
     */
    @FormUrlEncoded
    @POST("suggestion")
    fun suggestion(@Field("api_token") api_token: String,
                   @Field("phone_mail") phone_mail: String,
                   @Field("content") content: String)
            : Observable<HttpResponse<String>>

    /**
     * 提交意见反馈
     */
    @FormUrlEncoded
    @POST("feedback/feedback_save")
    fun sendFeedBack(@Field("api_token") api_token: String,
                     @Field("language") language: Int,
                     @Field("content") content: String,
                     @Field("phone") phone: String,
                     @Field("img[]") img: Array<String>)
            : Observable<HttpResponse<List<String>>>

    /**
     * 上传意见反馈中的图片
     */
    @Multipart
    @POST("feedback/feedback_img")
    fun uploadFeedBackImg(@Query("api_token") api_token: String,
                          @Query("language") language: Int,
                          @Part("feedback\"; filename=\"img.png") img: RequestBody)
            : Observable<HttpResponse<String>>

    /**
     * 搜索（我要搜索界面）
     */
    @GET("search")
    fun searchZX(@Query("keyword")keyword: String,
                 @Query("skip")skip:Int,
                 @Query("take")take:Int)
            : Observable<HttpResponse<List<SearchZX>>>

    /**
     * 首页列表
     */
    @GET("app_home_list")
    fun getHomeList(): Observable<HttpResponse<ModuleDiscoverBean>>

    /**
     * 获取最新资讯
     */
    @GET("news_list")
    fun getNewsList(@Query("cate_id")cate_id:Int,
                    @Query("skip")skip:Int,
                    @Query("take")take:Int,
                    @Query("api_token")api_token:String):Observable<HttpResponse<NewsBean>>

    /**
     * 最新资讯详情
     */
    @GET("article_detail")
    fun getNewsDetail(@Query("article_id") article_id:Int,
                      @Query("api_token")api_token:String):Observable<HttpResponse<NewsDetailBean>>

    /**
     * 热门标签
     */
    @GET("hot_tags")
    fun hotTagsZX():Observable<HttpResponse<List<HotZX>>>

    /**
     * 给新资讯 点 赞 / 踩
     */
    @GET("ar_do_like")
    fun doArLike(@Query("article_id")article_id:Int,
                 @Query("cate_id")cate_id:Int,
                 @Query("type_id")type:Int,
                 @Query("api_token")api_token:String):Observable<HttpResponse<Int>>


    /**
     * 给展品 点赞
     */
    @GET("do_like")
    fun detailDoLike(@Query("exhibit_id")exhibit_id:Int,
                 @Query("type")type:Int,
                 @Query("api_token")api_token:String):Observable<HttpResponse<Int>>

    /**
     * 给资讯写 评论
     */
    @FormUrlEncoded
    @POST("ar_comment")
    fun arComment(@Field("article_id")article_id:Int,
                  @Field("cate_id")cate_id:Int,
                  @Field("api_token")api_token:String,
                  @Field("content")content:String):Observable<HttpResponse<Int>>

    /**
     * 给展品写 评论
     */
    @FormUrlEncoded
    @POST("exhibit_comment")
    fun exhibitComment(@Field("exhibition_id")exhibition_id:Int,
                  @Field("exhibit_id")exhibit_id:Int,
                  @Field("type")type:Int,
                  @Field("api_token")api_token:String,
                       @Field("comment")comment:String):Observable<HttpResponse<Int>>

    /**
     * 给展品 评论分页
     */
    @GET("comment_list")
    fun commentList(@Query("ex_id")ex_id:Int,
                  @Query("type")type:Int,
                  @Query("skip")skip:Int,
                  @Query("take")take:Int,
                  @Query("api_token")api_token:String):Observable<HttpResponse<List<CommentEX>>>

    /**
     * 新资讯的 评论分页
     */
    @GET("ar_comment_list")
    fun arCommentList(@Query("article_id")article_id:Int,
                  @Query("cate_id")cate_id:Int,
                  @Query("skip")skip:Int,
                  @Query("take")take:Int,
                  @Query("api_token")api_token:String):Observable<HttpResponse<CommentZXModel>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("users/register")
    fun register(@Field("username") username: String,
                 @Field("password") password: String,
                 @Field("smscode") smscode: String)
            : Observable<HttpResponse<UserBean>>

    /**
     * 请求验证码
     */
    @FormUrlEncoded
    @POST("send_vcode")
    fun reqVCode(@Field("phoneOremail") phoneOremail: String,
                 @Field("type") type: Int)
            : Observable<HttpResponse<Any>>

    /**
     * 验证验证码
     */
    @FormUrlEncoded
    @POST("users/check_vcode")
    fun verifyCode(@Field("phoneOremail") phoneOremail: String,
                   @Field("smscode") smscode: String)
            : Observable<HttpResponse<Int>>

    /**
     * 登录 未绑定时请求
     */
    @FormUrlEncoded
    @POST("users/login_bind")
    fun login(@Field("openid") openid: String,
              @Field("b_from") b_from: String?,
              @Field("b_nickname") b_nickname: String,
              @Field("b_avatar") b_avatar: String)
            : Observable<HttpResponse<UserBean>>

    /**
     * 登录  绑定时请求
     */
    @FormUrlEncoded
    @POST("users/login_bind_phone")
    fun bind(@Field("phone") phone: String,
             @Field("password") password: String,
             @Field("openid") openid: String,
             @Field("b_from") b_from: String,
             @Field("b_nickname") b_nickname: String,
             @Field("b_avatar") b_avatar: String)
            : Observable<HttpResponse<UserBean>>

    /**
     * 账号密码登录
     */
    @FormUrlEncoded
    @POST("users/login")
    fun login(@Field("username") username: String,
              @Field("password") password: String,
              @Field("deviceno") deviceno: String)
            : Observable<HttpResponse<UserBean>>

    /**
     * 请求用户信息
     */
    @GET("users/info")
    fun reqUserInfo(@Query("api_token") api_token: String)
            : Observable<HttpResponse<UserDetailBean>>

    /**
     * 修改头像
     */
    @Multipart
    @POST("users/avatar")
    fun modifyAvatar(@Query("api_token") api_token: String,
                     @Part("avatar\"; filename=\"avatar.png") avatar: RequestBody)
            : Observable<HttpResponse<String>>

    /**
     * 上传笔记中的图片
     */
    @Multipart
    @POST("note_upload")
    fun uploadNoteImg(@Query("api_token") api_token: String,
                      @Query("type") type: Int,
                      @Part("img_file\"; filename=\"img.png") img: RequestBody)
            : Observable<HttpResponse<String>>

    /**
     * 上传笔记中的视频
     */
    @Multipart
    @POST("note_upload")
    fun uploadNoteMP4(@Query("api_token") api_token: String,
                      @Query("type") type: Int,
                      @Part("img_file\"; filename=\"img.mp4") img: RequestBody)
            : Observable<HttpResponse<String>>

    /**
     * 发布笔记
     */
    @FormUrlEncoded
    @POST("note_publish")
    fun notePublish(@Field("api_token") api_token: String,
                       @Field("title") title: String,
                       @Field("default_img") default_img: String,
                       @Field("content") content: String)
            : Observable<HttpResponse<Int>>

    /**
     * 退出登录
     */
    @GET("users/logout")
    fun logout(@Query("api_token") api_token: String)
            : Observable<HttpResponse<Any>>

    /**
     * 热门展品列表
     */
    @GET("exhibit_hot")
    fun exhibitHot(@Query("language") language: Int,
                   @Query("skip") skip: Int,
                   @Query("take") take: Int)
            : Observable<HttpResponse<List<ExhibitSearch>>>

    /**
     * 展品详情
     */
    @GET("exhibit_info")
    fun exhibitInfo(@Query("language") language: Int,
                    @Query("exhibit_id") exhibit_id: Int,
                    @Query("api_token") api_token: String)
            : Observable<HttpResponse<ExhibitDetail>>

    /**
     * 我的评论列表
     */
    @GET("my_comment")
    fun reqCommentExhibit(@Query("api_token") api_token: String,
                          @Query("language") language: Int,
                          @Query("skip") skip: Int,
                          @Query("take") take: Int)
            : Observable<HttpResponse<List<MyCommentModel>>>

    /**
     * 新闻资讯的评论
     */
    @GET("per_comment_list")
    fun reqCommentOther(@Query("api_token") api_token: String,
                        @Query("language") language: Int,
                        @Query("cate_id") cate_id: Int,
                        @Query("skip") skip: Int,
                        @Query("take") take: Int)
            : Observable<HttpResponse<List<MyCommentModel>>>

    /**
     * 我的展品收藏 和 展品的点赞
     */
    @GET("my_collection")
    fun reqCLExhibit(@Query("api_token") api_token: String,
                     @Query("language") language: Int,
                     @Query("type") type: Int,
                     @Query("skip") skip: Int,
                     @Query("take") take: Int)
            : Observable<HttpResponse<List<MyLikeAndCollectionModel>>>

    /**
     * 新闻资讯的点赞收藏列表
     */
    @GET("per_like_collect")
    fun reqCLOther(@Query("api_token") api_token: String,
                   @Query("language") language: Int,
                   @Query("cate_id") cate_id: Int,
                   @Query("type_id") type_id: Int,
                   @Query("skip") skip: Int,
                   @Query("take") take: Int)
            : Observable<HttpResponse<List<MyLikeAndCollectionModel>>>

    /**
     * 我的最近浏览
     */
    @GET("my_looked")
    fun reqRecord(@Query("api_token") api_token: String,
                  @Query("language") language: Int,
                  @Query("skip") skip: Int,
                  @Query("take") take: Int)
            : Observable<HttpResponse<List<MyRecordModel>>>

    /**
     * 修改用户昵称
     */
    @FormUrlEncoded
    @POST("users/nickname")
    fun modifyNickname(@Field("api_token") api_token: String,
                       @Field("nickname") nickname: String)
            : Observable<HttpResponse<String>>

    /**
     * 修改用户性别
     */
    @FormUrlEncoded
    @POST("users/sex")
    fun modifySex(@Field("api_token") api_token: String,
                  @Field("sex") sex: Int)
            : Observable<HttpResponse<String>>

    /**
     * 修改用户生日
     */
    @FormUrlEncoded
    @POST("users/birthday")
    fun modifyBirthday(@Field("api_token") api_token: String,
                       @Field("birthday") birthday: String)
            : Observable<HttpResponse<String>>

    /**
     * 修改省份
     */
    @FormUrlEncoded
    @POST("users/province")
    fun modifyAddress(@Field("api_token") api_token: String,
                      @Field("province") province: String,
                      @Field("city") city: String)
            : Observable<HttpResponse<String>>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("users/password")
    fun modifyPassword(@Field("username") phone: String,   //注意非 api_token
                       @Field("password") password: String,
                       @Field("password_confirmation") password_confirmation: String,
                       @Field("password_old") password_old: String)
            : Observable<HttpResponse<UserBean>>

    /**
     * 获取活动列表
     */
    @GET("web_active_list")
    fun getActiveList(@Query("cate_id") cate_id: Int,
                      @Query("skip") skip: Int,
                      @Query("take") take: Int,
                      @Query("status") status: Int)
            : Observable<HttpResponse<ActiveBean>>

    /**
     * 体验预约 -- 活动列表
     */
    @GET("active_list")
    fun getActivityList(@Query("api_token") api_token: String,
                        @Query("page") page: Int,
                        @Query("limit") limit: Int)
            : Observable<HttpResponse<ActivityBean>>

    /**
     * 体验预约 -- 活动详情
     */
    @GET("active_detail")
    fun getActivityDetails(@Query("api_token") api_token: String,
                            @Query("active_id") active_id:Int)
    : Observable<HttpResponse<ActivityDetailsBean>>


    //活动时间段列表
    @GET("time_list")
    fun getTimeList(@Query("api_token") api_token: String,
                    @Query("active_id") active_id:Int)
    : Observable<HttpResponse<List<TimeBean>>>


    //提交活动报名信息
    @FormUrlEncoded
    @POST("active_order")
    fun sendWriteInfo(@Field("api_token") api_token: String,
                      @Field("active_id") active_id: Int,
                      @Field("active_time_id") active_time_id: Int,
                      @Field("contact_phone") contact_phone: String,
                      @Field("toi_username[]") toi_username: List<String>,
                      @Field("toi_cardtype_id[]") toi_cardtype_id: List<String>,
                      @Field("toi_card_num[]") toi_card_num: List<String>,
                      @Field("children_username[]") children_username: List<String>,
                      @Field("children_cardtype_id[]") children_cardtype_id: List<String>,
                      @Field("children_card_num[]") children_card_num: List<String>)
            : Observable<HttpResponse<WriteSuccess>>


    //确认活动订单
    @GET("confirm_active_order")
    fun reqMyActivityOrderDetail(@Query("api_token") api_token: String,
                                 @Query("torder_id") torder_id: Int)
            : Observable<HttpResponse<MyActivityOrderDetail>>

    //取消活动订单
    @GET("cancel_active_order")
    fun cancelMyActivityOrder(@Query("api_token") api_token: String,
                              @Query("torder_id") torder_id: Int)
            : Observable<HttpResponse<MyActivityCancelResponse>>

    /**
     * 活动订单批量退款
     */
    @FormUrlEncoded
    @POST("active/refund")
    fun cancelActivityOrderArrays(@Field("api_token") api_token: String,
                                  @Field("titem_ids") titem_ids: String)
            : Observable<HttpResponse<List<String>>>


    //常用联系人列表
    @GET("top_contacts_list")
    fun getContactsList(@Query("api_token") api_token: String)
            : Observable<HttpResponse<List<ContactsBean>>>


    //动态添加体验预约人
    @FormUrlEncoded
    @POST("top_contacts")
    fun addOrChange(@Field("api_token") api_token: String,
                    @Field("top_id") top_id: Int,
                    @Field("name") name: String,
                    @Field("is_children") is_children: Int,
                    @Field("card_type_id") card_type_id: Int,
                    @Field("card_num") card_num: String
    )
            : Observable<HttpResponse<ContactsBean>>


    //删除体验预约人
    @GET("top_contacts_del")
    fun deleteContacts(@Query("api_token") api_token: String,
                        @Query("top_id") top_id: Int
    )
            : Observable<HttpResponse<List<Any>>>

    //我的活动记录
    @GET("order_log")
    fun reqMyActivityRecord(@Query("api_token") api_token: String,
                            @Query("order_status") order_status: Int,
                            @Query("page") page: Int,
                            @Query("limit") limit: Int)
            : Observable<HttpResponse<MyActivityOrderParent>>

    //我的票夹
    @GET("service/my_ticket")
    fun reqMyTicket(@Query("api_token") api_token: String,
                    @Query("page") page: Int,
                    @Query("size") size: Int)
            : Observable<HttpResponse<List<MyTicketBean>>>

    //学习表格
    @GET("learn_list")
    fun getLearnList(@Query("api_token") api_token: String)
            : Observable<HttpResponse<List<LearningSheetBean>>>

    //公告
    @FormUrlEncoded
    @POST("sys_notice_list")
    fun reqSysMsg(@Field("api_token") api_token: String,
                  @Field("skip") skip: Int,
                  @Field("take") take: Int)
            : Observable<HttpResponse<MyMsgList>>

    //获取新消息条数
    @GET("is_newnotice")
    fun checkNewMessage(@Query("api_token") api_token: String)
            : Observable<HttpResponse<Int>>

    //影片列表
    @GET("yp_list")
    fun getMovieList(@Query("cate_id") cate_id: Int,
                     @Query("skip") skip: Int,
                     @Query("take") take: Int): Observable<HttpResponse<MovieListBean>>


    //影片详情
    @GET("yp_detail")
    fun getMovieDetail(@Query("article_id") article_id: Int,
                       @Query("api_token") api_token: String): Observable<HttpResponse<MovieDetailBean>>


    //读笔记 界面
    @GET("note_list")
    fun getNoteList(@Query("api_token") api_token: String)
            : Observable<HttpResponse<List<NoteListBean>>>

    @GET("note_detail")
    fun getNoteDetail(@Query("api_token") api_token: String,
                      @Query("id") id: Int)
            : Observable<HttpResponse<NoteDetailBean>>
}
