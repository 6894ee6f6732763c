/*
 * Holds one submitted job and a volatile cancel flag. execute submits the job to a shared pool of
 * daemon threads. cancel sets the flag, which stops onCompleted from running, and also cancels the
 * Future.
 */
package mylibsutil.myinterface

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * One background task of UtilLib.doBackGround: onDoBackGround runs on a worker thread, then
 * onCompleted on the main thread unless the task was cancelled.
 */
class AsyncTaskLoader(private val task: IDoBackGround) {
    @Volatile
    private var isCancelled = false
    private var future: Future<*>? = null

    fun execute() {
        future = EXECUTOR.submit {
            // The flag passed here is its value at the moment the worker starts, so it is true
            // only if cancel came first.
            task.onDoBackGround(isCancelled)
            Handler(Looper.getMainLooper()).post { if (!isCancelled) task.onCompleted() }
        }
    }

    fun cancel(mayInterrupt: Boolean) {
        isCancelled = true
        future?.cancel(mayInterrupt)
    }

    private companion object {
        /**
         * Daemon threads do not keep the JVM alive, and the cached pool reuses idle ones.
         */
        val EXECUTOR = Executors.newCachedThreadPool { r -> Thread(r, "AsyncTaskLoader").apply { isDaemon = true } }
    }
}
