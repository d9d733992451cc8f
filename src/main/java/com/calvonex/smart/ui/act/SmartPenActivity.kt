/*
 * Binds a smart pen by looking up records for an entered ID card number. Empty input is rejected
 * with a toast before any request. When the server returns at least one record, the list is turned
 * into JSON with Gson and handed to SmartPenRecordActivity, and this screen finishes. An empty
 * list or an error only shows a toast and keeps the screen open.
 */
package com.calvonex.smart.ui.act

import android.widget.Toast
import com.google.gson.Gson
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.m.bean.SPRecordRespParent
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_smartpen.*
import org.jetbrains.anko.startActivity

class SmartPenActivity : BaseActivity() {

    override fun initUIData() {
        adapterScreen(this)
        StatusBarUtil.setTranslucentForImageView(this,0,null)
        tv_title.text = "绑定智慧笔"
        iv_back.setOnClickListener {
            this@SmartPenActivity.finish()
        }

        tv_confirm.setOnClickListener {
            // The text is passed on as a String. Empty input is caught inside loadSmartPenRecords.
            loadSmartPenRecords(et_input.text.toString())
        }
    }

    private fun loadSmartPenRecords(cardId:String?){
        if(cardId == null || cardId.isEmpty()){
            Toast.makeText(this@SmartPenActivity,"请输入身份证号", Toast.LENGTH_SHORT).show()
            return
        }
        HttpHelper.loadSmartPenRecords(cardId)
                .subscribe(HttpSubsciber(object : HttpCallback<List<SPRecordRespParent>>() {
                    override fun onSuccess(t: List<SPRecordRespParent>) {
                        // An empty result is a normal success that means no bindings were found,
                        // so it does not go through onError.
                        if(t.isEmpty()){
                            Toast.makeText(this@SmartPenActivity,"未搜索到该用户的绑定信息", Toast.LENGTH_SHORT).show()
                        }else{
                            // The list goes under the DATA key as a JSON string, so the receiving
                            // screen must parse it back into SPRecordRespParent items.
                            startActivity<SmartPenRecordActivity>(SmartPenRecordActivity.DATA to Gson().toJson(t))
                            // Finishing here means that going back from the record screen skips
                            // this search screen.
                            this@SmartPenActivity.finish()
                        }
                    }

                    override fun onError(vararg msg: String) {
                        Toast.makeText(this@SmartPenActivity,msg[1], Toast.LENGTH_SHORT).show()
                    }

                },lifecycle))
   }
    override fun getLayoutId(): Int {
        return R.layout.activity_smartpen
    }
}
