/*
 * Sends Runnables to the Android main thread or to one of three background HandlerThreads, through
 * one shared instance. Each background method starts its thread on first use, then creates and
 * caches a Handler on that thread's looper and posts the task, so tasks on the same thread run in
 * the order posted. All methods are synchronized, and the threads and handlers sit in the
 * companion object, so they are shared by the whole process.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

internal class PFXThreadUtil private constructor() {

    @Synchronized
    fun runOnMainThread(runnable: Runnable) {
        handlerForMainThread.post(runnable)
    }

    @Synchronized
    fun runOnMainThreadIfNeeded(runnable: Runnable) {
        // On the main thread the task runs inline and finishes before this returns; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run()
        else
            handlerForMainThread.post(runnable)
    }

    @Synchronized
    fun runOnSubThread(
        runnable: Runnable
    ) {
        // A thread can be started only once, so start() is called just while it is not alive.
        if (!handlerSubThread.isAlive) {
            handlerSubThread.start()
        }

        if (handlerForSubThread == null) {
            // Reading looper waits until the started thread has prepared its looper.
            handlerForSubThread = Handler(handlerSubThread.looper)
        }

        handlerForSubThread?.post(runnable) ?: throw NullPointerException()
    }

    @Synchronized
    fun runAdvertisingIdClientThread(runnable: Runnable) {
        if (!handlerAdvertisingIdClientThread.isAlive) {
            handlerAdvertisingIdClientThread.start()
        }

        if (handlerForAdvertisingIdClientThread == null) {
            handlerForAdvertisingIdClientThread = Handler(handlerAdvertisingIdClientThread.looper)
        }

        handlerForAdvertisingIdClientThread?.post(runnable) ?: throw NullPointerException()
    }

    @Synchronized
    fun runOnAdRequestJobQueueThread(runnable: Runnable) {
        if (!handlerAdRequestJobQueueThread.isAlive) {
            handlerAdRequestJobQueueThread.start()
        }

        if (handlerForAdRequestJobQueueThread == null) {
            handlerForAdRequestJobQueueThread = Handler(handlerAdRequestJobQueueThread.looper)
        }

        handlerForAdRequestJobQueueThread?.post(runnable) ?: throw NullPointerException()
    }

    /**
     * The holder delays creating the single instance until instance is first read.
     */
    private object InstanceHolder {
        val sInstance = PFXThreadUtil()
    }

    companion object {

        /**
         * Created when the companion is loaded, bound to the main looper.
         */
        private val handlerForMainThread: Handler = Handler(Looper.getMainLooper())

        private val handlerSubThread: HandlerThread = HandlerThread("PFXSubThread")
        private var handlerForSubThread: Handler? = null

        private val handlerAdvertisingIdClientThread: HandlerThread = HandlerThread("PFXAdvertisingIdClientThread")
        private var handlerForAdvertisingIdClientThread: Handler? = null

        private val handlerAdRequestJobQueueThread: HandlerThread = HandlerThread("PFXAdRequestJobQueueThread")
        private var handlerForAdRequestJobQueueThread: Handler? = null

        val instance: PFXThreadUtil
            get() = InstanceHolder.sInstance
    }


}
