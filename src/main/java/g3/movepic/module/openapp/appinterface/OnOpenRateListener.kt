/*
 * Callbacks for the rate screen's three buttons; feedback carries the typed text.
 */
package g3.movepic.module.openapp.appinterface

interface OnOpenRateListener {
    fun onFeedback(message: String)
    fun onRate()
    fun onFinish()
}
