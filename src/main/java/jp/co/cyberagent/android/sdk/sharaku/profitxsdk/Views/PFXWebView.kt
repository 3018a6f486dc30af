/*
 * WebView that fetches an ad response: loadUrl stores the listener and loads the page, and the
 * page hands back its result by navigating to a pfx-ad-res: URL that carries URL-encoded JSON. The
 * client intercepts that navigation, decodes and parses the payload and delivers a JSONArray. A
 * parse failure or a negative load error delivers an empty array instead, so the listener is still
 * called in those cases. Each loadUrl call replaces the previous listener.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views

import android.content.Context
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONException

class PFXWebView(context: Context) : WebView(context) {



    interface PFXWebViewAdCallListener {
        fun onAdCallResponse(response: JSONArray)
    }

    internal var mListener: PFXWebViewAdCallListener? = null

    val userAgent: String
        get() = settings.userAgentString

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                 // For example, "pfx-ad-res:%5B%5D" is cut to "%5B%5D", decoded to "[]" and
                 // delivered as an empty array.
                 if (!TextUtils.isEmpty(url) && url.startsWith(PFX_AD_RESPONSE_SCHEME_WITH_COLON)) {
                    // 無視してレスポンスを表示させない
                     try {
                         val responseString = url.substring(PFX_AD_RESPONSE_SCHEME_WITH_COLON.length)
                         val decodedJson = URLDecoder.decode(responseString, "UTF-8")
                         val response = JSONArray(decodedJson)
                         mListener?.onAdCallResponse(response)
                     } catch (e: UnsupportedEncodingException) {
                         e.printStackTrace()
                         mListener?.onAdCallResponse(JSONArray())
                     } catch (e: JSONException) {
                         e.printStackTrace()
                         mListener?.onAdCallResponse(JSONArray())
                     }

                    // Returning true stops the WebView from trying to load the custom scheme,
                    // while other URLs return false and load normally.
                    return true
                }
                return false
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // Negative codes are the WebViewClient ERROR_ constants, and they are reported to
                // the listener as an empty response.
                if (errorCode < 0) {
                    mListener?.onAdCallResponse(JSONArray())
                }
            }
        })
    }

    fun loadUrl(url: String, listener: PFXWebViewAdCallListener) {
        mListener = listener
        super.loadUrl(url)
    }

    companion object {

        private const val PFX_AD_RESPONSE_SCHEME_WITH_COLON = "pfx-ad-res:"
    }
}
