/*
 * Presents two booking choices and opens ExplainDetailsActivity with 1 for the single option or 2
 * for the group option.
 */
package com.calvonex.smart.ui.act

import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.calvonex.basic.base.BaseActivity
import com.calvonex.smart.R
import com.jaeger.library.StatusBarUtil

class ExplainActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_explain
    }

    override fun initUIData() {
        // Alpha 0 with no offset view makes the status bar fully transparent.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        findViewById<ImageView>(R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        findViewById<TextView>(R.id.tvTitle).text = "讲解预约"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener { finish() }
        // Each choice has a button and an enclosing row wired to the same call, so tapping either
        // opens the same screen; keep both numbers in step if one changes.
        findViewById<Button>(R.id.btnSingle).setOnClickListener {
            ExplainDetailsActivity.open(this, 1)
        }
        findViewById<RelativeLayout>(R.id.reSingle).setOnClickListener {
            ExplainDetailsActivity.open(this, 1)
        }
        findViewById<Button>(R.id.btnGroup).setOnClickListener {
            ExplainDetailsActivity.open(this, 2)
        }
        findViewById<RelativeLayout>(R.id.reGroup).setOnClickListener {
            ExplainDetailsActivity.open(this, 2)
        }
    }
}
