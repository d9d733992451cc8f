/*
 * Runs a search screen. On setup it fetches a hot list and shows it as tappable tags. A search
 * starts when the keyboard's search action fires or when a tag is tapped. Results fill a
 * RecyclerView adapter. The view animator vaSearch switches between child 0 (tags), child 1
 * (results) and child 2 (no results). Each network call passes its callback and the activity's
 * lifecycle to HttpSubsciber, and resuming the screen pauses audio that is playing.
 */
package com.calvonex.smart.ui.act

import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import android.support.v7.widget.LinearLayoutManager
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.SearchAdapter
import com.calvonex.smart.app.AppConfig
import com.calvonex.smart.m.bean.ExhibitSearch
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.qrcode.activity.CaptureActivity
import com.jaeger.library.StatusBarUtil
import com.tailyou.okplayer.OkPlayer
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.startActivity

/**
 *
 * 搜索页面
 *
 */
class SearchActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_search
    // 热门数据
    var hotList = mutableListOf<ExhibitSearch>()
    /**
     * One shared instance is created on first use and receives every later result list.
     */
    private val adapter by lazy {
        SearchAdapter()
    }

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        ivBack.setOnClickListener {
            finish()
        }
        // This request is asynchronous, so the tags only appear once it succeeds.
        getHotData()
        // Only IME_ACTION_SEARCH is consumed by returning true; other actions return false and
        // keep their default handling.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                doSearch(etSearch.text.toString())
                return@setOnEditorActionListener true
            }
            false
        }

        ivQRCODE.setOnClickListener { startActivity<CaptureActivity>() }

        rvSearch.layoutManager = LinearLayoutManager(this)
        rvSearch.adapter = adapter

    }

    override fun onResume() {
        super.onResume()

        // 是否在播放音频，播放则暂停
        if (AppConfig.isPlaying()) {
            OkPlayer.notifyPause(this)
        }
    }

    //搜索记录
    private fun showSearchRecord() {
        vaSearch.displayedChild = 0
        // Each tag is a TextView showing exhibit_name. Tapping it copies that name into the search
        // box and searches for it.
        tflSearchRecord.adapter = object : TagAdapter<ExhibitSearch>(hotList) {
            override fun getView(parent: FlowLayout, position: Int, keyword: ExhibitSearch): View =
                    (LayoutInflater.from(this@SearchActivity).inflate(R.layout.item_search_record, tflSearchRecord, false) as TextView).apply {
                        text = keyword.exhibit_name
                        setOnClickListener {
                            etSearch.setText(keyword.exhibit_name)
                            doSearch(keyword.exhibit_name)
                        }
                    }
        }
        // The position comes from the tag that was clicked and is used to index hotList, the same
        // list the adapter was built from.
        tflSearchRecord.setOnTagClickListener { view, position, parent ->
            val search = hotList[position]
            etSearch.setText(search.exhibit_name)
            doSearch(search.exhibit_name)
            true
        }
    }

    fun doSearch(keyword: String?) {
        // A null or blank keyword, for example "   ", sends no request and shows the search box's
        // hint as a toast instead.
        if (keyword.isNullOrBlank()) {
            Toast.makeText(this@SearchActivity, etSearch.hint, Toast.LENGTH_SHORT).show()
            return
        }
        HttpHelper.search(keyword)
                .subscribe(HttpSubsciber(object : HttpCallback<List<ExhibitSearch>>() {

                    override fun onSuccess(t: List<ExhibitSearch>) {

                        //搜索状态隐藏,显示搜索结果页
                        if (t.isEmpty()) {
                            vaSearch.displayedChild = 2
                            return
                        }
                        vaSearch.displayedChild = 1
                        adapter.setNewData(t)
                        // The listener captures this call's list t, and every successful search
                        // sets it again, so a position always maps into the latest results.
                        adapter.setOnItemClickListener { adapter, view, position ->

                            DetailActivity.open(this@SearchActivity, t[position].exhibit_id)
                        }
                    }

                    override fun onError(vararg msg: String) {
                        // Shows the second error string, so this code expects at least two strings
                        // to be passed.
                        Toast.makeText(this@SearchActivity, msg[1], Toast.LENGTH_SHORT).show()
                    }
                }, lifecycle))
    }

    private fun getHotData() {
        HttpHelper.exhibitHot().subscribe(HttpSubsciber(object : HttpCallback<List<ExhibitSearch>>() {
            override fun onSuccess(t: List<ExhibitSearch>) {
                hotList.addAll(t)
                showSearchRecord()
            }

            override fun onError(vararg msg: String) {
                // Same handling as a search error, with the second string as the message.
                Toast.makeText(this@SearchActivity, msg[1], Toast.LENGTH_SHORT).show()
            }

        }, lifecycle))
    }

}
