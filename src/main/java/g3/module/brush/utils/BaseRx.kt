package g3.module.brush.utils

import io.reactivex.disposables.CompositeDisposable

open class BaseRx {
    val composite = CompositeDisposable()
}
