/*
 * The selection fields are state shared by the click listeners and submit. Each picker writes one
 * of them, and submit reads them all. The two requests in initUIData run side by side and can
 * reply in either order. Each reply goes through an HttpSubsciber bound to this screen's
 * lifecycle, so it is dropped once the screen is destroyed.
 */
package com.calvonex.smart.ui.act

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.YYCardTypeAdapter
import com.calvonex.smart.adapter.YYDateAdapter
import com.calvonex.smart.adapter.YYTimeAdapter
import com.calvonex.smart.http.HttpHelperYY
import com.calvonex.smart.m.bean.YYBack
import com.calvonex.smart.m.bean.YYCard
import com.calvonex.smart.m.bean.YYInfo
import com.calvonex.smart.m.bean.YYLanguage
import com.calvonex.smart.m.bean.YYTimes
import com.calvonex.smart.m.bean.YYType
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import kotlinx.android.synthetic.main.activity_explain_details.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 讲解预约 form, opened by [ExplainActivity]: type 1 books an individual tour, type 2 a group's.
 *
 * The choices made here: dates and their slots come from [HttpHelperYY.getCalendar] (a sold-out slot
 * can't be picked), the ID types marked is_yy 1 (all when none is) and the languages from
 * [HttpHelperYY.getType], each picked from a bottom list; a group also gives its team name; one guide
 * is asked for. Missing input gets a toast, as on the other forms. A booking made opens its detail
 * page ([JJYYDetailsActivity]) and closes this form.
 */
class ExplainDetailsActivity : BaseActivity() {
    /**
     * This stays 1 unless the intent carries TYPE. Every view is set up from type, so it is read
     * in initUIData before any view is configured.
     */
    private var type = 1
    private val dateAdapter = YYDateAdapter()
    private val timeAdapter = YYTimeAdapter()
    /**
     * This is null until getType replies, so the ID type and language pickers do nothing until
     * then.
     */
    private var yyType: YYType? = null
    /**
     * This is set only by tapping a slot with stock. It is cleared when another date is picked, so
     * a slot from the old date cannot be submitted.
     */
    private var slot: YYTimes? = null
    private var card: YYCard? = null
    private var language: YYLanguage? = null

    override fun getLayoutId() = R.layout.activity_explain_details

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        ivLeft.setImageResource(R.mipmap.ic_back)
        ivLeft.setOnClickListener { finish() }
        tvTitle.text = "讲解预约"
        type = intent.getIntExtra(TYPE, 1)
        tvSub.text = if (type == 1) "个人讲解预约" else "团队讲解预约"
        etName.hint = if (type == 1) "姓名" else "团队负责人"
        etTeam.visibility = if (type == 1) View.GONE else View.VISIBLE
        rvDate.layoutManager = GridLayoutManager(this, 3)
        rvDate.adapter = dateAdapter
        rvTime.layoutManager = GridLayoutManager(this, 2)
        rvTime.adapter = timeAdapter
        // Exactly one date is flagged. The new date's slots are unflagged before they are shown,
        // so the time grid starts with nothing chosen.
        dateAdapter.setOnItemClickListener { _, _, position ->
            dateAdapter.data.forEachIndexed { i, d -> d.isSelect = i == position }
            dateAdapter.notifyDataSetChanged()
            slot = null
            dateAdapter.data[position].tp.forEach { it.is_Select = false }
            timeAdapter.setNewData(dateAdapter.data[position].tp)
        }
        timeAdapter.setOnItemClickListener { _, _, position ->
            val picked = timeAdapter.data[position]
            // A slot with zero or negative stock is ignored: it is not highlighted, and slot keeps
            // its old value.
            if (picked.tp_last_stock > 0) {
                // The reference comparison highlights exactly the tapped slot.
                timeAdapter.data.forEach { it.is_Select = it === picked }
                timeAdapter.notifyDataSetChanged()
                slot = picked
            }
        }
        tvCardType.setOnClickListener {
            // With ID types whose is_yy is 0, 1 and 0, only the second is offered. If none has 1,
            // ifEmpty offers all of them, and a missing list opens nothing.
            val cards = yyType?.cardtype?.filter { it.is_yy == 1 }?.ifEmpty { yyType!!.cardtype } ?: return@setOnClickListener
            choose(cards.map { it.card_type }) {
                // The labels were mapped from cards in order, so the index tapped points at the
                // same entry.
                card = cards[it]
                tvCardType.text = cards[it].card_type
            }
        }
        tvLanguage.setOnClickListener {
            val languages = yyType?.language ?: return@setOnClickListener
            choose(languages.map { it.language_name }) {
                language = languages[it]
                tvLanguage.text = languages[it].language_name
            }
        }
        btnSubmit.setOnClickListener { submit() }
        // msg[1] is the readable text, because HttpSubsciber always passes a code and a message.
        HttpHelperYY.getCalendar().subscribe(HttpSubsciber(object : HttpCallback<YYInfo>() {
            override fun onSuccess(t: YYInfo) {
                dateAdapter.setNewData(t.yy_date)
            }

            override fun onError(vararg msg: String) {
                toast(msg[1])
            }
        }, lifecycle))
        HttpHelperYY.getType().subscribe(HttpSubsciber(object : HttpCallback<YYType>() {
            override fun onSuccess(t: YYType) {
                yyType = t
            }

            override fun onError(vararg msg: String) {
                toast(msg[1])
            }
        }, lifecycle))
    }

    /** A bottom list of [items]; [picked] gets the index tapped. */
    private fun choose(items: List<String>, picked: (Int) -> Unit) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_yy_choose)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        // Each dialog builds its own adapter, so earlier lists never carry over.
                        val adapter = YYCardTypeAdapter()
                        val list = holder.getView<RecyclerView>(R.id.rvChoose)
                        list.layoutManager = LinearLayoutManager(this@ExplainDetailsActivity)
                        list.adapter = adapter
                        adapter.setNewData(items)
                        adapter.setOnItemClickListener { _, _, position ->
                            picked(position)
                            dialog.dismiss()
                        }
                    }
                })
                .setShowBottom(true)
                .show(supportFragmentManager)
    }

    private fun submit() {
        // Empty or non-numeric text, such as "abc", becomes 0 and is caught by the people < 1
        // check.
        val people = etPeople.text.toString().toIntOrNull() ?: 0
        // The checks run in order and only the first failure is shown. For example, with no slot
        // and an empty name only "请选择预约时间" appears. The team name is sent only for type 2, and an
        // empty string otherwise.
        when {
            slot == null -> toast("请选择预约时间")
            etName.text.isEmpty() || etCardNum.text.isEmpty() -> toast("姓名或者证件号不能为空")
            type == 2 && etTeam.text.isEmpty() -> toast("团队名称不能为空")
            etPhone.text.isEmpty() -> toast("联系电话不能为空")
            people < 1 -> toast("请填写参观人数")
            card == null || language == null -> toast("请选择证件类型和语种")
            else -> HttpHelperYY.sendYY(slot!!.gd_tp_id, type, if (type == 2) etTeam.text.toString() else "",
                    etName.text.toString(), card!!.cardtype_id, etCardNum.text.toString(), etPhone.text.toString(),
                    people, language!!.language_id, 1)
                    .subscribe(HttpSubsciber(object : HttpCallback<YYBack>() {
                        override fun onSuccess(t: YYBack) {
                            // The new booking's gorder_id opens its detail page, and finish()
                            // closes this form so it is not left behind that page.
                            JJYYDetailsActivity.open(this@ExplainDetailsActivity, t.gorder_id)
                            finish()
                        }

                        override fun onError(vararg msg: String) {
                            toast(msg[1])
                        }
                    }, lifecycle))
        }
    }

    companion object {
        /**
         * The key is prefixed with the class name so it does not collide with other extras.
         */
        const val TYPE = "ExplainDetailsActivity.TYPE"

        /** [type] 1: an individual's tour; 2: a group's. */
        fun open(context: Context, type: Int) {
            // The type goes in as an Int extra, which initUIData reads with getIntExtra.
            context.startActivity<ExplainDetailsActivity>(TYPE to type)
        }
    }
}
