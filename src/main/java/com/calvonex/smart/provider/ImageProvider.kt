/*
 * Subclasses FileProvider without adding members, so all behavior is FileProvider's.
 */
package com.calvonex.smart.provider

import android.support.v4.content.FileProvider

class ImageProvider : FileProvider() {
}
