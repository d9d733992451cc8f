/*
 * Loads one of three web pages into a web view container, picked by an integer type ID;
 * newInstance stores that ID in the arguments, and initUIData reads it and hands the matching URL
 * to the base class.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.view.View
import com.calvonex.basic.base.BaseWebFragment
import com.calvonex.smart.R

class IntroduceFragment : BaseWebFragment() {

    val url_intr = "http://test.exhibit-hall.example/api/intro_detail?p=a&cate_id=19"
    val url_curator = "http://test.exhibit-hall.example/api/intro_detail?p=a&cate_id=18"
    val url_ticket = "http://ticket.exhibit-hall.example/ticket_wap/dist/?p=i#/"

    // 0 简介，1 策展人 ,2门票申请
    private val mTypeID by lazy {
        // Arguments must be set, as newInstance does; if the key is missing, getInt returns 0,
        // which selects the intro page.
        arguments!!.getInt(TYPE_ID)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_introduce
    }

    override fun initUIData(view: View) {

        // An ID other than 0, 1 or 2 loads no page.
        if (mTypeID == 0) {
            super.initAgentWeb(view.findViewById(R.id.ll_web),url_intr)
        } else if (mTypeID == 1) {
            super.initAgentWeb(view.findViewById(R.id.ll_web),url_curator)
        } else if (mTypeID == 2) {
            super.initAgentWeb(view.findViewById(R.id.ll_web), url_ticket)
        }
    }

    companion object {
        val TYPE_ID = "TYPE_ID"
        fun newInstance(typeId: Int): IntroduceFragment{
            val args = Bundle()
            args.putInt(TYPE_ID, typeId)
            val fragment = IntroduceFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
