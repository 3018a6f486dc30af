/*
 * Checks that the ad view stays idle while the SDK is not started: init with a null context must
 * leave isInit false, and load on a view attached to a Robolectric activity must report exactly
 * one error to its listener while its web view loads nothing.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

import android.app.Activity
import android.os.Looper
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.ProFitXSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app never started the SDK; this class runs in a JVM of its own (reuseForks=false), so nothing here starts it. */
@RunWith(RobolectricTestRunner::class)
class PFXResponsiveAdViewNotStartedTest {

    @Test
    fun initWithNullContextLeavesSdkUnstarted() {
        ProFitXSDK.init(null)
        assertFalse(ProFitXSDK.isInit)
    }

    @Test
    fun loadWithoutInitReportsErrorAndLoadsNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adView = PFXResponsiveAdView(activity, "tag1")
        activity.setContentView(adView)
        var errors = 0

        adView.load(object : PFXResponsiveAdView.PFXAdWebViewListener {
            override fun onPfxAdRendered() {}
            override fun onPfxError() { errors++ }
        })
        // The sleep leaves time for work off the main thread to post back, and idling the main
        // looper then runs what was posted, so the error count is final.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, errors)
        // A null lastLoadedUrl from the Robolectric shadow means loadUrl was never called on the
        // web view.
        assertNull(shadowOf(adView.mAdWebView!!).lastLoadedUrl)
    }
}
