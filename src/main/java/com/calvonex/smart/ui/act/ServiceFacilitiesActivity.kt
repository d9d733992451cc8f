/*
 * Shows the service facilities layout, and initUIData sets up nothing more.
 */
package com.calvonex.smart.ui.act

import com.calvonex.basic.base.BaseActivity
import com.calvonex.smart.R

/**
 *
 * 服务设施
 *
 */
class ServiceFacilitiesActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_service_facilities

    override fun initUIData() {
    }

}
