package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.calvonex.basic.base.BaseFragment
import com.calvonex.smart.R
import com.calvonex.smart.ui.act.JJYYActivity
import kotlinx.android.synthetic.main.fragment_jjyy.*

/**
 * Takes an ID card number and a phone number and opens [JJYYActivity] with them.
 */
class JJYYFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_jjyy

    override fun initUIData(view: View) {
        button2.setOnClickListener {
            var idCard = etNum.text
            var phone = etPhone.text
            // Both fields must be non-empty; whitespace-only text still passes this check.
            if (!idCard.isNullOrEmpty() && !phone.isNullOrEmpty()) {
                // Re-reads the fields rather than using idCard and phone, so the values passed are
                // the text at click time.
                JJYYActivity.open(_mActivity, etNum.text.toString(), etPhone.text.toString())
            } else {
                Toast.makeText(_mActivity, "身份证和电话均不能为空", Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        /**
         * The empty Bundle keeps arguments non-null for callers that expect one.
         */
        fun newInstance(): JJYYFragment {
            val args = Bundle()
            val fragment = JJYYFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
