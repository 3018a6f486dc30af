/*
 * Carries messages between a WebView ad and the app. extractBridgeParams reads the JSON in a
 * bridge URL's query into BridgeParams. interact acts on it, handling only the open command by
 * starting a view Intent for a store page or a URL. The companion's other functions call the
 * page's pfxbridge object through javascript: URLs, sending visibility and rectangles converted
 * from pixels to dp.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXThreadUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.LoggerBase

import org.json.JSONException
import org.json.JSONObject

class PFXJSBridge private constructor() {
    private var pfxBridgeJSString: String? = null

    private fun open(bridgeParams: BridgeParams, context: Context?) {
        if (context == null) return

        // Without properties there is neither an appId nor a URL to open, so the click is dropped.
        val properties = bridgeParams.properties ?: return

        val appId = properties.appId
        val url = properties.url
        // The Intent work is posted as a Runnable through PFXThreadUtil.instance.runOnMainThread
        // rather than started on the calling thread.
        PFXThreadUtil.instance.runOnMainThread(object : Runnable {
            override fun run() {
                // A non-empty appId wins and opens the market: details page; url is tried only
                // when appId is empty. Missing keys arrive as empty strings from optString.
                if (!TextUtils.isEmpty(appId)) try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appId")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    // When no app handles the market: scheme, the same appId is opened as a Play
                    // Store web page instead.
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appId")
                        )
                    )
                }
                else if (!TextUtils.isEmpty(url)) try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    LoggerBase.error("PFXResponsiveAdView ad click but no activity for url $url")
                }
                else LoggerBase.error("PFXResponsiveAdView ad click but no appId and no url")
            }
        })
    }

    fun interact(bridgeParams: BridgeParams, context: Context) {
        val command = bridgeParams.command
        // TextUtils.equals accepts a null command; any command other than open is ignored without
        // logging.
        if (TextUtils.equals(
                command,
                COMMAND_OPEN
            )
        ) open(bridgeParams, context)
    }

    class IProperties internal constructor() {
        var width = 0
        var height = 0
        var useCustomClose = false
        var isModal = false
        var url: String? = null
        var appId: String? = null
    }

    class BridgeParams internal constructor() {
        var command: String? = null
        var properties: IProperties? = null
        var callback: String? = null
    }

    fun getPFXBridgeJSString(context: Context): String {
        // The cache is refilled whenever it is null or empty; the value returned is whatever
        // PFXJSBridgeJsString.pfxBridgeJSString held at that moment.
        if (TextUtils.isEmpty(pfxBridgeJSString)) pfxBridgeJSString =
            PFXJSBridgeJsString.pfxBridgeJSString
        return pfxBridgeJSString!!
    }

    companion object {
        // MRAID standard command
        private const val COMMAND_OPEN = "open"

        val instance: PFXJSBridge = PFXJSBridge()

        // Helper method
        fun extractBridgeParams(mraidbridgeURL: String?): BridgeParams? {
            if (TextUtils.isEmpty(mraidbridgeURL)) return null

            val bridgeParams = BridgeParams()
            // The query is not read as separate keys: the whole decoded query string must be one
            // JSON object, such as {"command":"open","properties":{"url":"..."}}.
            val uri = Uri.parse(mraidbridgeURL)
            val queryString = uri.query

            var jsonData: JSONObject? = null
            try {
                jsonData = JSONObject(queryString ?: "")
            } catch (e: JSONException) {
                LoggerBase.error("extractBridgeParams queryString parse failed:$e")
                // Malformed JSON, or a URL with no query, yields null, the same as empty input.
                return null
            }

            bridgeParams.command = jsonData.optString("command")

            // optInt and optBoolean give 0 and false for absent keys, and optString gives an empty
            // string, so a partial properties object still yields a full IProperties.
            val jsonProperties = jsonData.optJSONObject("properties")
            if (jsonProperties != null) {
                val properties = IProperties()
                properties.width = jsonProperties.optInt("width")
                properties.height = jsonProperties.optInt("height")
                properties.useCustomClose = jsonProperties.optBoolean("useCustomClose")
                properties.isModal = jsonProperties.optBoolean("isModal")
                properties.url = jsonProperties.optString("url")
                properties.appId = jsonProperties.optString("appId")

                bridgeParams.properties = properties
            }

            bridgeParams.callback = jsonData.optString("callback")

            return bridgeParams
        }

        // WebView要素が画面のどの位置にあるか情報を渡す(インビュー計測用)
        @Synchronized
        fun updateInViewRect(
            isVisible: Boolean,
            webViewRect: Rect,
            appVisibleRect: Rect,
            webView: WebView
        ) {
            val context = webView.context
            val webViewVisibilityStr = if (isVisible) 0 else 1
            // The JSON is built by concatenating integers, so each field is a whole dp number; a
            // 720 px wide view at density 2.0 is sent as Width 360.
            val webViewRectJsonStr = "{\"Width\" : " +
                    convertPx2Dp(webViewRect.width(), context) +
                    ", " +
                    "\"Height\" : " +
                    convertPx2Dp(webViewRect.height(), context) +
                    ", " +
                    "\"Y\" : " +
                    convertPx2Dp(webViewRect.top, context) +
                    ", " +
                    "\"X\" : " +
                    convertPx2Dp(webViewRect.left, context) +
                    "}"
            val appVisibleRectJsonStr = "{\"Width\" : " +
                    convertPx2Dp(appVisibleRect.width(), context) +
                    ", " +
                    "\"Height\" : " +
                    convertPx2Dp(appVisibleRect.height(), context) +
                    ", " +
                    "\"Y\" : " +
                    convertPx2Dp(appVisibleRect.top, context) +
                    ", " +
                    "\"X\" : " +
                    convertPx2Dp(appVisibleRect.left, context) +
                    "}"

            val jsString = ("javascript:pfxbridge.prv_updateInViewRect(" +
                    webViewVisibilityStr +
                    "," +
                    webViewRectJsonStr +
                    "," +
                    appVisibleRectJsonStr +
                    ")")
            // loadUrl with a javascript: URL runs the call in the page; @Synchronized on these
            // companion functions serialises callers on the companion object.
            webView.loadUrl(jsString)
        }

        // WebView上の広告を同期表示する
        @Synchronized
        fun showSynchronizedAd(webView: WebView) {
            val jsString = "javascript:pfxbridge.showSynchronizedAd()"
            webView.loadUrl(jsString)
        }

        // Util系 /////////////////////////////////////////
        private fun convertPx2Dp(px: Int, context: Context): Int {
            val resources = context.resources
            val metrics = resources.displayMetrics

            val dp = px / metrics.density

            return Math.round(dp)
        }
    }
}
