/*
 * Shows the details of one booking for a guided tour, fetched by the order id passed in the
 * launching intent. initUIData reads that id, sets up the header and the list, and calls getData,
 * which loads the order into jjyyBean and turns its fields into label/value rows for the adapter.
 * show and showHide then choose the status text and what the bottom button does. That button
 * either asks for confirmation and cancels through cancelYY, or opens JjyyArticalActivity with the
 * order's task id.
 */
package com.calvonex.smart.ui.act

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.JjyyDetailsAdapter
import com.calvonex.smart.app.isBack
import com.calvonex.smart.http.HttpHelperYY
import com.calvonex.smart.m.bean.OrderBean
import com.calvonex.smart.m.bean.OrderDetailsBean
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import kotlinx.android.synthetic.main.activity_jjyy_details.*
import org.jetbrains.anko.internals.AnkoInternals
import java.util.ArrayList

class JJYYDetailsActivity : BaseActivity() {

    var order_id: Int = 0

    /**
     * One row of the details list: a fixed label and the order's value for it.
     */
    data class YYB(var name: String, var content: String)

    lateinit var adapter: JjyyDetailsAdapter

    /**
     * Refilled on every successful load and handed to the adapter as its data.
     */
    var datas: MutableList<YYB> = ArrayList<YYB>()

    /**
     * Set only in getData's success callback, so every reader of it needs that response to have
     * arrived.
     */
    lateinit var jjyyBean: OrderBean

    override fun getLayoutId() = R.layout.activity_jjyy_details

