/*
 * Shows the comments for one item, identified by the EX_ID extra, and puts the count from NUM in
 * the header. open() is the entry point that supplies both extras. initUIData binds the adapter to
 * rv and then calls getData, which requests the list once. Tapping etComment opens
 * CommentContentActivity in "ex" mode with the same id for a logged-in user, or LoginActivity
 * otherwise.
 */
package com.calvonex.smart.ui.act

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.CommentEXAdapter
import com.calvonex.smart.bean.CommentEX
import com.calvonex.smart.extend.isLogin
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_comment.*
import org.jetbrains.anko.startActivity

class CommentEXActivity :

        BaseActivity(){

    companion object {
        /**
         * These keys are private, so open() is the only shown way to set the extras.
         */
        private const val EX_ID="CommentActivity:EX_ID"
        private const val NUM="CommentActivity:NUM"
        fun open(context: Context,ex_id: Int,num: Int){
            context.startActivity<CommentEXActivity>(EX_ID to ex_id, NUM to num)
        }
    }

    /**
     * Created on first access in initUIData, before any data arrives.
     */
    private val adapter:CommentEXAdapter by lazy { CommentEXAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_comment

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        tvTitle.text="评论"
        ivLeft.setImageResource(R.mipmap.ic_back)
        ivLeft.setOnClickListener { finish() }
        // Writing a comment requires a logged-in user
        etComment.setOnClickListener { if(isLogin()){
            startActivity<CommentContentActivity>("from" to "ex","eid" to intent.getIntExtra(EX_ID,0))
        }else{
            startActivity<LoginActivity>()
        } }
        rv.layoutManager=LinearLayoutManager(this)
        // Binding happens before getData, so the adapter already has rv when onSuccess sets an
        // empty view or new data.
        adapter.bindToRecyclerView(rv)
        // The count comes from the caller, not from the loaded list, so it can differ from the
        // number of rows shown.
        tvNum.text=intent.getIntExtra(NUM,0).toString()
        getData()
    }

    private fun getData(){
        HttpHelper.commentList(intent.getIntExtra(EX_ID,0)).subscribe(HttpSubsciber(object :HttpCallback<MutableList<CommentEX>>(){
            override fun onSuccess(t: MutableList<CommentEX>) {
                super.onSuccess(t)
                // An empty result shows common_empty and leaves the current data as it is; a
                // non-empty one replaces the list.
                if(t.isEmpty()){
                    adapter.setEmptyView(R.layout.common_empty)
                }else{
                    adapter.setNewData(t)
                }

            }

            // Errors get only the base handling, with no toast, and the list stays unchanged.
            override fun onError(vararg msg: String) {
                super.onError(*msg)
            }
        },lifecycle))
    }
}
