/*
 * Shows one activity's details. It reads the activity id and type from the intent, then starts two
 * independent requests: one fills the views and web view, the other fills timeList with sessions.
 * Clicking the button shows a notice dialog only when the loaded status is 1, and its confirm path
 * opens a bottom sheet with the sessions in a two-column grid. The user picks one open session
 * there, and sign-up passes the detail bean, session id and session time to ActivityWrite. The
 * selection fields persist on the activity across dialog openings.
 */
package com.calvonex.smart.ui.act

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.calvonex.basic.base.BaseWebActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.TimeAdapter
import com.calvonex.smart.dialog.NoticeDialog
import com.calvonex.smart.extend.checkLoginToExecute
import com.calvonex.smart.m.bean.ActivityDetailsBean
import com.calvonex.smart.m.bean.TimeBean
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener

import kotlinx.android.synthetic.main.activity_activitydetails.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ActivityDetailsActivity : BaseWebActivity() {
    /**
     * Stays 0 until the detail response arrives, so the button does nothing before then.
     */
    var status: Int = 0
    var active_id: Int = 1
    var is_type: Int = 1
    var text: String = ""
    /**
     * Filled asynchronously by getTicketNum. If the dialog opens before that response arrives, the
     * grid is empty.
     */
    var timeList = mutableListOf<TimeBean>()
    val adapter by lazy { TimeAdapter(R.layout.item_activity_time) }
    /**
     * -1 means no session is selected. Sign-up is refused while it holds that value.
     */
    var active_time_id: Int = -1
    var time: String = ""//活动场次时间

    lateinit var activityDetailsBean: ActivityDetailsBean
    override fun getLayoutId(): Int {
        return R.layout.activity_activitydetails
    }

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        ivLeft.setImageResource(R.mipmap.ic_back)
        tvTitle.text = getString(R.string.activity_detail)
        // Both extras default to 1 when absent, matching the defaults the fields are declared
        // with.
        active_id = intent.getIntExtra(ACTIVE_ID, 1)
        is_type = intent.getIntExtra(IS_TYPE, 1)
        tvName.text = if (is_type == 1) "普通活动" else "亲子活动"
        chindRen.visibility = if (is_type == 1) View.GONE else View.VISIBLE
        ivLeft.setOnClickListener { finish() }
        getData()
        getTicketNum()

        webView.loadUrl("")


        btn.setOnClickListener {
            when(status){
                1->{
                    // The dialog's callback opens the session picker only when the first element
                    // it receives is 1.
                    NoticeDialog(supportFragmentManager, text) {
                        when (it[0]) {
                            1->showBottomDialog()
                        }
                    }
                }else->{}
            }
        }
    }

    private fun getData() {
        HttpHelper.getActivityDetails(active_id)
                .subscribe(HttpSubsciber(object : HttpCallback<ActivityDetailsBean>() {
                    override fun onError(vararg msg: String) {
                        // Shows the second string passed to onError.
                        Toast.makeText(this@ActivityDetailsActivity, msg[1], Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess(t: ActivityDetailsBean) {
                        activityDetailsBean = t
                        initView(t)
                    }
                }, lifecycle))
    }

    private fun initView(bean: ActivityDetailsBean) {
        Glide.with(this).load(bean.active_img).into(imageTop)
        tvTop.text = bean.active_name
        tvTime.text = bean.active_date
        tvPlace.text = bean.active_place
        tvNum.text = "${bean.count_num}人"
        btn.text = bean.active_status_show
        status=bean.active_status
        text = bean.remark
        // For example, a min of 3 and a max of 6 gives "3—6岁".
        tvANum.text = "${bean.children_age_limit_min}—${bean.children_age_limit_max}岁"
        webView.loadUrl(bean.info_url)
        // Any status other than 1 switches the button to the alternate background, matching the
        // click handler, which ignores those states.
        if (bean.active_status!=1) btn.setBackgroundResource(R.drawable.bg_activity_btn_other)
    }

    companion object {
        fun open(context: Context, active_id: Int, is_type: Int) {
            context.startActivity<ActivityDetailsActivity>(ACTIVE_ID to active_id, IS_TYPE to is_type)
        }

        /**
         * Keys shared by open and initUIData. Renaming one side breaks the lookup, and it silently
         * falls back to 1.
         */
        val ACTIVE_ID = "ACTIVE_ID"
        val IS_TYPE = "IS_TYPE"
    }

    /**
     * 意向报名选择时间
     */
    fun showBottomDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_bottom)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(helper: com.othershe.nicedialog.ViewHolder, dialog: BaseNiceDialog) {
                        // This view id is taken from the com.calvonex.smart.m.gskjg R class, not the
                        // app's own R, so the dialog layout must define recylerView under that
                        // package's resources.
                        val recylerView = helper.getView<RecyclerView>(com.calvonex.smart.m.gskjg.R.id.recylerView)

                        // Only this view and a successful sign-up close the sheet, because
                        // setOutCancel(false) ignores taps outside it.
                        helper.getView<TextView>(R.id.textView7).setOnClickListener { dialog.dismiss() }
                        helper.setText(R.id.tvTicketNum, "")
                        // Restores the remaining-ticket text for a session picked in an earlier
                        // opening, since is_check survives in timeList.
                        timeList.forEach {
                            if (it.is_check == 1) helper.setText(R.id.tvTicketNum, "余票:${it.yp_num}")
                        }
                        helper.getView<Button>(R.id.btnBM).setOnClickListener {
                            if (active_time_id == -1 ) toast("请选择参观场次")
                            else checkLoginToExecute {
                                ActivityWrite.open(this@ActivityDetailsActivity, activityDetailsBean, active_time_id, time)
                                dialog.dismiss()
                            }
                        }
                        recylerView.layoutManager = GridLayoutManager(this@ActivityDetailsActivity, 2)
                        recylerView.adapter = adapter
                        // The lazily created adapter is reused on every opening, and each time it
                        // gets the same timeList instance.
                        adapter.setNewData(timeList)
                        adapter.setOnItemClickListener { quickAdapter, _, position ->
                            if (timeList[position].is_check == 1) {
                                timeList[position].is_check = 0
                                active_time_id = -1
                                quickAdapter.setNewData(timeList)
                                helper.setText(R.id.tvTicketNum, "")
                            } else {
                                // Sessions whose active_status is not 1 cannot be selected. For
                                // example, with session 0 checked, tapping open session 2 clears
                                // every flag, checks session 2 and stores its id and time.
                                if (timeList[position].active_status == 1) {
                                    timeList.forEach {
                                        it.is_check = 0
                                    }
                                    active_time_id = timeList[position].id
                                    time=timeList[position].time
                                    timeList[position].is_check = 1
                                    quickAdapter.setNewData(timeList)
                                    helper.setText(R.id.tvTicketNum, "余票 ${timeList[position].yp_num}")
                                }
                            }
                        }
                    }
                })
                .setHeight(400)
                .setOutCancel(false)
                .setShowBottom(true)
                .show(supportFragmentManager)
    }

    /**
     * 获取票数和预约场次
     */
    private fun getTicketNum() {
        HttpHelper.getTimeList(active_id)
                .subscribe(HttpSubsciber(object : HttpCallback<MutableList<TimeBean>>() {
                    override fun onError(vararg msg: String) {
                        Toast.makeText(this@ActivityDetailsActivity, msg[1], Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess(t: MutableList<TimeBean>) {
                        // The contents are replaced rather than the reference, so adapter and
                        // dialog code holding timeList see the new items.
                        timeList.clear()
                        timeList.addAll(t)
                    }
                }, lifecycle))
    }
}
