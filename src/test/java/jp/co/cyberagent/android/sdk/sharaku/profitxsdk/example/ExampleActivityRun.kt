/*
 * Drives ExampleActivity through the SDK's flow with no assertions, printing each step. The banner
 * page loads, the run sends setup and rendered signals as the page would, an ad break opens a
 * second page whose render brings an overlay, and ending the break removes it. Each wait drains
 * the main looper until its condition holds or its time cap passes.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.example

import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import java.net.URLDecoder
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.PFXAdCallCookieManager
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.ProFitXApplication
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.idleMainLooper
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk.PFXNativeAdWebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Starts ExampleActivity as an app starts it, plays the ad page's part, and prints what the SDK did. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProFitXApplication::class)
class ExampleActivityRun {

    /**
     * Delivers a signal URL to the web view's client as a navigation would, then lets posted work
     * run for 100 ms.
     */
    private fun page(webView: WebView, signal: String) {
        println("page signal: $signal")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, signal)
        idleMainLooper(100)
    }

    /**
     * Splits the ad-call cookie header on "; " and prints each name with its URL-decoded value.
     */
    private fun printCookies() = CookieManager.getInstance().getCookie(PFXAdCallCookieManager.cookieUrl).split("; ")
        .forEach { println("  cookie " + it.substringBefore('=') + " = " + URLDecoder.decode(it.substringAfter('='), "UTF-8")) }

    private fun overlay(activity: ExampleActivity): String {
        // The overlay is liveArea's second child. Its first TextView gives the message, which is
        // null when there is no overlay or no TextView.
        val message = (activity.liveArea.getChildAt(1) as? ViewGroup)?.let { o ->
            (0 until o.childCount).map { o.getChildAt(it) }.filterIsInstance<TextView>().firstOrNull()?.text
        }
        // A visibility other than VISIBLE or GONE prints as null.
        val visibility = mapOf(View.VISIBLE to "VISIBLE", View.GONE to "GONE")[activity.video.visibility]
        return "overlay message: $message, live video: $visibility"
    }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        val banner = activity.adView.mAdWebView!!
        idleMainLooper(5000) { shadowOf(banner).lastLoadedUrl != null }
        println("banner page loaded: " + shadowOf(banner).lastLoadedUrl)
        printCookies()
        page(banner, "pfx-ad-setup:")
        // A javascript: URL loaded after setup shows the bridge script was injected.
        println("bridge script injected: " + shadowOf(banner).lastLoadedUrl.startsWith("javascript:"))
        page(banner, "pfx-ad-rendered:")

        println("ad break starts")
        activity.startAdBreak()
        println(overlay(activity))
        // The ad break page is the PFXNativeAdWebView child that is not the banner.
        val rollPage = (0 until activity.adView.childCount).map { activity.adView.getChildAt(it) }
            .filterIsInstance<PFXNativeAdWebView>().first { it !== banner }
        idleMainLooper(5000) { shadowOf(rollPage).lastLoadedUrl != null }
        println("ad break page loaded: " + shadowOf(rollPage).lastLoadedUrl)
        printCookies()
        page(rollPage, "pfx-ad-rendered:")
        // Waits up to 7 s for the overlay to be present with its message gone.
        idleMainLooper(7000) { activity.liveArea.childCount > 1 && overlay(activity).startsWith("overlay message: null") }
        println("after 5 s: ${overlay(activity)}, page told: " + shadowOf(rollPage).lastLoadedUrl)

        println("ad break ends")
        activity.endAdBreak()
        println(overlay(activity))
        // Unloading is done when only the video is left in liveArea.
        idleMainLooper(3000) { activity.liveArea.childCount == 1 }
        println("after unload: overlay shown: ${activity.liveArea.childCount > 1}, live video: " +
            (if (activity.video.visibility == View.VISIBLE) "VISIBLE" else "GONE"))
    }
}
