// Stand-in for florent37 RuntimePermission's Kotlin API (com.github.florent37.runtimepermission.kotlin): asks for runtime permissions.
package com.github.florent37.runtimepermission.kotlin

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat

/** The outcome of a request: the permissions that are granted. */
class PermissionResult(val accepted: List<String>)

/**
 * Asks for [permissions] at once; [acceptedblock] runs only when all of them are granted (at once
 * when they already are). Nothing happens on a refusal.
 */
fun FragmentActivity.askPermission(vararg permissions: String, acceptedblock: (PermissionResult) -> Unit): KotlinRuntimePermission =
    KotlinRuntimePermission(this, permissions.toList(), acceptedblock)

/** One request, started when it is made; the answer comes back through a headless fragment of the activity. */
class KotlinRuntimePermission(activity: FragmentActivity, permissions: List<String>, acceptedblock: (PermissionResult) -> Unit) {

    init {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            acceptedblock(PermissionResult(permissions))
        } else {
            val fragment = PermissionFragment()
            fragment.onResult = { granted ->
                if (granted.containsAll(missing)) acceptedblock(PermissionResult(permissions))
            }
            activity.supportFragmentManager.beginTransaction().add(fragment, PermissionFragment.TAG).commitNowAllowingStateLoss()
            fragment.requestPermissions(missing.toTypedArray(), PermissionFragment.REQUEST_CODE)
        }
    }
}

/** Receives the answer to one permission request, hands on the granted permissions and removes itself. */
class PermissionFragment : Fragment() {

    internal var onResult: ((List<String>) -> Unit)? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        onResult?.invoke(granted)
    }

    companion object {
        const val TAG = "askPermission"
        const val REQUEST_CODE = 24
    }
}
