/*
 * Hosts a single root fragment in the container, chosen by the TYPE extra, under a title taken
 * from the TITLE extra; callers must supply one of the TYPE_ constants.
 */
package com.calvonex.smart.ui.act

import com.calvonex.basic.base.BaseActivity
import com.calvonex.smart.R
import com.calvonex.smart.extend.checkLoginToExecute
import com.calvonex.smart.ui.frg.MyCommentFragmentParent
import com.calvonex.smart.ui.frg.MyLikeAndCollectionFragmentParent
import com.calvonex.smart.ui.frg.MyMessageFragment
import com.calvonex.smart.ui.frg.MyReservationFragmentParent
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_my_content.*

class MyContentActivity : BaseActivity() {
    companion object {
        const val TYPE = "MyContentActivity:TYPE"
        const val TITLE = "MyContentActivity:TITLE"
        const val TYPE_COLLECTION = 0
        const val TYPE_COMMENT = 1
        const val TYPE_MESSAGE = 2
        const val TYPE_RESERVATION = 3
        const val TYPE_LIKE = 4
    }

    private val mTitle: String? by lazy { intent.getStringExtra(TITLE) }
    // The default of -1 matches no branch, so the container is left empty.
    private val type by lazy { intent.getIntExtra(TYPE, -1) }

    override fun getLayoutId()  = R.layout.activity_my_content

    override fun initUIData() {
        adapterScreen(this)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        iv_back.setOnClickListener { finish() }
        tv_title.text = mTitle

        when (type) {
            // The collection and like screens share one parent fragment and differ only in the
            // argument, 2 versus 1.
            TYPE_COLLECTION -> loadRootFragment(R.id.container, MyLikeAndCollectionFragmentParent.newInstance(2))
            TYPE_COMMENT -> loadRootFragment(R.id.container, MyCommentFragmentParent.newInstance())
            // The message fragment is loaded only inside the checkLoginToExecute block, unlike the
            // other types, which load directly.
            TYPE_MESSAGE -> checkLoginToExecute {
                loadRootFragment(R.id.container, MyMessageFragment.newInstance())

            }
            TYPE_RESERVATION -> loadRootFragment(R.id.container, MyReservationFragmentParent.newInstance())
            TYPE_LIKE -> loadRootFragment(R.id.container, MyLikeAndCollectionFragmentParent.newInstance(1))
        }
    }

}
