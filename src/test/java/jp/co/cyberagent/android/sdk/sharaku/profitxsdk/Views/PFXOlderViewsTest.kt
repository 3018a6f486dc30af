/*
 * Covers PFXAdWebView and PFXAdView built from layoutAttributes: the tag id read from attributes,
 * page signals turned into listener calls, how links open, and custom attributes kept apart from
 * android ones.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebSettings
import android.webkit.WebView
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.layoutAttributes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PFXOlderViewsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun adWebViewTakesItsTagAndHandlesPageSignals() {
        val adView = PFXAdWebView(activity, layoutAttributes("profitx_tagid" to "t1"))
        assertEquals("t1", adView.mTagId)
        // An empty tag id attribute yields null, not an empty string.
        assertNull(PFXAdWebView(activity, layoutAttributes("profitx_tagid" to "")).mTagId)

        val heard = mutableListOf<String>()
        adView.setListener(object : PFXAdWebView.PFXAdWebViewListener {
            override fun onPfxAdRendered() { heard.add("rendered") }
            override fun onPfxError() { heard.add("error") }
        })
        val webView = adView.getChildAt(0) as WebView
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        val client = shadowOf(webView).webViewClient
        // Both signal URLs are consumed. pfx-ad-res with an empty object is reported as an error.
        assertTrue(client.shouldOverrideUrlLoading(webView, "pfx-ad-rendered:"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "pfx-ad-res:{}"))
        assertEquals(listOf("rendered", "error"), heard)

        // An https link is consumed and opened by a view intent in a new task.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://adv.example/lp"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("https://adv.example/lp"), intent.data)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // An intent: URL starts no activity.
        client.shouldOverrideUrlLoading(webView, "intent://x")
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Suppress("DEPRECATION")
    @Test
    fun adViewKeepsItsCustomLayoutAttributes() {
        val adView = PFXAdView(activity, layoutAttributes("android:id" to "@+id/ad", "profitx_tagid" to "t1", "layout_kind" to "card"))
        // android:id is in the android namespace and is left out. The two unnamespaced attributes
        // are kept under their plain names.
        assertEquals(mapOf("profitx_tagid" to "t1", "layout_kind" to "card"), adView.mAttrs!!.toMap())
        assertFalse(adView.mAttrs!!.containsKey("id"))

        adView.pause()
        adView.resume()
        // pause and resume each log one line under the tag CA ProFit-X.
        assertEquals(2, ShadowLog.getLogsForTag("CA ProFit-X").size)
    }
}
