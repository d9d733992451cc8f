/*
 * Lets the user rate and comment on a task whose id arrives as an intent extra, and posts the star
 * count and text through HttpHelperYY.commentYY. The submit button does two jobs. Before a
 * successful post it sends the comment. After one, the success callback swaps the form for
 * confirmation views and sets isBack, so the next press calls setIsBack(true) and closes the
 * screen. The request is tied to the activity lifecycle through HttpSubsciber.
 */
package com.calvonex.smart.ui.act

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Toast
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.app.setIsBack
import com.calvonex.smart.http.HttpHelperYY
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_jjyy_artical.*
import org.jetbrains.anko.startActivity

class JjyyArticalActivity : BaseActivity() {
    /**
     * Set to true only in the success callback, and it picks which branch the button runs.
     */
    var isBack = false
    /**
     * Stays 0 when the intent carries no TASKID extra.
     */
    var mTaskId = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_jjyy_artical
    }
    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        ivLeft.setImageResource(R.mipmap.ic_back)
        tvTitle.text = "讲解预约"
        mTaskId = intent.getIntExtra(TASKID, 0)
        ivLeft.setOnClickListener {
            finish()
        }

        button4.setOnClickListener {
            if (isBack) {
                setIsBack(true)
                finish()
            } else {
                // Empty text sends nothing and shows no message.
                if (etContent.text.isNullOrEmpty()) return@setOnClickListener
                // The rating is truncated, so 3.5 stars is sent as 3.
                commentYY(mTaskId, ratingBar.rating.toInt(), etContent.text.toString())
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun commentYY(taskid: Int, star: Int, content: String) {
        HttpHelperYY.commentYY(taskid, star, content).subscribe(HttpSubsciber(object : HttpCallback<Any>() {
            override fun onSuccess(t: Any) {
                super.onSuccess(t)
                textView20.visibility = View.VISIBLE
                textView21.visibility = View.VISIBLE
                etContent.visibility = View.GONE
                ratingBar.visibility = View.GONE
                textView42.visibility = View.GONE
                textView41.visibility = View.GONE

                button4.text = "返回预约列表"
                isBack = true
            }

            override fun onError(vararg msg: String) {
                super.onError(*msg)
                Toast.makeText(this@JjyyArticalActivity, msg[1], Toast.LENGTH_SHORT).show()
            }
        },lifecycle))
    }

    companion object {

        fun open(context: Context, taskid: Int) {
            context.startActivity<JjyyArticalActivity>(TASKID to taskid)
        }

        /**
         * Extra key used both by open and by initUIData, so the two must agree.
         */
        val TASKID = "JjyyArticalActivity.TaskId"
    }
}
