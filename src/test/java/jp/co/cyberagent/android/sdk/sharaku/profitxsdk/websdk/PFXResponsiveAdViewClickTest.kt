/*
 * Checks how taps and navigations in an ad's WebView become Android intents. A pfxbridge open
 * command prefers a store app link for an appId, then a web store page, then a plain URL. Ordinary
 * links open outside the app, but a repeat right after the first is dropped. Links on the SDK's
 * own domain are left for the WebView to load.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PFXResponsiveAdViewClickTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The page's signal, as a fresh ad view's WebViewClient receives it. */
    private fun tap(url: String, adView: PFXResponsiveAdView = PFXResponsiveAdView(activity, "tag1")): Boolean {
        val webView = adView.mAdWebView!!
        val handled = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)
        // Idling the main looper lets any posted startActivity run before the caller checks the
        // started intents.
        shadowOf(Looper.getMainLooper()).idle()
        return handled
    }

    /**
     * The command JSON is URL-encoded after the bridge prefix, as the page sends it.
     */
    private fun bridgeOpen(properties: String) =
        "pfxbridge://params/?" + URLEncoder.encode("{\"command\":\"open\",\"properties\":$properties}", "UTF-8")

    /**
     * Each call takes the next started intent off the shadow's queue, so a call made after one
     * start has been read returns null.
     */
    private fun nextStarted(): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun bridgeOpenPrefersStoreAppThenUrl() {
        // With both an appId and a url, the store app link for the appId wins.
        assertTrue(tap(bridgeOpen("{\"appId\":\"com.example.game\",\"url\":\"https://adv.example/lp\"}")))
        assertEquals(Uri.parse("market://details?id=com.example.game"), nextStarted()!!.data)

        tap(bridgeOpen("{\"url\":\"https://adv.example/lp\"}"))
        val intent = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://adv.example/lp"), intent.data)
    }

    @Test
    fun bridgeOpenFallsBackToWebStoreWithoutStoreApp() {
        // checkActivities makes startActivity throw when no activity resolves the intent. The
        // market link therefore fails, and only the registered web store intent can open.
        shadowOf(activity.application).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.game"))
        shadowOf(activity.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.browser"; name = "Browser" }
        })

        tap(bridgeOpen("{\"appId\":\"com.example.game\"}"))

        assertEquals(web.data, nextStarted()!!.data)
    }

    @Test
    fun bridgeOpenOfALinkNoAppHandlesDoesNotCrash() {
        shadowOf(activity.application).checkActivities(true)
        // Nothing handles the unknown scheme; the failure is absorbed and no intent is recorded.
        tap(bridgeOpen("{\"url\":\"unknown-scheme://offer\"}"))
        assertNull(nextStarted())
    }

    @Test
    fun linksOpenOnceASecondAndOwnDomainStaysInView() {
        val adView = PFXResponsiveAdView(activity, "tag1")
        assertTrue(tap("https://adv.example/lp", adView))
        val intent = nextStarted()!!
        assertEquals(Uri.parse("https://adv.example/lp"), intent.data)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // A repeated tap, even through the bridge, is still reported as handled but starts
        // nothing.
        assertTrue(tap("https://adv.example/lp", adView))
        assertTrue(tap(bridgeOpen("{\"url\":\"https://adv.example/lp\"}"), adView))
        assertNull(nextStarted())

        // Links on the cdn domain or its subdomains return false, so the WebView loads them itself
        // and no intent starts.
        assertFalse(tap("https://cdn.adsdk.example/tags/tag1/next.html", adView))
        assertFalse(tap("https://img.cdn.adsdk.example/a.png", adView))
        assertNull(nextStarted())
    }

    @Test
    fun malformedBridgeJsonGivesNoParams() {
        // Truncated JSON yields null instead of an exception.
        assertNull(PFXJSBridge.extractBridgeParams("pfxbridge://params/?{\"command\":"))
    }
}
