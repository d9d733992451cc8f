/*
 * Stand-in for Anko's logging (org.jetbrains.anko, which no registry here serves): only the members
 * this app calls, written from its callers. Messages go to android.util.Log.
 */
package org.jetbrains.anko

import android.util.Log

/**
 * Marks a class that logs under [loggerTag].
 */
interface AnkoLogger {
    /**
     * The class's simple name, cut to the 23 characters Log.isLoggable accepts.
     */
    val loggerTag: String
        get() = javaClass.simpleName.take(23)
}

/**
 * Logs [message] (and [thr]) at INFO when that level is loggable for the tag.
 */
fun AnkoLogger.info(message: Any?, thr: Throwable? = null) = log(Log.INFO, message, thr)

/**
 * Logs [message] (and [thr]) at ERROR when that level is loggable for the tag.
 */
fun AnkoLogger.error(message: Any?, thr: Throwable? = null) = log(Log.ERROR, message, thr)

private fun AnkoLogger.log(level: Int, message: Any?, thr: Throwable?) {
    if (Log.isLoggable(loggerTag, level)) {
        Log.println(level, loggerTag, message.toString() + if (thr != null) "\n" + Log.getStackTraceString(thr) else "")
    }
}
