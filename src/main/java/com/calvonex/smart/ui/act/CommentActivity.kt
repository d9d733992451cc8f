/*
 * Shows the comment count and comment list for one article, identified by an article id and a
 * category id passed through open. initUIData sets up the title bar, binds the adapter and fetches
 * the list once. Tapping the comment box sends a logged-in user to CommentContentActivity with the
 * same two ids, and anyone else to LoginActivity.
 */
package com.calvonex.smart.ui.act

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableStringBuilder
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.adapter.CommentAdapter
import com.calvonex.smart.bean.CommentZXModel
import com.calvonex.smart.extend.isLogin
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.tool.KeyboardUtil
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_comment.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class CommentActivity : BaseActivity() {
    companion object {
        /**
         * The keys carry the class name as a prefix; open writes them and they are read back with
         * a default of 0 when missing.
         */
        private const val ARTICLE_ID = "CommentActivity:ARTICLE_ID"
        private const val CATE_ID = "CommentActivity:CATE_ID"
        fun open(context: Context, article_id: Int,cate_id:Int) {
            context.startActivity<CommentActivity>(ARTICLE_ID to article_id,CATE_ID to cate_id)
        }
    }

    private val adapter by lazy { CommentAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_comment

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this,0,null)
        ivLeft.setImageResource(R.mipmap.ic_back)
        ivLeft.setOnClickListener {
            finish()
        }
        tvTitle.text = "评论"
        etComment.setOnClickListener {
            // Login state decides where the tap leads; the ids go under the keys aid and cid, with
            // from set to zx.
            val isLogin = isLogin()
            if (isLogin){
                startActivity<CommentContentActivity>("from" to "zx",
                        "aid" to intent.getIntExtra(ARTICLE_ID,0),
                        "cid" to intent.getIntExtra(CATE_ID,0))
            }else{
                startActivity<LoginActivity>()
            }
        }
        rv.layoutManager = LinearLayoutManager(this@CommentActivity)
        // Binding lets setEmptyView with a layout id inflate the empty view into rv.
        adapter.bindToRecyclerView(rv)
        getData()
    }

    private fun getData() {
        // Fetched once from initUIData, so the list shows the server state when the screen was
        // created; a missing extra sends 0 for that id.
        HttpHelper.arCommentList(intent.getIntExtra(ARTICLE_ID,0),intent.getIntExtra(CATE_ID,0))
                .subscribe(HttpSubsciber(object : HttpCallback<CommentZXModel>() {
                    override fun onSuccess(t: CommentZXModel) {
                        super.onSuccess(t)
                        // The count shown comes from comment_count in the response, not from the
                        // size of list.
                        tvNum.text = "${t.comment_count}"
                        // An empty list shows the shared empty layout and leaves the adapter data
                        // unchanged.
                        if (t.list.isEmpty()){
                            adapter.setEmptyView(R.layout.common_empty)
                        }else{
                            adapter.setNewData(t.list)
                        }
                    }
                    override fun onError(vararg msg: String) {
                        super.onError(*msg)
                    }
                },lifecycle))
    }

    private fun commitStr(sendString:String) {
        HttpHelper.arComment(intent.getIntExtra(ARTICLE_ID,0),intent.getIntExtra(CATE_ID,0),sendString)
                .subscribe(HttpSubsciber(object : HttpCallback<Int>() {
                    override fun onSuccess(t: Int) {
                        super.onSuccess(t)
                        toast("评论成功，审核中")
                        etComment.text = SpannableStringBuilder("")
                        KeyboardUtil.hideSoftInput(etComment)
                    }
                    override fun onError(vararg msg: String) {
                        super.onError(*msg)
                    }
                },lifecycle))
    }
}
