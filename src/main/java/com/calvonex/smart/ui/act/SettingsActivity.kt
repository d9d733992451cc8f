/*
 * Shows and handles the settings screen. At start it fills in the version name and the size of
 * cacheDir, and it shows the logout button only when AccountTool reports a login. Clearing the
 * cache goes through a confirmation dialog, then deletes the cache folder and measures it again.
 * Logout first calls the server, and only after it succeeds clears local account state and closes.
 * Other entries start an update check or open FeedBackActivity.
 */
package com.calvonex.smart.ui.act

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.calvonex.basic.base.BaseActivity
import com.calvonex.basic.http.HttpCallback
import com.calvonex.basic.http.HttpSubsciber
import com.calvonex.frame.update.UpdateService
import com.calvonex.frame.update.Utils.UpdaterUtil
import com.calvonex.smart.R
import com.calvonex.smart.account.AccountTool
import com.calvonex.smart.extend.centerCustomToast
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.smart.tool.DataCleanManager
import com.calvonex.zwf.commonutil.AppUtil
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import java.io.File
import kotlinx.android.synthetic.main.activity_settings.*
import org.jetbrains.anko.startActivity

class SettingsActivity : BaseActivity() {
    override fun initUIData() {

        adapterScreen(this)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        tv_title.text = "系统设置"
        iv_back.setOnClickListener {
            this@SettingsActivity.finish()
        }
        tv_version_value.text = AppUtil.getVersionName(this@SettingsActivity)
        // The size is measured once here. It is only measured again after a clear, so files added
        // later in the session do not show until the screen reopens.
        tv_cache_value.text = DataCleanManager.getCacheSize(File(cacheDir.path))

        tv_clear_cache.setOnClickListener {
            NiceDialog.init()
                    .setLayoutId(R.layout.m_dialog_clear_cache)
                    .setConvertListener(object : ViewConvertListener() {
                        override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                            holder.getView<TextView>(R.id.btn_cancel).setOnClickListener {
                                dialog.dismiss()
                            }
                            holder.getView<TextView>(R.id.btn_confirm).setOnClickListener {
                                // The cache is removed only on confirm, and the false flag is
                                // passed through to deleteFolderFile as is. The label is measured
                                // again afterwards so it shows the size left after deletion.
                                DataCleanManager.deleteFolderFile(cacheDir.path, false)
                                centerCustomToast("清除成功")
                                tv_cache_value.text = DataCleanManager.getCacheSize(File(cacheDir.path))
                                dialog.dismiss()
                            }
                        }
                    })
                    .setMargin(resources.getDimension(R.dimen.common_dp_20).toInt())
                    .setDimAmount(0.3f)
                    .show(supportFragmentManager)

        }

        btn_exit_login.setOnClickListener {
            logout()
        }

        tv_version.setOnClickListener {
            checkUpdate()
        }

        // There is no else branch. When no one is logged in, the button keeps whatever visibility
        // the layout gives it.
        if(AccountTool.isLogined()){
            btn_exit_login.visibility = View.VISIBLE
        }

        tv_feedback.setOnClickListener {
            startActivity<FeedBackActivity>()
        }
    }

    /**
     * 检查更新
     */
    private fun checkUpdate(){
        // The update service gets a key, a secret, the value "3", this install's version code and
        // the device id. showToast with the tip text makes the user see a message when they
        // already have the newest version.
        UpdateService.Builder.create("YOUR_UPDATE_APP_KEY","YOUR_UPDATE_APP_SECRET","3"
                , UpdaterUtil.getVersionCode(this), UpdaterUtil.getDeviceId(this))
           .showToast(true)
          .setTipContent("已经是最新版本")
          .build(this)

    }

    private fun logout(){
        HttpHelper.logout()
                .subscribe(HttpSubsciber(object : HttpCallback<Any>() {
                    override fun onSuccess(t: Any) {
                        // Local account state is cleared only after the server accepts the logout.
                        // On error the user stays logged in and the screen stays open.
                        AccountTool.logout(this@SettingsActivity)
                        this@SettingsActivity.finish()
                    }
                    override fun onError(vararg msg: String) {
                        // Shows the second error message, msg[1].
                        Toast.makeText(this@SettingsActivity,msg[1],Toast.LENGTH_SHORT).show()
                    }

                },lifecycle))
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }
}
