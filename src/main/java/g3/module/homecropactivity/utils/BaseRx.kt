/*
 * Gives subclasses one shared CompositeDisposable to collect their Rx subscriptions in.
 */
package g3.module.homecropactivity.utils

import io.reactivex.disposables.CompositeDisposable

open class BaseRx {
    val composite = CompositeDisposable()
}
