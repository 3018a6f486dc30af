/*
 * A WebView subclass that displays native ad content. Construction hides scrollbars, turns on
 * JavaScript and DOM storage, switches off caching, refuses mixed content, allows media to play
 * without a tap and makes the background transparent; it then installs the clients. Navigation,
 * load errors and page completion are all passed to an optional listener. The listener decides how
 * each URL is handled, receives failures and may run scripts once a page is done. The property is
 * read at each callback, so the listener can be set after construction.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXBuildConfigure
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.LoggerBase

// ネイティブアドwebView
@SuppressLint("SetJavaScriptEnabled")
class PFXNativeAdWebView(context: Context) : WebView(context) {
    /**
     * Callbacks forwarded from the WebViewClient; both didFailLoadWithError overloads must be
     * implemented, since either may be called depending on which onReceivedError the system uses.
     */
    interface PFXNativeAdWebViewListener {
        /**
         * Returning true keeps the WebView from loading the URL itself; returning false lets it
         * load.
         */
        fun takeOverUrlLoading(context:Context, view: WebView?, url: String?): Boolean
        fun didFailLoadWithError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        )

        fun didFailLoadWithError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        )
        fun loadJSIfNeeded(webView: WebView?)
    }

    /**
     * While null, every navigation attempt returns true and is not loaded in this view, and errors
     * and page-finish events are dropped.
     */
    var listener: PFXNativeAdWebViewListener? = null

    /**
     * Called only from init, behind an API level 21 check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setMixedContentMode() {
        val webSettings: WebSettings = this.settings
        // An HTTPS page may not load HTTP subresources.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }

    private fun initNativeAdWebView(context: Context) {
        try {
            this.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // Copied to a local val so Kotlin can smart-cast the mutable property after
                    // the null check.
                    val listener = listener
                    return (listener == null || listener.takeOverUrlLoading(context, view, url))
                }

                @TargetApi(Build.VERSION_CODES.N)
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    val listener = listener
                    return (listener == null || listener.takeOverUrlLoading(
                        context,
                        view,
                        request?.url.toString()
                    ))
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    val listener = listener
                    if (listener != null) {
                        listener.didFailLoadWithError(view, errorCode, description, failingUrl)
                    }
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    val listener = listener
                    if (listener != null) {
                        listener.didFailLoadWithError(view, request, error)
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // The default handling runs first, and then the listener may inject scripts
                    // into the finished page.
                    super.onPageFinished(view, url)

                    val consoleListener = listener
                    if (consoleListener != null) {
                        consoleListener.loadJSIfNeeded(view)
                    }
                }

            }
        } catch (e: Exception) {
            // A failure here is only logged; the chrome client, layout params and debug setting
            // below are still applied.
            LoggerBase.error(e.toString())
        }

        // A plain WebChromeClient, so no custom dialogs or console handling.
        this.webChromeClient = WebChromeClient()
        // Fills the parent when added to a LinearLayout.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        this.layoutParams = params

        // Remote debugging of web contents is turned on for every WebView in the process, on API
        // 19 and up, but only when the build environment is not PRD.
        if (PFXBuildConfigure.PFX_NATIVE_AD_ENV != PFXBuildConfigure.PFXBuildEnv.PRD) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }
    }

    /**
     * Settings are applied before initNativeAdWebView, so the clients are attached last.
     */
    init {
        this.isVerticalScrollBarEnabled = false
        this.isHorizontalScrollBarEnabled = false
        val webSettings: WebSettings = this.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        // キャッシュを無効化しておく
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setMixedContentMode()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Allows ad media to autoplay without user interaction.
            webSettings.mediaPlaybackRequiresUserGesture = false
        }

        // The transparent background lets the host layout show through any unpainted page area.
        this.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        initNativeAdWebView(context)
    }
}
