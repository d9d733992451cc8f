/*
 * Shows a list of notes fetched from the server and opens the page of the note the user picks.
 * initUIData sets up the header and then calls loadData. On success, loadData hands the list to
 * showData, which binds the adapter. A tap on a row or on one of its child views calls
 * getNoteDetail with that row's id. The detail response's title and content_url are passed to
 * HomeWebActivity.open.
 */
package com.calvonex.smart.ui.act

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.NoteAdapter
import com.calvonex.smart.bean.NoteDetailBean
import com.calvonex.smart.bean.NoteListBean
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class NoteListActivity : BaseActivity() {
    /**
     * Created lazily on its first use in showData, so the adapter is built only once a list has
     * arrived.
     */
    private val mAdapter by lazy { NoteAdapter(R.layout.item_note) }
    override fun getLayoutId(): Int {
        return R.layout.activity_notelist
    }

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        find<TextView>(R.id.tv_title).text="科学笔记本"
        find<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        find<ImageView>(R.id.img_edit).setOnClickListener { startActivity<BwgEditArticleActivity>() }
        loadData()

    }

    private fun loadData() {
        // Only the success path reaches showData, so on error no rows are bound here beyond
        // whatever super.onError does.
        HttpHelper.getNoteList()
                .subscribe(HttpSubsciber(object : HttpCallback<List<NoteListBean>>() {
                    override fun onSuccess(noteList: List<NoteListBean>) {
                        super.onSuccess(noteList)
                        showData(noteList)
                    }

                    override fun onError(vararg msg: String) {
                        super.onError(*msg)
                    }
                }, lifecycle))
    }

    private fun showData(noteList: List<NoteListBean>) {
        // The layout manager is attached before binding, so the RecyclerView can lay out the rows
        // as soon as setNewData supplies them.
        find<RecyclerView>(R.id.rv_note).layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(find<RecyclerView>(R.id.rv_note))
        mAdapter.setNewData(noteList)
        // Both listeners look up the row by its position in mAdapter.data, so positions must match
        // the list passed to setNewData. A click on the row body and a click on a child view lead
        // to the same detail request.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data[position]
            getNoteDetail(item.id)
        }
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val item = mAdapter.data[position]
            getNoteDetail(item.id)
        }
    }

    private fun getNoteDetail(id: Int) {
        HttpHelper.getNoteDetail(id)
                .subscribe(HttpSubsciber(object : HttpCallback<NoteDetailBean>() {
                    override fun onSuccess(noteDetailBean: NoteDetailBean) {
                        super.onSuccess(noteDetailBean)
                        HomeWebActivity.open(this@NoteListActivity,
                                noteDetailBean.title,
                                noteDetailBean.content_url)
                    }

                    override fun onError(vararg msg: String) {
                        super.onError(*msg)
                        // The toast shows msg[1], the second vararg string, so this handler relies
                        // on the callback passing at least two messages.
                        val toast = Toast.makeText(this@NoteListActivity, msg[1], Toast.LENGTH_SHORT)
                        toast.show()
                    }

                }, lifecycle))
    }


}
