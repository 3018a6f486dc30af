/*
 * Follows PFXResponsiveAdView.load. It writes the app, ext and device bid-request fragments as
 * cookies on the ad-call cookie URL, then loads the tag's page into its WebView. Page signals sent
 * back through the WebView client reach the listener. Further tests check that the JS bridge goes
 * in only on the first setup signal and that resource errors are reported. They also check that a
 * view built from layout attributes with an empty tag id logs it and never loads a page.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

import android.app.Activity
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.URLDecoder
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.PFXAdCallCookieManager
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.ProFitXApplication
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.idleMainLooper
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.layoutAttributes
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.Logger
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
class PFXResponsiveAdViewLoadTest {

    private val calls = mutableListOf<String>()
    private val listener = object : PFXResponsiveAdView.PFXAdWebViewListener {
        override fun onPfxAdRendered() { calls.add("rendered") }
        override fun onPfxError() { calls.add("error") }
    }

    @Test
    fun loadSetsRequestCookiesLoadsTagPageAndReportsRender() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adView = PFXResponsiveAdView(activity, "tag1")
        activity.setContentView(adView)

        // Loading runs asynchronously, so the test idles the main looper until a page URL appears.
        adView.load(listener)
        val webView = adView.mAdWebView!!
        idleMainLooper(5000) { shadowOf(webView).lastLoadedUrl != null }

        assertEquals("https://cdn.adsdk.example/tags/tag1/pfx_webview.html", shadowOf(webView).lastLoadedUrl)
        // The WebView refuses mixed content, so plain-HTTP resources are not loaded into the HTTPS
        // page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        // Cookies come back as name=value pairs joined by a semicolon and a space, and each value
        // is URL-encoded JSON.
        val cookies = CookieManager.getInstance().getCookie(PFXAdCallCookieManager.cookieUrl)
            .split("; ").associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        assertEquals(activity.packageName, JSONObject(cookies["pfx_req_app"]!!).getString("bundle"))
        assertEquals("PRD", JSONObject(cookies["pfx_req_ext"]!!).getString("sdk_env"))
        val device = JSONObject(cookies["pfx_req_device"]!!)
        assertEquals("Android", device.getString("os"))
        // The device fragment carries a positive screen width and height.
        assertTrue(device.getInt("w") > 0 && device.getInt("h") > 0)

        // The rendered signal reaches the listener synchronously.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "pfx-ad-rendered:")
        assertEquals(listOf("rendered"), calls)
    }

    @Test
    fun setupInjectsTheBridgeOnceAndPageErrorsReachTheListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adView = PFXResponsiveAdView(activity, "tag1")
        adView.load(listener)
        val webView = adView.mAdWebView!!
        idleMainLooper(5000) { shadowOf(webView).lastLoadedUrl != null }
        val client = shadowOf(webView).webViewClient

        // The first setup signal injects the bridge script through a javascript: URL. After the
        // page is marked, a second setup loads nothing, so the script goes in only once per view.
        client.shouldOverrideUrlLoading(webView, "pfx-ad-setup:")
        assertEquals("javascript:" + PFXJSBridgeJsString.pfxBridgeJSString, shadowOf(webView).lastLoadedUrl)
        webView.loadUrl("about:blank")
        client.shouldOverrideUrlLoading(webView, "pfx-ad-setup:")
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)

        // An empty response array, a subframe error and a main-frame error together produce two
        // error callbacks.
        client.shouldOverrideUrlLoading(webView, "pfx-ad-res:%5B%5D")
        client.onReceivedError(webView, request(mainFrame = false), null)
        client.onReceivedError(webView, request(mainFrame = true), null)
        assertEquals(listOf("error", "error"), calls)
    }

    private fun request(mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse("https://cdn.adsdk.example/tags/tag1/pfx_webview.html")
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun emptyTagFromLayoutIsLoggedAndLoadsNoPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val err = ByteArrayOutputStream()
        val savedErr = System.err
        // Error-level logging is switched on and stderr captured while the view is built, then
        // both are restored.
        Logger.level = Logger.LEVEL_ERROR
        System.setErr(PrintStream(err, true))
        val adView = try {
            PFXResponsiveAdView(activity, layoutAttributes("profitx_tagid" to ""))
        } finally {
            System.setErr(savedErr)
            Logger.level = 0
        }
        // The log line for the empty tag includes tagId=, while a non-empty attribute is kept as
        // mTagId.
        assertTrue(err.toString(), err.toString().contains("tagId="))
        assertEquals("t2", PFXResponsiveAdView(activity, layoutAttributes("profitx_tagid" to "t2")).mTagId)
        activity.setContentView(adView)

        adView.load(listener)
        // The wait ends once the device cookie is written, then runs 200 ms more. Even so, with an
        // empty tag no page URL is loaded and the listener hears nothing.
        idleMainLooper(5000) { CookieManager.getInstance().getCookie(PFXAdCallCookieManager.cookieUrl)?.contains("pfx_req_device") == true }
        idleMainLooper(200)

        assertNull(shadowOf(adView.mAdWebView!!).lastLoadedUrl)
        assertEquals(emptyList<String>(), calls)
    }
}
