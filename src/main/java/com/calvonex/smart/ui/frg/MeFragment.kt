/*
 * Shows the logged-in user's name and avatar, or a log-in prompt, with an unread-message badge,
 * and opens the user, log-in, my-content, password and settings screens. initUIData registers a
 * listener with AccountTool and draws the header once. The listener redraws the header on each
 * log-in or log-out until onDestroyView unregisters it. Whenever the fragment becomes visible
 * while a user is logged in, the badge is refreshed from the server. The browsing record is a
 * child fragment placed in fl_record.
 */
package com.calvonex.smart.ui.frg

import android.os.Bundle
import android.view.View

import com.calvonex.basic.base.BaseFragment
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.smart.R
import com.calvonex.smart.account.AccountTool
import com.calvonex.smart.extend.checkLoginToExecute
import com.calvonex.smart.extend.loadCircleImage
import com.calvonex.smart.m.bean.UserBean
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.ui.act.LoginActivity
import com.calvonex.smart.ui.act.MyContentActivity
import com.calvonex.smart.ui.act.SetNewPasswordFormSettingActivity
import com.calvonex.smart.ui.act.SettingsActivity
import com.calvonex.smart.ui.act.UserActivity

import kotlinx.android.synthetic.main.fragment_me.*

import org.jetbrains.anko.startActivity

/**
 * 我的Frg: the account header, my content, password and settings entries, and the browsing record.
 */
class MeFragment : BaseFragment() {

    /** Keeps the header in step with log-in and log-out made on other screens. */
    private val accountListener = object : AccountTool.OnAccountListener {
        override fun onLogin(member: UserBean) {
            showAccount()
        }

        override fun onLogout() {
            showAccount()
        }
    }

    override fun getLayoutId() = R.layout.fragment_me

    override fun initUIData(view: View) {
        AccountTool.registerAccountListener(accountListener)
        showAccount()

        ll_user.setOnClickListener {
            if (AccountTool.isLogined()) _mActivity.startActivity<UserActivity>()
            else _mActivity.startActivity<LoginActivity>()
        }
        tv_collection.setOnClickListener { openMyContent(R.string.me_collection, MyContentActivity.TYPE_COLLECTION) }
        tv_like.setOnClickListener { openMyContent(R.string.me_like, MyContentActivity.TYPE_LIKE) }
        tv_comment.setOnClickListener { openMyContent(R.string.me_comment, MyContentActivity.TYPE_COMMENT) }
        tv_message.setOnClickListener { openMyContent(R.string.me_message, MyContentActivity.TYPE_MESSAGE) }
        tv_reservation.setOnClickListener { openMyContent(R.string.me_reservation, MyContentActivity.TYPE_RESERVATION) }
        tv_password.setOnClickListener {
            // The account name is read when this block runs, not when the click listener is
            // installed.
            _mActivity.checkLoginToExecute {
                _mActivity.startActivity<SetNewPasswordFormSettingActivity>(
                        SetNewPasswordFormSettingActivity.ACCOUNT to AccountTool.readLoginMember().username)
            }
        }
        tv_settings.setOnClickListener { _mActivity.startActivity<SettingsActivity>() }

        loadRootFragment(R.id.fl_record, MyRecordFragment.newInstance())
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Only a logged-in user is asked for the count; after a log-out, showAccount has already
        // hidden the badge.
        if (AccountTool.isLogined()) checkNewMessage()
    }

    override fun onDestroyView() {
        // Removed before the view goes away, so log-ins and log-outs on other screens stop
        // reaching showAccount.
        AccountTool.unregisterAccountListener(accountListener)
        super.onDestroyView()
    }

    private fun openMyContent(title: Int, type: Int) {
        _mActivity.checkLoginToExecute {
            // The string resource is resolved here, so MyContentActivity receives the title text
            // together with the type constant.
            _mActivity.startActivity<MyContentActivity>(MyContentActivity.TITLE to getString(title), MyContentActivity.TYPE to type)
        }
    }

    /** The stored user's name and avatar, or the log-in prompt. */
    private fun showAccount() {
        // Returns when the fragment has no view, since the synthetic tv_name and iv_avatar lookups
        // need one.
        if (view == null) return
        if (AccountTool.isLogined()) {
            val member = AccountTool.readLoginMember()
            // An avatar beginning with "https" also passes the startsWith("http") test and is used
            // unchanged; any other value, such as one beginning with "/", gets the media host put
            // in front.
            tv_name.text = member.username
            // A third-party avatar is a full address; an uploaded one is a path on the media host.
            iv_avatar.loadCircleImage(_mActivity, if (member.avatar.startsWith("http")) member.avatar else "http://media.example" + member.avatar)
        } else {
            tv_name.setText(R.string.me_login)
            iv_avatar.setImageResource(R.drawable.common_img_placeholder_avatar)
            // The badge is hidden here because checkNewMessage runs only for logged-in users and
            // would never clear it.
            tv_message_count.visibility = View.GONE
        }
    }

    /** Shows the unread-message count on 我的消息. */
    private fun checkNewMessage() {
        HttpHelper.checkNewMessage().subscribe(HttpSubsciber(object : HttpCallback<Int>() {
            override fun onSuccess(t: Int) {
                // Safe calls are used because the view may be gone when the reply arrives. A count
                // of 0 hides the badge; 5 shows it with the text "5".
                tv_message_count?.visibility = if (t > 0) View.VISIBLE else View.GONE
                tv_message_count?.text = t.toString()
            }

            // On failure, the badge keeps whatever it last showed.
            override fun onError(vararg msg: String) {}
        }, lifecycle))
    }

    companion object {
        fun newInstance(): MeFragment {
            val fragment = MeFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
