package com.calvonex.basic.base

import pub.devrel.easypermissions.EasyPermissions

/**
 * A screen that needs runtime permissions: [requestPermission] asks for them, and the subclass's
 * onPermissionsGranted runs once they are all held.
 */
abstract class BasePermsActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /** Asks for [perms] with [rationale]; when they are already held, grants straight away. */
    fun requestPermission(requestCode: Int, rationale: String, vararg perms: String) {
        if (EasyPermissions.hasPermissions(this, *perms)) {
            // Runs synchronously, before requestPermission returns, with every requested
            // permission.
            onPermissionsGranted(requestCode, perms.toList())
        } else {
            EasyPermissions.requestPermissions(this, rationale, requestCode, *perms)
        }
    }

    /**
     * Denial does nothing here; a subclass overrides this to react.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions reads the result and calls onPermissionsGranted or onPermissionsDenied
        // on this.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
