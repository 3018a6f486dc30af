/*
 * Checks that ProFitXApplication has already started the SDK, and that PFXLifecycleHandler tracks
 * foreground state across activity resumes and pauses and calls its registered callbacks.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ProFitXApplication::class)
class ProFitXSDKStartTest {

    @Test
    fun applicationStartsSdkOnceAndForegroundFollowsActivities() {
        assertTrue(ProFitXSDK.isInit)
        // A second init must not register the lifecycle handler again: one resume is heard once.
        ProFitXSDK.init(RuntimeEnvironment.getApplication())
        val heard = mutableListOf<Boolean>()
        val callback: (Boolean) -> Unit = { heard.add(it) }
        PFXLifecycleHandler.addApplicationInForegroundCallback(callback)

        // setup resumes the activity, which turns foreground on and calls the callback once with
        // true.
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(PFXLifecycleHandler.isApplicationInForeground)
        assertEquals(listOf(true), heard)

        // A resumes, B resumes, A pauses: still foreground.
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        first.pause()
        assertTrue(PFXLifecycleHandler.isApplicationInForeground)
        second.pause()
        assertFalse(PFXLifecycleHandler.isApplicationInForeground)
        // The callback hears the first resume, the second resume and the first pause (true, with
        // the second still resumed), then false when the second pauses.
        assertEquals(listOf(true, true, true, false), heard)

        // Once the callback is removed it hears nothing, so the resume leaves four entries.
        PFXLifecycleHandler.removeApplicationInForegroundCallback(callback)
        second.resume()
        assertTrue(PFXLifecycleHandler.isApplicationInForeground)
        assertEquals(4, heard.size)
    }
}