    override fun initUIData() {
        order_id = intent.getIntExtra(ORDER_ID, 0)

        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        ivLeft.setImageResource(R.mipmap.ic_back)
        tvTitle.text = "讲解预约"
        ivLeft.setOnClickListener {
            finish()
        }

        recylerView.layoutManager = LinearLayoutManager(this)
        adapter = JjyyDetailsAdapter(R.layout.item_yyjj_details)
        adapter.bindToRecyclerView(recylerView)


        // The click handler below reads jjyyBean when tapped, not now, so it relies on this
        // request having succeeded first.
        getData()
        button3.setOnClickListener {
            // The flag that decides the button's label in showHide also decides its action here.
            // With is_cancel 1 it cancels the booking; otherwise it goes to the review screen.
            if (jjyyBean.is_cancel == 1) {
                cancelYYDialog(jjyyBean)
            }else{
                JjyyArticalActivity.open(this@JJYYDetailsActivity,jjyyBean.taskid)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // isBack is a shared app-level flag; when another screen has set it, this screen closes as
        // soon as it returns to the front. onDestroy clears it again.
        if (isBack) {
            finish()
        }
    }

    /**
     * textView18 is shown only for status 0 or 1, the same statuses show labels as awaiting the
     * tour. If cancelling is allowed, the button cancels. Otherwise it offers a review only for
     * status 2 with is_comment 0, and stays hidden in every other case.
     */
    private fun showHide() {
        when (jjyyBean.status) {
            0,1 -> {
                textView18.visibility = View.VISIBLE
            }else ->{
                textView18.visibility = View.INVISIBLE
            }
        }


        when (jjyyBean.is_cancel){
            1->{
                button3.visibility = View.VISIBLE
                button3.text ="取消预约"
            } else->{
                if (jjyyBean.status ==2) {
                    button3.text = "去评价"
                    if (jjyyBean.is_comment != 0) {
                        button3.visibility = View.INVISIBLE
                    } else {
                        button3.visibility = View.VISIBLE
                    }
                }else {
                    button3.visibility = View.INVISIBLE
                }
            }
        }

    }

    private fun getData() {
        HttpHelperYY.getYYDetails(order_id).subscribe(HttpSubsciber(object : HttpCallback<OrderDetailsBean>() {
            override fun onSuccess(t: OrderDetailsBean) {
                super.onSuccess(t)
                // Clearing first keeps a repeated load from adding the rows twice.
                datas.clear()
                jjyyBean = t.order
                show()
                // yy_type_id 1 gives nine rows for a single visitor. Any other value gives ten,
                // adding the team name and showing go_username as the team leader.
                if (jjyyBean.yy_type_id == 1) {
                    datas.add(YYB("预约号", jjyyBean.order_sn))
                    datas.add(YYB("下单时间", jjyyBean.add_time))
                    datas.add(YYB("讲解时段", jjyyBean.t_date + " " + jjyyBean.time_period_show))
                    datas.add(YYB("姓名", jjyyBean.go_username))
                    datas.add(YYB("证件类型", jjyyBean.go_cardtype_name))
                    datas.add(YYB("证件号", jjyyBean.go_card_num))
                    datas.add(YYB("语种", jjyyBean.language_name))
                    datas.add(YYB("参观人数", jjyyBean.people_num.toString()))
                    datas.add(YYB("联系方式", jjyyBean.contact_phone))
                } else {


                    datas.add(YYB("预约号", jjyyBean.order_sn))
                    datas.add(YYB("下单时间", jjyyBean.add_time))
                    datas.add(YYB("讲解时段", jjyyBean.t_date + " " + jjyyBean.time_period_show))
                    datas.add(YYB("团队名称", jjyyBean.go_teamname))
                    datas.add(YYB("团队负责人", jjyyBean.go_username))
                    datas.add(YYB("证件类型", jjyyBean.go_cardtype_name))
                    datas.add(YYB("证件号", jjyyBean.go_card_num))
                    datas.add(YYB("语种", jjyyBean.language_name))
                    datas.add(YYB("参观人数", jjyyBean.people_num.toString()))
                    datas.add(YYB("联系方式", jjyyBean.contact_phone))
                }
                adapter.setNewData(datas)
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                // The toast text is the second string passed to onError.
                Toast.makeText(this@JJYYDetailsActivity,msg[1],Toast.LENGTH_SHORT).show()
            }
        }, lifecycle))
    }

    private fun show() {
        showHide()
        // Statuses outside 0 to 5 leave tvStatus with whatever text it already had.
        when (jjyyBean.status) {
            0,1 -> tvStatus.text = "待讲解"
            2 -> tvStatus.text = "已讲解"
            3 -> tvStatus.text = "已取消"
            4 -> tvStatus.text = "黑名单"
            5->{tvStatus.text="已爽约"}
        }

    }


    private fun cancelYYDialog(orderBean: OrderBean) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_cancel)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(helper: ViewHolder, dialog: BaseNiceDialog) {
                        helper.getView<TextView>(R.id.tvCancel).setOnClickListener {
                            dialog.dismiss()
                        }
                        helper.getView<TextView>(R.id.tvConfirm).setOnClickListener {
                            dialog.dismiss()
                            cancelYY(orderBean)
                        }
                    }
                })
                .setMargin(40)
                .setOutCancel(true)
                .show(supportFragmentManager)
    }

     /**
      * The request uses gorder_id from the order, not the order_id this screen was opened with. On
      * success only the status text and button change here, and jjyyBean and the list are not
      * reloaded.
      */
     fun cancelYY(orderBean: OrderBean) {
        HttpHelperYY.cancelYY(orderBean.gorder_id).subscribe(HttpSubsciber(object : HttpCallback<Any>() {
            override fun onSuccess(t: Any) {
                super.onSuccess(t)
                showSuccess()
                tvStatus.text = "已取消"
                button3.visibility = View.INVISIBLE
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                Toast.makeText(this@JJYYDetailsActivity, msg[1], Toast.LENGTH_SHORT).show()
            }
        }, lifecycle))
    }

    /**
     * A long toast, centred on screen, whose whole view is inflated from the sucess layout instead
     * of plain text.
     */
    private fun showSuccess() {
        var toast: Toast = Toast(this)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.setView(layoutInflater.inflate(R.layout.sucess, null))
        toast.setDuration(Toast.LENGTH_LONG)
        toast.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared flag so the next instance of this screen is not closed by onResume
        // straight after it opens.
        isBack = false
    }
    companion object {
        /**
         * Key for the order id extra, written by open and read in initUIData.
         */
        val ORDER_ID= "JJYYDetailsActivity.BEAN"

        /**
         * The order id travels under the ORDER_ID key, which initUIData reads back.
         */
        fun open(context: Context,order_id :Int) {
            AnkoInternals.internalStartActivity(context, JJYYDetailsActivity::class.java, arrayOf(ORDER_ID to order_id))
        }
    }
}
