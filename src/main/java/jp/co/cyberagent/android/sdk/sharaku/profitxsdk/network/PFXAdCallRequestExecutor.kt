package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network

import android.content.Context
import android.widget.LinearLayout

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views.PFXWebView

import org.json.JSONArray

/**
 * PFXAdCallRequestExecutor is
 * AdCall request executor on a WebView.
 */
internal class PFXAdCallRequestExecutor(val context: Context) {

    /**
     * Public so callers can reach the WebView that runs the AdCall.
     */
    var mWebView: PFXWebView

    private var mLayout: LinearLayout

    /**
     * The WebView is added to a LinearLayout held in a field, so it keeps a parent view for as
     * long as this executor lives.
     */
    init {
        mLayout = LinearLayout(context)
        mWebView = PFXWebView(context)
        mLayout.addView(mWebView)
    }

    /**
     * PFXAdCallQueueManagerListener is
     * the listener that receives the AdCall result.
     *
     */
    interface PFXAdCallQueueManagerListener {

        /**
         * Interface for receiving AdCall request result.
         *
         * @param response
         * @param userAgent
         */
        fun onAdCallResponse(response: JSONArray, userAgent: String)

    }

    /**
     * AdCall request execution on the WebView.
     * @param listener
     * @param url
     */
    fun request(listener: PFXAdCallQueueManagerListener, url: String) {
        mWebView.loadUrl(url, object : PFXWebView.PFXWebViewAdCallListener {
            override fun onAdCallResponse(response: JSONArray) {
                // The user agent comes from the same WebView that ran the AdCall and is handed to
                // the listener with the parsed response.
                val userAgent = mWebView.userAgent
                listener.onAdCallResponse(response, userAgent)
            }
        })
    }

}
