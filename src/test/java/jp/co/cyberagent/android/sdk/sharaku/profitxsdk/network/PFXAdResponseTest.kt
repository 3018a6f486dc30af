/*
 * Drives the ad-call path end to end inside Robolectric. A PFXAdCallRequestExecutor loads the tag
 * page into its WebView, and a page signal is pushed through that WebView's client. The JSON array
 * the listener receives is then turned into ads by PFXAdResponse.toPFXAds. The other tests call
 * PFXAdResponse's field readers directly with hand-built JSON, to pin down how missing, mistyped
 * or malformed fields fall back to null, zero or empty values.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network

import android.app.Activity
import java.net.URLEncoder
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.AdCallResponses
import org.json.JSONArray
import org.json.JSONObject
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
class PFXAdResponseTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Runs an ad call on the executor's WebView and returns what its listener got for the page's signal. */
    private fun adCall(signal: String): Pair<JSONArray, String> {
        val executor = PFXAdCallRequestExecutor(activity)
        var result: Pair<JSONArray, String>? = null
        executor.request(object : PFXAdCallRequestExecutor.PFXAdCallQueueManagerListener {
            override fun onAdCallResponse(response: JSONArray, userAgent: String) { result = response to userAgent }
        }, "https://cdn.adsdk.example/tags/tag1/pfx.html")
        // mWebView is the executor's own WebView; its shadow records the last loaded URL and holds
        // the client that receives page signals.
        val webView = executor.mWebView
        assertEquals("https://cdn.adsdk.example/tags/tag1/pfx.html", shadowOf(webView).lastLoadedUrl)
        // The signal is a URL the page would navigate to, and the client must report it as
        // handled. Because result is read right after this call, the listener must already have
        // run synchronously inside shouldOverrideUrlLoading.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, signal))
        // The user agent handed to the listener is the WebView's own.
        assertEquals(webView.settings.userAgentString, result!!.second)
        return result!!
    }

    @Test
    fun adCallResponseBecomesAdsWithTheirAssets() {
        // Four entries go in but only two ads come out, so the filler entry and the entry without
        // assets are dropped. The empty serviceName of the first bid is replaced by the default
        // label checked below.
        val body = "[" + listOf(AdCallResponses.bid(serviceName = ""), AdCallResponses.FILLER,
            AdCallResponses.bid(bidder = "bidderB", advertiser = "adv2"), AdCallResponses.NO_ASSETS).joinToString(",") + "]"
        // The body is URL-encoded after the signal prefix, as the page would send it.
        val (response, userAgent) = adCall("pfx-ad-res:" + URLEncoder.encode(body, "UTF-8"))

        val ads = PFXAdResponse.toPFXAds(response, "tag1", userAgent)!!
        assertEquals(2, ads.size)
        val ad = ads[0]
        assertEquals("http://127.0.0.1:9/icon.png", ad.iconImageUrl)
        assertEquals("http://127.0.0.1:9/main.png", ad.mainImageUrl)
        assertEquals("SPONSORED MESSAGE", ad.serviceName)
        assertEquals("Long title", ad.titleLong)
        assertEquals("Short", ad.titleShort)
        assertEquals("http://127.0.0.1:9/imark.png", ad.iMarkImageUrl)
        assertEquals(2, ad.plcmtcnt)
        assertEquals(listOf(1, 5), ad.adPositions)
        assertEquals(3, ad.interval)
        assertEquals("tag1", ad.tagid)
        assertEquals("adv1", ad.advertiserId)
        // Expiry is set relative to the current time, here at least 290 seconds ahead.
        assertTrue(ad.expireTimeMillis > System.currentTimeMillis() + 290_000)
        // toLogString joins short title, long title, service name, icon URL, main image URL and
        // bidder name, each followed by a semicolon.
        assertEquals("Short;Long title;SPONSORED MESSAGE;http://127.0.0.1:9/icon.png;http://127.0.0.1:9/main.png;bidderA;", ad.toLogString())
        assertEquals("Service", ads[1].serviceName)
        assertEquals("adv2", ads[1].advertiserId)
    }

    @Test
    fun undecodableAdCallResponseGivesAnEmptyArray() {
        // A body that is not a JSON array still reaches the listener, as an empty array rather
        // than no call at all.
        assertEquals(0, adCall("pfx-ad-res:" + URLEncoder.encode("{oops", "UTF-8")).first.length())
    }

    @Test
    fun malformedElementOrFieldGivesNoAds() {
        // One bad element, or an admNative of the wrong type, makes the whole conversion return
        // null instead of skipping that element.
        assertNull(PFXAdResponse.toPFXAds(JSONArray("[\"not an object\"]"), "tag1", "ua"))
        assertNull(PFXAdResponse.toPFXAds(JSONArray("[{\"admNative\":[]}]"), "tag1", "ua"))
    }

    @Test
    fun lastShufflingFlagAppliesToEveryAd() {
        // With false then true, every ad ends up true, so the flag read last is applied to all
        // ads. A bid without the flag gives false.
        val response = JSONArray("[" + AdCallResponses.bid(shuffling = false) + "," + AdCallResponses.bid(shuffling = true) + "]")
        assertTrue(PFXAdResponse.toPFXAds(response, "tag1", "ua")!!.all { it.isBidsShufflingEnabled })
        val unflagged = JSONArray("[" + AdCallResponses.bid() + "]")
        assertFalse(PFXAdResponse.toPFXAds(unflagged, "tag1", "ua")!![0].isBidsShufflingEnabled)
    }

    @Test
    fun advertiserIsReadWithoutBidderName() {
        // The advertiser id is read without needing a bidder name and comes back empty when
        // absent. An empty bidder name stays empty.
        assertEquals("adv9", PFXAdResponse.getAdvertiserId(JSONObject("{\"advertiserId\":\"adv9\"}")))
        assertEquals("", PFXAdResponse.getAdvertiserId(JSONObject("{\"bidderName\":\"b\"}")))
        assertEquals("", PFXAdResponse.getBidderName(JSONObject("{\"bidderName\":\"\"}")))
    }

    @Test
    fun placementFieldsDefaultWhenMissingOrMistyped() {
        val noExt = JSONObject("{\"admNative\":{\"assets\":[]}}")
        // Without an ext object the count is 0 and the positions list falls back to a single 0.
        assertEquals(0, PFXAdResponse.getPlcmtcnt(noExt))
        assertEquals(arrayListOf(0), PFXAdResponse.getAdPositions(noExt))
        // A string where a number is expected gives 0 instead of throwing.
        assertEquals(0, PFXAdResponse.getInterval(JSONObject("{\"admNative\":{\"ext\":{\"interval\":\"soon\"}}}")))
        assertEquals(0L, PFXAdResponse.getExpiresInSec(JSONObject("{\"expiresInSec\":\"later\"}")))
        // Only the first element of an array is read; an empty array gives the defaults.
        assertEquals(7, PFXAdResponse.getPlcmtcnt(JSONArray("[{\"admNative\":{\"ext\":{\"plcmtcnt\":7}}},{}]")))
        assertEquals(arrayListOf(0), PFXAdResponse.getAdPositions(JSONArray()))
    }
}
