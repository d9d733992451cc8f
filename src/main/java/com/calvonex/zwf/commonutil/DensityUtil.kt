/*
 * Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
 */
package com.calvonex.zwf.commonutil

import android.content.Context

object DensityUtil {

    /**
     * dp 转 px，四舍五入
     */
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
