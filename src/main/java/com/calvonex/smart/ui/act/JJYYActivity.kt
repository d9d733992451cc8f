/*
 * Shows a list of orders fetched with a phone number and card number that arrive as intent extras,
 * and reloads that list each time the screen resumes. The adapter reports button taps back through
 * the cancel and confirm callbacks, which use the row position to index the shared datas list. For
 * a cancellable order, a confirm dialog leads to a network cancel, which edits the order in place
 * and redraws the list. All other taps open either the details screen or the article screen.
 */
package com.calvonex.smart.ui.act

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.JjyyAdapter
import com.calvonex.smart.http.HttpHelperYY
import com.calvonex.smart.m.bean.OrderBean
import com.calvonex.smart.m.bean.YYOrderBean
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

import kotlinx.android.synthetic.main.activity_jjyy.*

import org.jetbrains.anko.startActivity

class JJYYActivity : BaseActivity(), JjyyAdapter.ClickListen {
    override fun cancel(position: Int) {
        // An is_cancel value of 1 shows the cancel dialog; any other value opens
        // JjyyArticalActivity with the order's taskid instead.
        if (datas[position].is_cancel==1){
            cancelYYDialog(datas[position])
        }else{
            JjyyArticalActivity.open(this,datas[position].taskid)
        }
    }

    override fun confirm(position: Int) {
        JJYYDetailsActivity.open(this,datas[position].gorder_id)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_jjyy
    }

    lateinit var adapter: JjyyAdapter
    /**
     * Backing list for the adapter: getData clears and refills it, and cancelYY changes its
     * elements, so positions from the adapter index into it.
     */
    var datas: MutableList<OrderBean> = ArrayList()
    var cardNum=""
    var phoneNum=""
    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this,0,null)
        ivLeft.setImageResource(R.mipmap.ic_back)
        tvTitle.text="讲解预约"
        // Both extras are read before getData runs, because the request needs them; open() is the
        // caller that sets them.
        cardNum=intent.getStringExtra(CNUM)
        phoneNum=intent.getStringExtra(PNUM)
        ivLeft.setOnClickListener {
            finish()
        }


        // The adapter must be assigned before getData, since the success callback calls setNewData
        // on it.
        adapter=JjyyAdapter(R.layout.item_jjyy,this)
        recylerView.layoutManager=LinearLayoutManager(this)
        adapter.bindToRecyclerView(recylerView)
        getData()
        adapter.setOnItemClickListener { adapter, view, position ->
            JJYYDetailsActivity.open(this,datas[position].gorder_id)

        }
    }

    /**
     * Returning from the details or article screen triggers a fresh fetch here, so the list shows
     * the current server state.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun getData(){
        HttpHelperYY.getYYList(phoneNum,cardNum).subscribe(HttpSubsciber(object : HttpCallback<YYOrderBean>() {
            override fun onError(vararg msg: String?) {
                super.onError(*msg)
            }

            override fun onSuccess(t: YYOrderBean) {
                super.onSuccess(t)
                // An empty result empties the list.
                datas.clear()
                // Orders are added only when count is positive, even if the orders list holds
                // entries.
                if (t.count>0){
                    datas.addAll(t.orders)
                }
                adapter.setNewData(datas)
            }
        },lifecycle))
    }
    /**
     * Only the tvConfirm button sends the cancel request, and it closes the dialog first; tvCancel
     * just closes it.
     */
    private fun cancelYYDialog(orderBean: OrderBean){
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_cancel)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(helper: ViewHolder, dialog: BaseNiceDialog) {
                        helper.getView<TextView>(R.id.tvCancel).setOnClickListener(View.OnClickListener {
                            dialog.dismiss()
                        })
                        helper.getView<TextView>(R.id.tvConfirm).setOnClickListener(View.OnClickListener {
                            dialog.dismiss()
                            cancelYY(orderBean)
                        })
                    }
                })
                .setMargin(40)
                .setOutCancel(true)
                .show(supportFragmentManager)
    }
    /**
     * A successful call sets status to 3 on the local order instead of fetching again, then hands
     * datas back to the adapter to redraw.
     */
    internal fun cancelYY(orderBean: OrderBean){
        HttpHelperYY.cancelYY(orderBean.gorder_id).subscribe(HttpSubsciber(object : HttpCallback<Any>() {
            override fun onError(vararg msg: String?) {
                super.onError(*msg)
                // The toast shows the second message passed to onError.
                Toast.makeText(this@JJYYActivity,msg[1].toString(),Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(t: Any) {
                super.onSuccess(t)
                Toast.makeText(this@JJYYActivity,"取消成功",Toast.LENGTH_SHORT).show()
                orderBean.status=3
                adapter.setNewData(datas)
            }
        },lifecycle))
    }
    companion object {

        /**
         * Intent extra keys shared by open() and initUIData.
         */
        val CNUM: String = "JJYYActivity"+".CNum"
        val PNUM: String = "JJYYActivity"+".PNum"

        fun open(context: Context,  idCard: String, phoneNum: String) {
            context.startActivity<JJYYActivity>(CNUM to idCard, PNUM to phoneNum)

        }
    }
}
