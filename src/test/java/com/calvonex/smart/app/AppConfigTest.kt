/*
 * Checks that setting AppConfig's api_token and deviceno writes them to the app_config shared
 * preferences, where a new process would read them. It also checks that AccountTool.logout empties
 * the token and keeps the device number.
 */
package com.calvonex.smart.app

import android.content.Context
import com.calvonex.smart.account.AccountTool
import com.calvonex.smart.m.bean.UserBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {

    /** The token and device number are stored where a restarted process reads them; logout clears the token only. */
    @Test
    fun loginTokenAndDeviceNumberOutliveTheProcessUntilLogout() {
        val app = RuntimeEnvironment.getApplication()
        AppConfig.deviceno = "d1"
        AppConfig.api_token = "t1"
        AccountTool.writeLoginMember(UserBean(1, 0, "u", "", "t1"), false)
        // The values are read straight from the preferences file, not through AppConfig, so the
        // assertions prove they were persisted.
        val stored = app.getSharedPreferences("app_config", Context.MODE_PRIVATE)
        assertEquals("t1", stored.getString("api_token", null))
        assertEquals("d1", stored.getString("deviceno", null))
        assertTrue(AccountTool.isLogined())

        AccountTool.logout(app)
        assertFalse(AccountTool.isLogined())
        assertEquals("", AppConfig.api_token)
        assertEquals("d1", AppConfig.deviceno)
    }
}
