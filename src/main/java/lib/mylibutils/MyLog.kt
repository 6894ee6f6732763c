/*
 * Each call passes its tag and message unchanged to the matching L method.
 */
package lib.mylibutils

import mylibsutil.util.L

/** The log of the lib.mylibutils callers; it writes through [L]. */
object MyLog {
    @JvmStatic
    fun d(tag: String, msg: String) = L.d(tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String) = L.e(tag, msg)
}
