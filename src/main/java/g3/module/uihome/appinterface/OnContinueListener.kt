/*
 * Single no-argument callback; its callers decide when it fires.
 */
package g3.module.uihome.appinterface

interface OnContinueListener {
    fun onContinueListener()
}
