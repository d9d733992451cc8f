/*
 * Opens a driving route in an installed Baidu or Gaode map app through that app's URI scheme,
 * using the caller's address as the destination name and coordinates fixed in each URI. Each
 * launcher checks its package with isAppInstalled and shows a toast instead of launching when the
 * package is missing.
 */
package com.calvonex.smart.tool

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast

import com.calvonex.smart.R

class MapUtil {

    companion object {
        val BAIDU_PACKAGE = "com.baidu.BaiduMap"
        val GAODE_PACKAGE = "com.autonavi.minimap"

        fun startBaidu(context: Context, address: String) {
            val baiduIntent = Intent(Intent.ACTION_VIEW)
            if (isAppInstalled(context, BAIDU_PACKAGE)) {
                // The address becomes the destination name field, followed by a fixed lat/lng pair
                // and driving mode.
                val baiduUri = Uri.parse(
                    "baidumap://map/direction?destination=name:" + address
                            + "|latlng:36.105325,103.711544&mode=driving"
                )
                // Setting the package makes the intent explicit to the map app rather than letting
                // the system pick a handler.
                baiduIntent.setPackage(BAIDU_PACKAGE)
                baiduIntent.data = baiduUri
                context.startActivity(baiduIntent)
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.no_install_gaode),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        fun startGaode(context: Context, address: String) {
            val gaodeIntent = Intent(Intent.ACTION_VIEW)
            if (isAppInstalled(context, GAODE_PACKAGE)) {
                // dname carries the address; dlat and dlon are fixed.
                val gaodeUri =
                    Uri.parse("amapuri://route/plan/?dlat=36.098622&dlon=103.706424&dname=$address&dev=0&t=0")
                gaodeIntent.setPackage(GAODE_PACKAGE)
                gaodeIntent.data = gaodeUri
                context.startActivity(gaodeIntent)
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.no_install_gaode),
                    Toast.LENGTH_SHORT
                ).show()
            }

        }

        /**
         * getPackageInfo throws NameNotFoundException for an absent package; the catch leaves
         * packageInfo null, so the result is false.
         */
        fun isAppInstalled(context: Context, packageName: String): Boolean {
            var packageInfo: PackageInfo? = null
            try {
                packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return packageInfo != null
        }
    }
}
