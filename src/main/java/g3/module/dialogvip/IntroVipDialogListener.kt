/*
 * Lists the events a VIP dialog reports. The dialog shown here calls only onCloseClick, onBuyClick
 * and onPolicy.
 */
package g3.module.dialogvip

interface IntroVipDialogListener {
    fun onBuyClick()
    fun onCloseClick()
    fun onPolicy()
    fun onAfterPrice()
    fun onBeforePrice()
    fun onSaleChange()
}
