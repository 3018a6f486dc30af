/*
 * Tests live-stream ad breaks. PFXResponsiveAdView.load, given a delay, the live area and room and
 * break ids, covers the live video with an overlay message and loads the break page into a second
 * PFXNativeAdWebView. Once that page reports it has rendered, it becomes the shown web view and
 * the page's showSynchronizedAd is called. When the page runs out of ads, the next one loads into
 * the other web view, and unload restores the live video. PFXAdRoll is also driven directly, and
 * PFXStrings is checked for locale fallback.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.FrameLayout
import android.widget.TextView
import java.net.URLDecoder
import java.util.Locale
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.PFXAdCallCookieManager
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.ProFitXApplication
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXStrings
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.idleMainLooper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ProFitXApplication::class)
class PFXAdRollTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val liveArea = FrameLayout(activity).also { activity.setContentView(it) }
    private val video = View(activity).also { liveArea.addView(it) }
    /**
     * Listener callbacks may arrive off the test thread, so every access to calls locks it.
     */
    private val calls = mutableListOf<String>()
    private val listener = object : PFXResponsiveAdView.PFXAdWebViewListener {
        override fun onPfxAdRendered() { synchronized(calls) { calls.add("rendered") } }
        override fun onPfxAdShow() { synchronized(calls) { calls.add("show") } }
        override fun onPfxAdUnloaded() { synchronized(calls) { calls.add("unloaded") } }
        override fun onPfxError() { synchronized(calls) { calls.add("error") } }
    }

    /**
     * The overlay is the live area's second child, added over the video, and its first TextView
     * holds the message shown.
     */
    private fun overlayMessage(): String? =
        ((liveArea.getChildAt(1) as? ViewGroup)?.let { overlay ->
            (0 until overlay.childCount).map { overlay.getChildAt(it) }.filterIsInstance<TextView>().firstOrNull()
        })?.text?.toString()

    @Test
    fun adBreakShowsTheAdOverTheLiveViewAndResumesIt() {
        val adView = PFXResponsiveAdView(activity, "tag1")
        adView.setListener(listener)
        val bannerView = adView.mAdWebView!!

        // A zero delay starts the break at once: the overlay goes up and the video is hidden.
        adView.load(0, liveArea, "room 1", "break#1")
        assertEquals("The CM starts soon.", overlayMessage())
        assertEquals(View.GONE, video.visibility)
        assertEquals("break#1", adView.adBreakId)

        // The break's page is loaded into a second web view, beside the banner's.
        val pageView = (0 until adView.childCount).map { adView.getChildAt(it) }
            .filterIsInstance<PFXNativeAdWebView>().first { it !== adView.mAdWebView }
        idleMainLooper(5000) { shadowOf(pageView).lastLoadedUrl != null }
        assertEquals("https://cdn.adsdk.example/tags/tag1/pfx_webview.html", shadowOf(pageView).lastLoadedUrl)
        // The ext request cookie holds URL-encoded JSON. Its roomId and adbreakId replace the
        // space and the hash with underscores, so room 1 becomes room_1 and break#1 becomes
        // break_1.
        val ext = CookieManager.getInstance().getCookie(PFXAdCallCookieManager.cookieUrl).split("; ")
            .first { it.startsWith("pfx_req_ext=") }.substringAfter('=')
        val extJson = JSONObject(URLDecoder.decode(ext, "UTF-8"))
        assertEquals("showSynchronizedAd", extJson.getString("render_on"))
        assertEquals("room_1", extJson.getString("roomId"))
        assertEquals("break_1", extJson.getString("adbreakId"))
        assertEquals("0", extJson.getString("adRoll"))

        // show is reached only after the page reports rendered, within seven seconds. After that,
        // the page view is the ad view's current web view.
        shadowOf(pageView).webViewClient.shouldOverrideUrlLoading(pageView, "pfx-ad-rendered:")
        idleMainLooper(7000) { synchronized(calls) { "show" in calls } }
        assertEquals(listOf("rendered", "show"), calls)
        assertEquals(View.VISIBLE, pageView.visibility)
        assertTrue(adView.mAdWebView === pageView)
        assertEquals("javascript:pfxbridge.showSynchronizedAd()", shadowOf(pageView).lastLoadedUrl)

        // The same break again, or a negative delay, is ignored.
        adView.load(0, liveArea, "room 1", "break#1")
        adView.load(-1, liveArea, "room 2", "break#2")
        assertEquals(View.VISIBLE, pageView.visibility)
        assertEquals("break#1", adView.adBreakId)

        // The page used up its ads: the next one is loaded into the other web view.
        shadowOf(pageView).webViewClient.shouldOverrideUrlLoading(pageView, "pfx-ad-usedup:")
        assertEquals("Switching to the next CM shortly.", overlayMessage())
        idleMainLooper(5000) { shadowOf(bannerView).lastLoadedUrl != null }
        assertEquals("https://cdn.adsdk.example/tags/tag1/pfx_webview.html", shadowOf(bannerView).lastLoadedUrl)

        // Unloading shows the resume message, then removes the overlay so the video is the only
        // child again. It also makes the video visible, clears adBreakId and reports unloaded
        // once.
        adView.unload(0, liveArea)
        assertEquals("The Live will resume soon.", overlayMessage())
        idleMainLooper(3000) { synchronized(calls) { "unloaded" in calls } && liveArea.childCount == 1 }
        assertEquals(1, liveArea.childCount)
        assertEquals(View.VISIBLE, video.visibility)
        assertNull(adView.adBreakId)
        assertEquals(listOf("rendered", "show", "unloaded"), calls)
    }

    @Test
    fun delayedBreakShowsTheAdItLoadedAtOnce() {
        val adView = PFXResponsiveAdView(activity, "tag1")
        adView.setListener(listener)
        val pageView = (0 until adView.childCount).map { adView.getChildAt(it) }
            .filterIsInstance<PFXNativeAdWebView>().first { it !== adView.mAdWebView }

        // With a 1000 ms delay the page is still loaded. Once rendered, it becomes the shown view
        // just as it does with no delay.
        adView.load(1000, liveArea, "room 1", "break#1")
        idleMainLooper(3000) { shadowOf(pageView).lastLoadedUrl != null }
        assertEquals("https://cdn.adsdk.example/tags/tag1/pfx_webview.html", shadowOf(pageView).lastLoadedUrl)

        shadowOf(pageView).webViewClient.shouldOverrideUrlLoading(pageView, "pfx-ad-rendered:")
        idleMainLooper(7000) { synchronized(calls) { "show" in calls } }
        assertTrue(adView.mAdWebView === pageView)
        assertEquals(View.VISIBLE, pageView.visibility)
    }

    @Test
    fun pauseRollQueuedBehindAFailedPreRollCanBeUnloaded() {
        val adView = PFXResponsiveAdView(activity, "tag1")
        adView.setListener(listener)
        val roll = PFXAdRoll(activity, adView)
        // A pre-roll is loaded and a pause roll is queued behind it; webViewError then fails the
        // pre-roll.
        roll.load(0, liveArea, "room", "pre", PFXAdRollType.PreRoll)
        roll.load(0, liveArea, "room", "pause")
        roll.webViewError()

        // Unload must still run its full teardown with the pause roll queued behind the failed
        // pre-roll.
        roll.unload(0, liveArea)
        assertEquals("The Live will resume soon.", overlayMessage())
        idleMainLooper(3000) { synchronized(calls) { "unloaded" in calls } && liveArea.childCount == 1 }
        assertEquals(View.VISIBLE, video.visibility)
    }

    @Test
    fun stringsFollowTheDefaultLocale() {
        val saved = Locale.getDefault()
        try {
            // The Japanese locale gives the Japanese message, and an unknown key gives an empty
            // string.
            Locale.setDefault(Locale.JAPAN)
            assertEquals("まもなくCMが始まります。", PFXStrings.getStrings(PFXStrings.MSG_START_CM))
            assertEquals("", PFXStrings.getStrings("unknown"))
            // A locale without its own text, here French, falls back to English.
            Locale.setDefault(Locale.FRANCE)
            assertEquals("Switching to the next CM shortly.", PFXStrings.getStrings(PFXStrings.MSG_NEXT_CM))
        } finally {
            Locale.setDefault(saved)
        }
    }
}
