/*
 * Lets the user search articles by keyword, either typed and sent with the keyboard's search
 * action or picked from hot tags fetched when the screen starts. initUIData wires the views and
 * starts the hot-tag request. On success that request fills hotList and builds the tag layout, and
 * every search goes through doSearch. A view animator switches between the tag panel (child 0),
 * the result list (child 1) and the child shown for an empty result (child 2). Tapping a result
 * opens a detail screen chosen by its type.
 */
package com.calvonex.smart.ui.act

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.SearchZXAdapter
import com.calvonex.smart.bean.HotZX
import com.calvonex.smart.bean.SearchZX
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class FoundSearchActivity : BaseActivity(){

    /**
     * Filled only by the hot-tag response; the tag adapter and its click listener both index into
     * it, so their positions match the tags shown.
     */
    var hotList= mutableListOf<HotZX>()
    private val adapter by lazy { SearchZXAdapter() }

    override fun getLayoutId() = R.layout.activity_search

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        ivBack.setOnClickListener {finish() }
        getHotData()
        etSearch.hint="输入资讯/活动/影片名称"
        // Consumes only the search action; returning false for other actions lets the editor
        // handle them as usual.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch(etSearch.text.toString())
                true
            } else {
                false
            }
        }
        ivQRCODE.visibility=View.INVISIBLE
        rvSearch.layoutManager= LinearLayoutManager(this)
        rvSearch.adapter=adapter
        adapter.setOnItemClickListener{ _, _, position ->
            val zx=adapter.data[position]
            val type=zx.type
            val articleId=zx.article_id
            // Types 14, 2 to 4, and 15 or 16 open the movie, news and education screens; any other
            // type matches no branch, so the tap does nothing.
            when(type){
                //影片
                14->{
                    startActivity<MovieDetailActivity>(MovieDetailActivity.ARTICLE_ID to articleId)
                }
                2,3,4->{
                    startActivity<NewsDetailActivity>(NewsDetailActivity.ARTICLE_ID to articleId)
                }
                //教育
                15,16->{
                    startActivity<EduDetailActivity>(EduDetailActivity.ARTICLE_ID to articleId)
                }
            }
        }
    }

     private fun showSearchRecord(){
        vaSearch.displayedChild=0

         // Each tag view handles its own click, so the flow layout's tag click listener is not
         // reached; both copy the title into the search box and search.
         tflSearchRecord.adapter = object : TagAdapter<HotZX>(hotList) {

             override fun getView(parent: FlowLayout, position: Int, keyword: HotZX): View {
                 val tvTitle = LayoutInflater.from(this@FoundSearchActivity).
                     inflate(R.layout.item_search_record, tflSearchRecord, false) as TextView
                 tvTitle.text = keyword.title
                 tvTitle.setOnClickListener {
                     etSearch.setText(keyword.title)
                     doSearch(keyword.title)
                 }
                 return tvTitle
             }
         }
         tflSearchRecord.setOnTagClickListener { _, position, _ ->
               val keyword=hotList[position]
               etSearch.setText(keyword.title)
               doSearch(keyword.title)
               true
         }
     }

    fun doSearch(keyword:String?){
        // Blank input such as "   " is not sent; the hint is shown as a toast instead.
        if (keyword == null || keyword.isBlank()){
            toast(etSearch.hint)
        }else{
            HttpHelper.searchZX(keyword).subscribe(HttpSubsciber(object : HttpCallback<List<SearchZX>>() {
                override fun onSuccess(t: List<SearchZX>) {
                    // An empty list leaves the adapter holding its previous data but switches to
                    // child 2, so older results are hidden, not cleared.
                    if (t.isEmpty()){
                        vaSearch.displayedChild=2
                    }else{
                        vaSearch.displayedChild=1
                        adapter.setNewData(t)
                    }
                }

                override fun onError(vararg msg: String) {
                   // Shows the second message the callback receives.
                   toast(msg[1])
                }
            }, lifecycle))
        }
    }

    private fun getHotData(){
        HttpHelper.hotTagsZX().subscribe(HttpSubsciber(object : HttpCallback<List<HotZX>>(){
            override fun onSuccess(t: List<HotZX>) {
                // Appends rather than replaces, then rebuilds the tag adapter over the whole list.
                hotList.addAll(t)
                showSearchRecord()
            }

            override fun onError(vararg msg: String) {
                toast(msg[1])
            }
        }, lifecycle))
    }
}
