/*
 * Works out whether the app has a resumed activity by counting resume and pause callbacks from
 * every activity. A single shared instance is registered with the Application. Each resume or
 * pause bumps a counter in the companion and then recomputes the foreground flag as resumed
 * greater than paused. Its listeners are added and removed through static methods on the
 * companion.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk

import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

import kotlin.properties.Delegates

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class PFXLifecycleHandler : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // Counted before the flag is recomputed, so the new value already includes this resume.
        resumed++
        setIsApplicationInForeground()
    }

    override fun onActivityPaused(activity: Activity) {
        paused++
        setIsApplicationInForeground()
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {

        @JvmField
        val instance = PFXLifecycleHandler()

        /**
         * Both counters only ever increase; only their difference matters, and it stays equal to
         * the number of resumed activities.
         */
        private var resumed: Int = 0
        private var paused: Int = 0

        // Notifies every registered listener whenever the foreground state is assigned
        private var mIsApplicationInForeground by Delegates.observable(false) { _, _, newValue ->
            applicationInForegroundListeners.forEach { it.invoke(newValue) }
        }

        @JvmStatic
        val isApplicationInForeground: Boolean
            get() = mIsApplicationInForeground

        /**
         * A set, so adding the same lambda instance twice keeps one entry; removal needs that same
         * instance, not an equal-looking new lambda.
         */
        private val applicationInForegroundListeners: MutableSet<(Boolean) -> Unit> =
            mutableSetOf()

        @JvmStatic
        fun addApplicationInForegroundCallback(callback: (Boolean) -> Unit) {
            applicationInForegroundListeners.add(callback)
        }

        @JvmStatic
        fun removeApplicationInForegroundCallback(callback: (Boolean) -> Unit) {
            applicationInForegroundListeners.remove(callback)
        }


        private fun setIsApplicationInForeground() {
            // Moving from activity A to B gives A resumed (1,0: true), A paused (1,1: false), then
            // B resumed (2,1: true), so listeners briefly see false between activities.
            mIsApplicationInForeground = (resumed > paused)
        }

    }
}
