/*
 * Checks a parsed PFXAd against a RecordingServer. Impressions fire once, a tap opens the link and
 * fires the click tracker, and a click listener gets a PFXAdClicker instead of the link opening.
 * The i-mark link opens unless an opt-out listener takes it. Each test gets a fresh activity,
 * server and ad, and the server is closed after.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.net.URLDecoder
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.AdCallResponses
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.RecordingServer
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views.PFXAdView
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.idleMainLooper
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.PFXAdResponse
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PFXAdTrackingTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val server = RecordingServer()
    /**
     * The trackers point at the server, and the user agent passed here is the one the recorded
     * requests must carry.
     */
    private val ad = PFXAdResponse.toPFXAds(JSONArray("[" + AdCallResponses.bid(server.base) + "]"), "tag1", "AdPageUA/1.0")!![0]

    init {
        // A device sets this; the SDK's first request off the main thread reads it.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; Android 15)")
    }

    @After
    fun stop() = server.close()

    private fun opened(): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun impressionIsSentOnceWithTheAdsUserAgent() {
        ad.sendImpression(activity)
        idleMainLooper(50)
        // The two impression requests may arrive in either order, so they are compared as a set.
        val sent = setOf(server.next(), server.next())
        assertEquals(setOf("GET /imp?n=1 | AdPageUA/1.0", "GET /imp?n=2 | AdPageUA/1.0"), sent)

        // A second sendImpression sends nothing, which the 500 ms poll shows.
        ad.sendImpression(activity)
        idleMainLooper(50)
        assertNull(server.next(500))
    }

    @Test
    fun tapOpensTheLinkAndSendsClickTrackersWithRequestParameters() {
        ad.onTap(activity)
        idleMainLooper(50)
        val intent = opened()!!
        assertEquals(Uri.parse("https://adv.example/lp"), intent.data)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        val click = server.next()!!
        assertTrue(click, click.startsWith("GET /clk?") && click.endsWith(" | AdPageUA/1.0"))
        // Splits the click query into URL-decoded parameters; app, device and ext are JSON
        // objects.
        val query = click.substringAfter('?').substringBefore(' ').split('&')
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        assertEquals(activity.packageName, JSONObject(query["app"]!!).getString("bundle"))
        assertEquals("Android", JSONObject(query["device"]!!).getString("os"))
        assertEquals("delivery_sdk", JSONObject(query["ext"]!!).getString("sdk_type"))
    }

    @Test
    fun clickListenerGetsAClickerThatOpensWithoutTrackingAgain() {
        var clicker: PFXAdClicker? = null
        // With a listener and false, the click is tracked but the link is not opened; the listener
        // gets a clicker instead.
        ad.onTap(activity, object : PFXAdView.PFXAdViewClickListener {
            override fun onClick(adClicker: PFXAdClicker) { clicker = adClicker }
        }, false)
        idleMainLooper(50)
        assertNull(opened())
        assertTrue(server.next()!!.startsWith("GET /clk?"))

        // The clicker opens the link without firing the click tracker again.
        clicker!!.onTap(activity)
        idleMainLooper(50)
        assertEquals(Uri.parse("https://adv.example/lp"), opened()!!.data)
        assertNull(server.next(500))
    }

    @Test
    fun iMarkOpensItsLinkUnlessAnOptOutListenerTakesIt() {
        // Without a listener the i-mark link opens at once; with one, nothing opens until the
        // handed clicker is tapped.
        ad.onTapIMark(activity)
        idleMainLooper(50)
        assertEquals(Uri.parse("https://optout.example/info"), opened()!!.data)

        var handed: PFXAdClicker? = null
        ad.onTapIMark(activity, object : PFXAdView.PFXAdViewOptoutClickListener {
            override fun onClick(adClicker: PFXAdClicker) { handed = adClicker }
        })
        idleMainLooper(50)
        assertNull(opened())
        handed!!.onTapIMark(activity)
        idleMainLooper(50)
        assertEquals(Uri.parse("https://optout.example/info"), opened()!!.data)
    }
}
