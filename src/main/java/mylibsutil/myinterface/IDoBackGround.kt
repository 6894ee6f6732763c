/*
 * Callback pair for AsyncTaskLoader: the work runs on a worker thread, then completion runs on the
 * main thread.
 */
package mylibsutil.myinterface

interface IDoBackGround {
    fun onDoBackGround(isCancelled: Boolean)
    fun onCompleted()
}
