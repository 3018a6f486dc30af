/*
 * Hosts an ad web page inside a PFXView and drives it through a URL-based message protocol.
 * Construction stores the tag id and builds the web view and a PFXAdRoll. load() checks SDK
 * initialization, caches the bridge script on a background thread, sets cookie parameters, then
 * loads the tag's page. takeOverUrlLoading treats page navigations as messages: setup injects the
 * bridge script, rendered and error update state and notify the listener and adRoll, and bridge
 * URLs go to PFXJSBridge. Window attach, focus and visibility start and stop an
 * InViewEventEmitter, whose callbacks push the view's rectangles into the page only after the ad
 * has rendered.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import java.text.MessageFormat

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.ProFitXSDK
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views.PFXView
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXBuildConfigure
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXThreadUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXURLUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.LoggerBase
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.WebSDK.PFXAdCallRequestParamsUtil

open class PFXResponsiveAdView : PFXView, PFXNativeAdWebView.PFXNativeAdWebViewListener {
    /**
     * Stays null if building the web view threw, and load() then reports an error instead of
     * loading.
     */
    internal var mAdWebView: PFXNativeAdWebView? = null
    internal var mListener : PFXAdWebViewListener? = null
    internal override var mTagId: String? = null

    private var inViewEventEmitter: InViewEventEmitter? = null
    /**
     * Set on the first injection of the bridge script, so each page load gets the script once;
     * load() resets it.
     */
    internal var jsIsLoaded = false
    /**
     * Gates in-view reports to the page; load() turns it off and a rendered message turns it back
     * on.
     */
    internal var isInViewEmitterActive = false
    /**
     * Cached across loads; it is filled on a background thread only while null or empty.
     */
    internal var jsBridgeString: String? = null
    private var mOldTapTime: Long = 0
    internal var isPfxAdRendered = false

    /**
     * Returns true when the previous accepted tap was under TAP_DELAY ms ago; only accepted taps
     * move mOldTapTime. Example: taps at 5000, 5600 and 6100 ms give accepted, rejected (600 <
     * 1000) and accepted (1100 since 5000).
     */
    private fun isTapEventDisabled() : Boolean {
        val time = System.currentTimeMillis()
        return if (time - mOldTapTime < TAP_DELAY) {
            true
        } else {
            mOldTapTime = time
            false
        }
    }

    fun setListener(l: PFXAdWebViewListener) {
        mListener = l
    }

    private var adRoll: PFXAdRoll? = null
    /**
     * A failure while building the web view is only logged and leaves mAdWebView null; adRoll is
     * created either way.
     */
    private fun initNativeAdWebView(context: Context) {
        try {
            setBackgroundColor(Color.TRANSPARENT)
            val adWebView = PFXNativeAdWebView(context)
            adWebView.listener = this
            addView(adWebView)
            mAdWebView = adWebView
        } catch (e: Exception) {
            LoggerBase.error(e.toString())
        }
        adRoll = PFXAdRoll(context, this)
    }

    /**
     * The listener is stored first, so the precondition failures in load() already report to it.
     */
    fun load(listener: PFXAdWebViewListener) {
        this.mListener = listener
        load()
    }

    /**
     * Both precondition failures call onPfxError and return before any state is reset.
     */
    fun load() {
        if (mAdWebView == null) {
            val listener = mListener
            LoggerBase.error("$TAG#load mAdWebView is null")
            listener?.onPfxError()
            return
        }
        if (!ProFitXSDK.isInit) {
            LoggerBase.error(TAG + "#load ProFitXSDK is not initialized")
            mListener?.onPfxError()
            return
        }

        try {
            // Reset so the new page gets the bridge script injected again and in-view reports wait
            // for its rendered message.
            isInViewEmitterActive = false
            jsIsLoaded = false
            // loadJSIfNeeded injects nothing until this background fetch has left a non-empty
            // string.
            PFXThreadUtil.instance.runOnSubThread(Runnable {
                if (jsBridgeString.isNullOrEmpty()) {
                    jsBridgeString = PFXJSBridge.instance.getPFXBridgeJSString(context)
                }
            })
            val adWebView = mAdWebView!!
            // The page URL is loaded only from the success callback, and it reads mTagId and
            // mAdWebView at that time; a null tag id loads nothing and reports nothing.
            PFXAdCallRequestParamsUtil.setCookieParams(adWebView.context, adWebView, null, null, null, null, object : PFXAdCallRequestParamsUtil.PFXAdCallRequestParamsListener {
                override fun onSuccess() {
                    val tagId = mTagId ?: return
                    val adWebView2 = mAdWebView ?: return
                    adWebView2.loadUrl(adWebViewResourceEndPoint(tagId))
                }
            })
        } catch (e: Exception) {
            LoggerBase.error(e.toString())
        }
    }

    /**
     * Returning true stops the WebView from navigating. Only the pfx-domain branch returns false,
     * so those URLs load in the web view. Used-up, external and unmatched URLs fall through to the
     * final true.
     */
    override fun takeOverUrlLoading(context: Context, view: WebView?, url: String?): Boolean {
        if (url.isNullOrEmpty()) return true
        try {
            // JSBridge拡張
            if (PFXURLUtil.isPfxAdBridge(url)) {
                // ignore taps that come too soon after the previous one
                if (isTapEventDisabled()) {
                    return true
                }
                // Locks on the class object, so bridge interactions from every instance run one at
                // a time.
                synchronized(PFXResponsiveAdView::class.java) {
                    val bridgeParams = PFXJSBridge.extractBridgeParams(url)
                    if (bridgeParams != null) {
                        PFXJSBridge.instance.interact(bridgeParams, context)
                    }
                }
                return true
            } else if (PFXURLUtil.isPfxAdRendered(url)) {
                mListener?.onPfxAdRendered()
                // In-view reporting starts at render unless an ad roll is in progress;
                // isPfxAdRendered is set in both cases.
                if (adRoll == null || adRoll?.isInAdRoll == false) {
                    isInViewEmitterActive = true
                }
                isPfxAdRendered = true
                adRoll?.webViewAdRendered()
                return true
            } else if (PFXURLUtil.isPfxAdError(url)) {
                mListener?.onPfxError()
                isPfxAdRendered = false
                adRoll?.webViewError()
                return true
            } else if (PFXURLUtil.isPfxAdSetup(url)) {
                loadJSIfNeeded(view)
                return true
            } else if (PFXURLUtil.isPfxDomain(url)) {
                return false
            } else if (PFXURLUtil.isPfxAdUsedup(url)) {
                adRoll?.webViewAdUsedup()
            } else if (PFXURLUtil.canOpenUrl(url)) {
                if (isTapEventDisabled()) {
                    return true
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            return true
        } catch (e: Exception) {
            LoggerBase.error(e.toString())
            return true
        }
    }

    /**
     * Only negative error codes are logged, but the listener is notified for every code.
     */
    override fun didFailLoadWithError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        if (errorCode < 0) {
            LoggerBase.error(TAG + "#onReceivedError " + errorCode + " " + failingUrl)
        }
        mListener?.onPfxError()
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    override fun didFailLoadWithError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Subresource failures are ignored; only a failing main frame counts as an ad error.
        if (request != null && request.isForMainFrame) {
            LoggerBase.error(TAG + "#onReceivedError " + error?.toString() + " " + request.url)
            mListener?.onPfxError()
        }
    }

    override fun loadJSIfNeeded(webView: WebView?) {
        // The script is loaded as a javascript: URL into the calling web view; an empty cache or
        // an earlier injection skips it.
        if (jsBridgeString.isNullOrEmpty().not() && !jsIsLoaded) {
            jsIsLoaded = true
            val jsString = "javascript:$jsBridgeString"
            webView?.loadUrl(jsString)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startInViewEventEmitter()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopInViewEventEmitter()
    }

    override fun onVisibilityChanged(changedView: View?, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        when (visibility) {
            VISIBLE -> {
                // Setting this to 0 lets the first tap after the view reappears pass, since any
                // current time minus 0 exceeds TAP_DELAY.
                mOldTapTime = 0
                startInViewEventEmitter()
            }
            INVISIBLE, GONE -> stopInViewEventEmitter()
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            // As with visibility, regaining focus clears the tap throttle before restarting the
            // emitter.
            mOldTapTime = 0
            startInViewEventEmitter()
        } else {
            stopInViewEventEmitter()
        }
    }

    /**
     * Adapts the emitter's in-view callback to onInViewStateChanged with isInView = true;
     * onOutView passes false.
     */
    private val onInView = object : InViewEventEmitter.OnInView {
        override fun callback(isVisible: Boolean, targetViewRect: Rect, appVisibleRect: Rect) {
            onInViewStateChanged(true, isVisible, targetViewRect, appVisibleRect)
        }
    }

    private val onOutView = object : InViewEventEmitter.OnOutView {
        override fun callback(isVisible: Boolean, targetViewRect: Rect, appVisibleRect: Rect) {
            onInViewStateChanged(false, isVisible, targetViewRect, appVisibleRect)
        }
    }

    internal fun onInViewStateChanged(isInView: Boolean, isVisible: Boolean, targetViewRect: Rect, appVisibleRect: Rect) {
        // adRoll gets every visibility change, even before render; only the page update below
        // waits for isInViewEmitterActive.
        adRoll?.isVisible = isVisible
        if (!isInViewEmitterActive) {
            return
        }
        // Posted to the main thread because WebView calls must run there. The emitter is re-read
        // inside, so a stop in between skips the acknowledgement.
        PFXThreadUtil.instance.runOnMainThread(Runnable {
            val pfxAdWebView = mAdWebView ?: return@Runnable
            PFXJSBridge.updateInViewRect(isVisible, targetViewRect, appVisibleRect, pfxAdWebView)
            val emitter = inViewEventEmitter ?: return@Runnable
            if (isInView) {
                emitter.onSuccessInView(true)
            } else {
                emitter.onSuccessOutView(true)
            }
        })
    }

    @Synchronized
    private fun startInViewEventEmitter() {
        // Does nothing without window focus or while hidden, so attach, focus and visibility
        // callbacks can all call this and only the last state that meets the conditions starts it.
        if (!hasWindowFocus() || visibility == GONE || visibility == INVISIBLE) {
            return
        }

        var emitter = inViewEventEmitter
        if (emitter == null) {
            // Created lazily and reused while it lives; the callbacks capture this view.
            emitter = InViewEventEmitter(this, 0.0f, 0.25f, onInView, onOutView, true)
            inViewEventEmitter = emitter
        }
        emitter.start()
    }

    @Synchronized
    private fun stopInViewEventEmitter() {
        // The emitter is dropped after stopping, so the next start builds a new one.
        inViewEventEmitter?.stop()
        inViewEventEmitter = null
    }

    /**
     * onPfxAdShow and onPfxAdUnloaded have empty defaults, so implementers must supply only
     * rendered and error.
     */
    interface PFXAdWebViewListener {
        fun onPfxAdRendered()
        fun onPfxAdShow() {}
        fun onPfxAdUnloaded() {}
        fun onPfxError()
    }

    /**
     * AdRoll
     *
     */

    val adBreakId: String?
        get() = adRoll?.adBreakId

    fun setDefaultView(view: View) {
        adRoll?.defaultView = view
    }

    /**
     * Starts a pause-roll load through adRoll, with null as its last argument.
     */
    fun load(showAfterInMillis: Long, showIn: ViewGroup, roomId: String, adBreakId: String) {
        adRoll?.load(showAfterInMillis, showIn, roomId, adBreakId, PFXAdRollType.PauseRoll, null)
    }

    /**
     * showIn defaults to null, and that null is passed on to adRoll unchanged.
     */
    fun unload(hideAfterInMillis: Long, showIn: ViewGroup? = null) {
        adRoll?.unload(hideAfterInMillis, showIn)
    }

    /**
     * ad request
     */
    companion object {
        private val TAG = PFXResponsiveAdView::class.java.simpleName

        private const val PFX_AD_REQUEST_PATH_DEV = "example-bucket/native_sdk/unit_test/tags/%s/pfx_webview.html"
        private const val PFX_AD_REQUEST_PATH_STG = "tags/%s/pfx_webview.html"
        private const val PFX_AD_REQUEST_PATH_PRD = "tags/%s/pfx_webview.html"

        /**
         * Minimum gap in milliseconds between two accepted taps.
         */
        private const val TAP_DELAY = 1000L

        internal fun adWebViewResourceEndPoint(tagId: String): String {
            LoggerBase.debug("PFXResponsiveAdView#adWebViewResourceEndPoint(String) tagId:$tagId")

            val host: String
            val requestPath: String
            val scheme = "https"

            when (PFXBuildConfigure.PFX_NATIVE_AD_ENV) {
                PFXBuildConfigure.PFXBuildEnv.DEV -> {
                    host = "s3-ap-northeast-1.amazonaws.com"
                    requestPath = String.format(PFX_AD_REQUEST_PATH_DEV, tagId)
                }
                PFXBuildConfigure.PFXBuildEnv.STG -> {
                    host = "stg-cdn.adsdk.example"
                    requestPath = String.format(PFX_AD_REQUEST_PATH_STG, tagId)
                }
                else -> {
                    host = "cdn.adsdk.example"
                    requestPath = String.format(PFX_AD_REQUEST_PATH_PRD, tagId)
                }
            }

            return String.format("%s://%s/%s", scheme, host, requestPath)
        }
    }

    constructor(context: Context, tagId: String) : super(context, null) {
        // An empty tag id is only logged; it is still stored and used to build the request URL.
        if (tagId.isEmpty()) {
            val msg = MessageFormat.format("tagIdが不正です。（tagId={0}）", tagId)
            LoggerBase.error(msg)
        }
        mTagId = tagId
        initNativeAdWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The tag id comes from the profitx_tagid attribute; a missing map or empty value leaves
        // mTagId null, so the load callback loads nothing.
        val hashMap = PFXView.createMapFromAttributeSet(attrs)
        if (hashMap != null) {
            val tagId: String? = hashMap["profitx_tagid"] as String?
            if (tagId.isNullOrEmpty()) {
                val msg = MessageFormat.format("tagIdが不正です。（tagId={0}）", tagId)
                LoggerBase.error(msg)
            } else {
                mTagId = tagId
            }
        }
        initNativeAdWebView(context)
    }
}
