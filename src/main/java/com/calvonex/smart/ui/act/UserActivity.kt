/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, city and birthday. Each
 * change goes to the server through HttpHelper, and the matching row is updated only after the
 * request succeeds. initUIData wires the row clicks, starts a background load of the province and
 * city lists from province.json, and then fetches the current profile; that fetch either fills the
 * rows or closes the screen. Each edit follows one pattern: a dialog or picker collects a value, a
 * modify method shows the progress dialog, and its callback hides it and then either updates the
 * row with a toast or shows the error text. A new avatar passes through the image chooser,
 * onActivityResult, Luban compression and then uploadAvatar.
 */
package com.calvonex.smart.ui.act

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.google.gson.Gson
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.bean.JsonBean
import com.calvonex.smart.extend.centerCustomToast
import com.calvonex.smart.extend.loadCircleImage
import com.calvonex.smart.m.bean.UserDetailBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.tool.GetJsonDataUtil
import com.calvonex.smart.tool.Glide4Engine
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_user.*
import java.io.File
import java.text.SimpleDateFormat
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.json.JSONArray
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class UserActivity : BaseActivity() {

    @Volatile private var options1Items: ArrayList<JsonBean> = ArrayList()
    /**
     * Entry i holds the city names of province i; initProvinceData appends to this list in place
     * rather than replacing it.
     */
    private val options2Items: ArrayList<ArrayList<String>> = ArrayList()

    /**
     * The province load starts before the click handlers and the profile request, so the file is
     * parsed in the background while the profile is being fetched.
     */
    override fun initUIData() {
        adapterScreen(this)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        //加载城市列表
        initProvinceData()
        iv_back.setOnClickListener { finish() }
        tv_title.text = "用户设置"
        btn_save.setOnClickListener {

        }
        iv_nicknane_edit.setOnClickListener {
            showNickNameDialog()
        }
        siv_sex.setOnClickListener {
            showSexPicker()
        }
        siv_location.setOnClickListener {
            showLocationPicker()
        }
        siv_birthday.setOnClickListener {
            showBirthdayPicker()
        }
        iv_avatar.setOnClickListener {
            // The chooser opens only inside the permission callback. It allows one JPEG or PNG,
            // which may be taken with the camera through the file provider authority in
            // R.string.m_authorities, and its result comes back to onActivityResult under
            // REQUEST_CODE_IMG_CHOOSE.
            askPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE) {
                //choose photo.
                Matisse
                        .from(this@UserActivity)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .capture(true)
                        .captureStrategy(CaptureStrategy(true, getString(R.string.m_authorities)))
                        .countable(true)
                        .maxSelectable(1)
                        .gridExpectedSize(256)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(Glide4Engine())
                        .theme(R.style.Matisse_Zhihu)
                        .forResult(REQUEST_CODE_IMG_CHOOSE)
            }
        }
        // tv_set_password gets its listener only inside this request's success callback, so
        // tapping it does nothing until the profile has loaded.
        loadUserInfo()

    }

    private fun loadUserInfo() {
        showPrgDialog()
        // On success every row is filled from the returned UserDetailBean; on any error the screen
        // closes.
        HttpHelper.reqUserInfo().subscribe(HttpSubsciber(object : HttpCallback<UserDetailBean>() {
            override fun onSuccess(t: UserDetailBean) {
                hidePrgDialog()
                // t.avatar is appended to a fixed host prefix to form the image URL.
                iv_avatar.loadCircleImage(this@UserActivity, "http://media.example" + t.avatar)
                tv_nickname.text = t.nickname
                // Sex code 1 shows 男 and any other value shows 女; modifySex uses the same mapping.
                siv_sex.setSubTitle(when (t.sex) {
                    1 -> "男"
                    else -> "女"
                })
                // Location appears only when both parts are non-empty, written as province, one
                // space, city, which is the same form modifyAddress writes.
                if (t.province.isNotEmpty() && t.city.isNotEmpty())
                    siv_location.setSubTitle("${t.province} ${t.city}")
                if (t.birthday.isNotEmpty())
                    siv_birthday.setSubTitle(t.birthday)
                // Only one contact row becomes visible: email when phone is empty, otherwise
                // phone.
                if (t.phone.isEmpty()) {
                    siv_email.setSubTitle(t.email)
                    siv_email.visibility = View.VISIBLE
                } else {
                    siv_phone.setSubTitle(t.phone)
                    siv_phone.visibility = View.VISIBLE
                }
                // The phone number from this response is passed to SetNewPasswordActivity as the
                // account extra.
                tv_set_password.setOnClickListener {
                    startActivity<SetNewPasswordActivity>("SetNewPasswordActivity:ACCOUNT" to t.phone)
                }
            }

            override fun onError(vararg msg: String) {
                hidePrgDialog()
                // msg[0] is compared with "405", which is treated as an expired login and opens
                // LoginActivity; any other code shows msg[1].
                if (msg[0] == "405") {
                    this@UserActivity.toast("登录过期，请重新登录")
                    startActivity<LoginActivity>()
                } else
                    this@UserActivity.toast(msg[1])
                // Both branches finish the activity, so a failed profile load never leaves a
                // half-filled screen open.
                finish()
            }

        }, lifecycle))
    }

    /**
     * The dialog saves and dismisses only when the field has text; an empty field keeps the dialog
     * open and shows a toast.
     */
    private fun showNickNameDialog() {
        NiceDialog.init().setLayoutId(R.layout.dialog_edit_nickname)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder,
                                             dialog: BaseNiceDialog) {
                        val etContent = holder.getView<EditText>(R.id.et_content)
                        holder.getView<Button>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
                        holder.getView<Button>(R.id.btn_confirm).setOnClickListener {
                            if (etContent.text.isNotEmpty()) {
                                dialog.dismiss()
                                modifyNickname(etContent.text.toString())
                            } else {
                                centerCustomToast("请输入昵称")
                            }
                        }
                    }
                }).setMargin(resources.getDimension(R.dimen.common_dp_20).toInt())
                .setDimAmount(0.3f)
                .show(supportFragmentManager)
    }

    /**
     * On success the row shows the submitted nickName, not any value returned by the server.
     */
    fun modifyNickname(nickName: String) {
        showPrgDialog()
        HttpHelper.modifyNickname(nickName).subscribe(HttpSubsciber(object : HttpCallback<String>() {
            override fun onSuccess(t: String) {
                hidePrgDialog()
                tv_nickname.text = nickName
                centerCustomToast("修改成功")
            }

            override fun onError(vararg msg: String) {
                hidePrgDialog()
                this@UserActivity.toast(msg[1])
            }

        }, lifecycle))
    }

    /**
     * Receives sex code 1 or 2 from showSexPicker.
     */
    private fun modifySex(sex: Int) {
        showPrgDialog()
        HttpHelper.modifySex(sex).subscribe(HttpSubsciber(object : HttpCallback<String>() {
            override fun onSuccess(t: String) {
                hidePrgDialog()
                // Unlike the other edits, this row is set from the server's reply, parsed as an
                // integer and mapped as in loadUserInfo.
                siv_sex.setSubTitle(when (t.toInt()) {
                    1 -> "男"
                    else -> "女"
                })
                centerCustomToast("修改成功")
            }

            override fun onError(vararg msg: String) {
                hidePrgDialog()
                this@UserActivity.toast(msg[1])
            }

        }, lifecycle))
    }

    /**
     * Picker index 0 (男) becomes code 1 and index 1 (女) becomes code 2, which matches the 1 -> 男
     * display mapping.
     */
    private fun showSexPicker() {
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
            modifySex(options1 + 1)
        }).build<String>()
        pvOptions.setPicker(listOf("男", "女"))
        pvOptions.show()
    }

    /**
     * Two-column picker over options1Items and options2Items; a choice sends the province's picker
     * text and the selected city name to modifyAddress.
     */
    private fun showLocationPicker() {
        /**
         * 注意：如果是添加JavaBean实体数据，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, _, _ ->
            // 返回的分别是三个级别的选中位置
            val province = options1Items[options1].pickerViewText
            // options2Items is filled on a background thread by initProvinceData and options1Items
            // follows once it is complete, so a picker opened before loading finishes shows no
            // province; options1 and options2 index the same province list, so both lists must
            // stay in the same order.
            val city = options2Items[options1][options2]
            modifyAddress(province, city)
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build<Any>()
        // Links the columns so that, when province i is selected, options2Items[i] supplies the
        // second column.
        pvOptions.setPicker(options1Items, options2Items)//二级选择器
        pvOptions.show()
    }

    /**
     * On success the row shows the province and city separated by one space, the same form
     * loadUserInfo uses.
     */
    private fun modifyAddress(province: String, city: String) {
        showPrgDialog()
        HttpHelper.modifyAddress(province, city).subscribe(HttpSubsciber(object : HttpCallback<String>() {
            override fun onSuccess(t: String) {
                hidePrgDialog()
                siv_location.setSubTitle("$province $city")
                centerCustomToast("修改成功")
            }

            override fun onError(vararg msg: String) {
                hidePrgDialog()
                this@UserActivity.toast(msg[1])
            }

        }, lifecycle))
    }

    /**
     * Only the year, month and day columns are shown. The chosen Date is formatted as yyyy-MM-dd
     * with zero padding, so month 3, day 7 becomes "-03-07" after the four-digit year.
     */
    private fun showBirthdayPicker() {
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->//选中事件回调
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val dateString = sdf.format(date)
            modifyBirthday(dateString)
        })
                .setType(booleanArrayOf(true, true, true, false, false, false)) //分别对应年月日时分秒，默认全部显示
                .build()
        pvTime.show()
    }

    /**
     * On success the submitted string is written into the birthday row unchanged.
     */
    private fun modifyBirthday(birthday: String) {
        showPrgDialog()
        HttpHelper.modifyBirthday(birthday).subscribe(HttpSubsciber(object : HttpCallback<String>() {
            override fun onSuccess(t: String) {
                hidePrgDialog()
                siv_birthday.setSubTitle(birthday)
                centerCustomToast("修改成功")
            }

            override fun onError(vararg msg: String) {
                hidePrgDialog()
                this@UserActivity.toast(msg[1])
            }

        }, lifecycle))
    }

    private fun initProvinceData() {

        // Reading and parsing the file run on an Anko background thread, off the UI thread.
        doAsync {
            val jsonBean = GetJsonDataUtil().getJson(this@UserActivity, "province.json")//获取json文件数据
            val jsonData = this@UserActivity.parseData(jsonBean)//用Gson 转成实体

            // City lists are built in province order, so index i in options2Items belongs to
            // jsonData[i].
            for (i in jsonData.indices) {//遍历省份
                val cityList = ArrayList<String>()//该省的城市列表（第二级）

                for (c in 0 until jsonData[i].cityList.size) {//遍历该省份的所有城市
                    val cityName = jsonData[i].cityList[c].name
                    cityList.add(cityName)//添加城市

                    val cityAreaList = ArrayList<String>()//该城市的所有地区列表

//                如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                    if (jsonData[i].cityList[c].area == null || jsonData[i].cityList[c].area.size == 0) {
                        cityAreaList.add("")
                    } else {
                        cityAreaList.addAll(jsonData[i].cityList[c].area)
                    }
                }
                // A list is appended for every province, even one with no cities, which keeps both
                // picker lists the same length.
                this@UserActivity.options2Items.add(cityList)

            }
            // The province list is swapped in only once every city list is there, so the picker
            // never pairs a province with a city list not yet made.
            this@UserActivity.options1Items = jsonData
        }
    }

    /**
     * Reads the text as a JSON array and hands each element's text to Gson as a JsonBean. Any
     * exception is printed, and the entries parsed before it are still returned, so malformed
     * input gives a short or empty list instead of a crash.
     */
    private fun parseData(result: String): ArrayList<JsonBean> {//Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detail
    }

    /**
     * Sends the file as the request body with media type multipart/form-data.
     */
    private fun uploadAvatar(it: File) {
        showPrgDialog()
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), it)
        HttpHelper.modifyAvatar(body).subscribe(HttpSubsciber(
                object : HttpCallback<String>() {
                    override fun onSuccess(t: String) {
                        hidePrgDialog()
                        centerCustomToast("头像更新成功")
                        // On success the avatar view loads the local compressed file, not a server
                        // URL.
                        iv_avatar.loadCircleImage(this@UserActivity, it.absolutePath)
                    }

                    override fun onError(vararg msg: String) {
                        hidePrgDialog()
                        this@UserActivity.toast(msg[1])
                    }

                },
                lifecycle
        ))
    }

    companion object {
        /**
         * Request code given to Matisse forResult and checked in onActivityResult.
         */
        const val REQUEST_CODE_IMG_CHOOSE = 100
    }

    /**
     * Layout that supplies the synthetic views used throughout, such as iv_avatar and siv_sex.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_user
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on the chooser's result when it returns RESULT_OK with data; every other
        // result is left to the superclass call above.
        if (requestCode == REQUEST_CODE_IMG_CHOOSE && resultCode == Activity.RESULT_OK && data != null) {
            // maxSelectable(1) limits this list to at most one path.
            val uriList = Matisse.obtainPathResult(data)
            // Each path is compressed by Luban into cacheDir with an ignoreBy threshold of 100,
            // and only then uploaded.
            uriList.forEach {
                //处理图片
                Luban.with(this)
                        .load(it)
                        .ignoreBy(100)
                        .setTargetDir(cacheDir.absolutePath)
                        .setCompressListener(object : OnCompressListener {
                            // Only a non-null compressed file is uploaded.
                            override fun onSuccess(file: File?) {
                                file?.let {
                                    uploadAvatar(file)
                                }
                            }
                            // A compression failure produces no message and no upload.
                            override fun onError(e: Throwable?) {}
                            override fun onStart() {}
                        })
                        .launch()
            }
        }
    }


}
