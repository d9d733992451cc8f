/*
 * Lets the user write a comment and submits it to one of two endpoints, chosen by the "from"
 * extra. Tapping ivRight reads etComment's text. A value of "ex" sends it through commitEx with
 * "eid"; any other value sends it through commitZX with "aid" and "cid". Both paths toast "comment
 * succeeded, under review" and close the screen on success, and toast an error message on failure.
 * Each request is subscribed with an HttpSubsciber that is given the activity lifecycle.
 */
package com.calvonex.smart.ui.act

import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_comment_content.*
import org.jetbrains.anko.toast

class CommentContentActivity : BaseActivity(){
    override fun getLayoutId(): Int =R.layout.activity_comment_content

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        tvTitle.text="评论"
        ivLeft.setImageResource(R.mipmap.ic_back)
        ivLeft.setOnClickListener { finish() }
        ivRight.setOnClickListener {
            // Any other value, including a missing extra (null), falls through to commitZX.
            if(intent.getStringExtra("from")=="ex"){
                commitEx(etComment.text.toString())
            }else{
                commitZX(etComment.text.toString())
            }

        }
    }

    private fun  commitEx(sendString:String){
        // A missing "eid" extra sends 0 as the id.
        HttpHelper.exhibitComment( intent.getIntExtra("eid",0),sendString).subscribe(HttpSubsciber(object : HttpCallback<Int>() {

            override fun onSuccess(t: Int) {
                super.onSuccess(t)
                toast("评论成功，审核中")

                // The screen closes only on success, so the typed text stays in place after a
                // failed request.
                finish()
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                // Shows the second string passed to onError, not the first.
                toast(msg[1])
            }
        },lifecycle))
    }
    private fun commitZX(sendString: String){
        // "aid" and "cid" each default to 0 when absent.
        HttpHelper.arComment( intent.getIntExtra("aid",0),intent.getIntExtra("cid",0),sendString).subscribe(HttpSubsciber(object : HttpCallback<Int>() {

            override fun onSuccess(t: Int) {
                super.onSuccess(t)
                toast("评论成功，审核中")

                finish()
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                toast(msg[1])
            }
        },lifecycle))
    }
}
