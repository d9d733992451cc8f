/*
 * Displays the visit history passed in through the intent as a grouped, expandable list.
 * initUIData wires the title bar and attaches an SPRecordAdapter to the shared datas list, then
 * calls load_datas. That method parses the intent's JSON array into SPRecordRespParent groups. It
 * turns each group into an SPExhibitParent header holding SPExhibit children, and refreshes and
 * expands the adapter.
 */
package com.calvonex.smart.ui.act

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.calvonex.basic.base.BaseActivity
import com.calvonex.smart.R
import com.calvonex.smart.adapter.SPRecordAdapter
import com.calvonex.smart.m.bean.SPExhibit
import com.calvonex.smart.m.bean.SPExhibitParent
import com.calvonex.smart.m.bean.SPRecordRespParent
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_smartpen_record.*

/**
 * 浏览记录详情列表
 */
class SmartPenRecordActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key under which the caller puts the JSON array string that json_data reads.
         */
        val DATA = "SmartPenRecordActivity:DATA"
    }


    lateinit var mAdapter: SPRecordAdapter

    // Backing list that the adapter holds; load_datas appends to it in place, so the adapter needs
    // notifyDataSetChanged to see the new rows.
    var datas: MutableList<MultiItemEntity> = mutableListOf()

    /**
     * 浏览记录的json数据
     */
    private val json_data: String by lazy { intent.getStringExtra(DATA) }

    override fun initUIData() {
        adapterScreen(this)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        tv_title.text = "智慧笔游览记录"
        iv_back.setOnClickListener { finish() }


        // mAdapter must be assigned before load_datas runs, since that method calls it and reading
        // an unassigned lateinit property throws.
        mAdapter = SPRecordAdapter(datas)
        recyclerView.layoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        recyclerView.adapter = mAdapter
        load_datas()
    }

    /**
     * 加载所有浏览记录
     */
    private fun load_datas() {


        var records: MutableList<SPRecordRespParent> = mutableListOf()

        val gson = Gson()
        // json_data must parse to a JSON array; each element maps to one SPRecordRespParent, and
        // malformed JSON or a non-array root throws here.
        JsonParser().parse(json_data).asJsonArray.forEach {
            val record = gson.fromJson(it, SPRecordRespParent::class.java)
            records.add(record)
        }


        // One expandable header per time group, with one SPExhibit child per visit record in that
        // group.
        records.forEach { time_record ->

            var parent = SPExhibitParent(time_record.time)
            time_record.records.forEach {
                var exhibit = SPExhibit(title = it.exhibit_name, exhibit_id = it.exhibit_id, img = it.icon, time = it.visit_time)
                parent.addSubItem(exhibit)
            }
            datas.add(parent)
        }

        // Expanding after the refresh shows every child; for example, two groups with 3 and 1
        // visits give 2 headers plus 4 children, 6 rows.
        mAdapter.notifyDataSetChanged()
        mAdapter.expandAll()


    }

    override fun getLayoutId() = R.layout.activity_smartpen_record


}
