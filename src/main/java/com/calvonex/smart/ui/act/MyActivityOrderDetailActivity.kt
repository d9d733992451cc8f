/*
 * Shows the details of one activity sign-up order, identified by the id passed in the intent, and
 * lets the user cancel some of the people on it. initUIData binds the person list and then fetches
 * the order. renderView fills the header fields and resets the person adapter. The cancel button
 * works in two taps: the first turns on selection in the adapter, and the second collects the
 * checked item ids. Those ids go through a confirm dialog to cancelActivityOrderArrays, whose
 * success re-fetches the order and renders it again.
 */
package com.calvonex.smart.ui.act

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.MyActivityOrderPersonAdapter
import com.calvonex.smart.extend.loadImage
import com.calvonex.smart.m.bean.MyActivityOrderDetail
import com.calvonex.smart.m.bean.MyActivityOrderPerson
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import kotlinx.android.synthetic.main.activity_my_activity_order_detail.*
import org.jetbrains.anko.toast

class MyActivityOrderDetailActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra key for the order id; the caller must put an Int under it.
         */
        val ID = "MyActivityOrderDetailActivity:ID"
    }

    /**
     * Read once on first use; if the extra is absent the id is 0.
     */
    private val torder_id by lazy { intent.getIntExtra(ID, 0) }

    private val mAdapter by lazy { MyActivityOrderPersonAdapter() }

    override fun getLayoutId() = R.layout.activity_my_activity_order_detail

    override fun initUIData() {
        adapterScreen(this)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        iv_back.setOnClickListener { finish() }
        tv_title.text = "报名详情"

        rv_user.layoutManager = LinearLayoutManager(this)
        // The adapter is bound before the request so that renderView always has a list to fill.
        mAdapter.bindToRecyclerView(rv_user)

        reqMyActivityOrderDetail()
    }

    private fun reqMyActivityOrderDetail() {
        HttpHelper.reqMyActivityOrderDetail(torder_id)
                .subscribe(HttpSubsciber(object : HttpCallback<MyActivityOrderDetail>() {
                    override fun onSuccess(t: MyActivityOrderDetail) {
                        renderView(t)
                    }

                    override fun onError(vararg msg: String) {
                        // The toast uses the second string passed to onError.
                        toast(msg[1])
                    }
                }, lifecycle))
    }

    @SuppressLint("SetTextI18n")
    private fun renderView(model_bean: MyActivityOrderDetail) {
        // 是否能取消报名
        val isCanCancel = model_bean.order_info.can_refund && (model_bean.order_info.order_status == 1 || model_bean.order_info.order_status == 2 || model_bean.order_info.order_status == 3 || model_bean.order_info.order_status == 66)

        iv_img.loadImage(this, model_bean.active_img)
        tv_name.text = model_bean.active_name
        tv_time.text = model_bean.active_date
        tv_status.text = model_bean.order_info.order_status_name

        // An is_type of 1 is labelled as a normal activity, and any other value as a parent-child
        // activity.
        if (model_bean.is_type == 1)
            tv_label.text = "普通活动"
        else
            tv_label.text = "亲子活动"

        tv_num.text = "报名编号:${model_bean.order_info.order_sn}"
        tv_start_time.text = "活动时间:${model_bean.active_date}"
        tv_order_time.text = "下单时间:${model_bean.order_info.add_time}"
        tv_address.text = "活动地点:${model_bean.active_place}"
        tv_phone.text = "手机号码:${model_bean.order_info.contact_phone}"

        if (isCanCancel) {
            tv_cancel.visibility = View.VISIBLE
            tv_cancel.setOnClickListener {
                // On the first tap selection is off, so the tap only switches it on and relabels
                // the button; on the next tap the adapter's rows are submitted.
                if (mAdapter.getCancelViewStatus()) {
                    cancel(mAdapter.data)
                } else {
                    tv_cancel.text = "确认选择"
                    mAdapter.showCancelView(true)
                }
            }
        } else {
            tv_cancel.visibility = View.GONE
        }

        // Every render, including the refresh after a cancel, turns selection off and restores the
        // button label, so the button restarts at its first step.
        mAdapter.setNewData(model_bean.person)
        mAdapter.showCancelView(false)
        mAdapter.setOrderStatus(isCanCancel)
        tv_cancel.text = "取消报名"
    }

    private fun cancel(persons: List<MyActivityOrderPerson>) {
        var ids = ""
        // Stops with a prompt if nothing is checked, which guarantees that ids is non-empty below.
        persons.firstOrNull {
            it.is_checked
        } ?: run {
            toast("请选择")
            return
        }

        // Builds a comma-terminated list; for example, checked items 5 and 9 give "5,9,".
        persons.forEach {
            if (it.is_checked) {
                ids += ("${it.titem_id},")
            }
        }

        NiceDialog.init()
                .setLayoutId(R.layout.m_dialog_activity_cancel)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        holder.getView<TextView>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
                        holder.getView<TextView>(R.id.btn_confirm).setOnClickListener {
                            // The request is sent only from the confirm button, while the cancel
                            // button just closes the dialog.
                            cancelActivityOrderArrays(ids)
                            dialog.dismiss()
                        }
                    }
                })
                .setMargin(resources.getDimension(R.dimen.common_dp_20).toInt())
                .setDimAmount(0.3f)
                .show(supportFragmentManager)
    }

    private fun cancelActivityOrderArrays(ids: String) {
        // Drops the trailing comma, so "5,9," becomes "5,9"; this relies on cancel() having added
        // at least one id.
        HttpHelper.cancelActivityOrderArrays(ids.substring(0, ids.length - 1))
                .subscribe(HttpSubsciber(object : HttpCallback<List<String>>() {
                    override fun onSuccess(t: List<String>) {
                        // Reloads the order so the list, the status and the cancel button reflect
                        // the server state.
                        reqMyActivityOrderDetail()
                    }

                    override fun onError(vararg msg: String) {
                        toast(msg[1])

                    }
                }, lifecycle))
    }
}
