/*
 * Answer of initFirebaseRemote: the string found, or no value.
 */
package lib.myfirebase

interface OnFetch {
    fun OnSuccess(data: String)
    fun OnFail()
}
