/*
 * Forwards string reads and writes to SharePrefUtils, so both share one preferences file and both
 * need its init to have run first.
 */
package lib.mylibutils

import mylibsutil.util.SharePrefUtils

/** The same preferences as SharePrefUtils, for the Kotlin modules. */
object UtilLibSharePrefKotlin {
    fun getString(key: String, default: String): String? = SharePrefUtils.getString(key, default)

    fun putString(key: String, value: String) {
        SharePrefUtils.putString(key, value)
    }
}
