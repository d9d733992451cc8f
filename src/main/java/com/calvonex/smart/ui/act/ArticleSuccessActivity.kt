/*
 * Confirmation screen with two exits: the back icon opens the note list and the button opens the
 * article editor.
 */
package com.calvonex.smart.ui.act

import com.calvonex.basic.base.BaseActivity
import com.calvonex.smart.R
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_success.*
import org.jetbrains.anko.startActivity

class ArticleSuccessActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_success

    override fun initUIData() {
        StatusBarUtil.setTranslucentForImageView(this,0,null)
        tv_title.text = "完成笔记"
        // Both exits finish this screen, so it is not left on the back stack.
        iv_back.setOnClickListener {
            startActivity<NoteListActivity>()
            finish()
        }

        btn_toEdit.setOnClickListener {
            startActivity<BwgEditArticleActivity>()
            finish()
        }
    }
}
