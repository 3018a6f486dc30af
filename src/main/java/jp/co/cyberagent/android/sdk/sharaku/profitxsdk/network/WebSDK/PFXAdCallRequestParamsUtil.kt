/*
 * Sets the app, ext and device request parameters as cookies on a WebView so that the page's ad
 * call can read them. Each group is built into a one-entry HashMapEX under its own key. That map
 * is turned into a query string and written to cookieUrl through PFXAdCallCookieManager. The app
 * and ext cookies are written one after the other inside a single main-thread block. The device
 * cookie is written later, once its parameters arrive through a callback, and that step alone
 * notifies the caller's listener.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.WebSDK

import android.content.Context
import android.webkit.WebView

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.PFXAdCallCookieManager
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXThreadUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.HashMapEX
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest.PFXBidRequestAppCreator
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest.PFXBidRequestDeviceCreator
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest.PFXBidRequestExtCreator

object PFXAdCallRequestParamsUtil {

    /**
     * WebViewにCookieを登録する。
     * @param listener 　非同期のため、セットCookieの完了を知りたい場合はこちらにセットする
     * @param renderOn　レンダリングの種類
     * @param roomId ext パラメータに渡すルームID
     * @param adBreakId ext パラメータに渡す adBreakId
     * @param adRollType ext パラメータに渡す adRollType
     */
    @JvmStatic
    fun setCookieParams(context: Context, webView: WebView,
                        renderOn: String? = null,
                        roomId: String? = null,
                        adBreakId: String? = null,
                        adRollType: String? = null,
                        listener: PFXAdCallRequestParamsListener? = null) {
        // WebView is a main-thread object in Android, so all cookie writes are queued here. The
        // app and ext writes finish inside this same block, before the device step starts.
        PFXThreadUtil.instance.runOnMainThread {
            // setCookie直列実行
            setApp(webView = webView, context = context)
            setExt(webView = webView, context = context, renderOn = renderOn, roomId = roomId, adBreakId = adBreakId, adRollType = adRollType)
            // The device step goes last because it completes asynchronously. Its onSuccess is
            // therefore the only point at which all three cookie steps have been attempted.
            setDevice(webView = webView, context = context, listener = listener)
        }
    }

    // region method
    private fun setApp(webView: WebView, context: Context) {
        val paramsApp = HashMapEX()
        val appValue = PFXBidRequestAppCreator.getParameter(context)
        paramsApp.set(kPFXBidRequestApp, appValue)
        // When getQuery yields null, no app cookie is written and nothing is reported. The ext and
        // device steps still run.
        paramsApp.getQuery(true)?.let { query ->
            PFXAdCallCookieManager.setCookieWithVersion(context, webView, PFXAdCallCookieManager.cookieUrl, query)
        }
    }

    private fun setDevice(webView: WebView, context: Context, listener: PFXAdCallRequestParamsListener?) {
        val paramsDevice = HashMapEX()
        // The device parameters are only available through this listener, so the cookie and the
        // completion signal both wait for onLoadedAdvertisingInfo. If it is never called, the
        // listener is never told.
        PFXBidRequestDeviceCreator.getParameter(context, object: PFXBidRequestDeviceCreator.PFXBidRequestDeviceListener {
            override fun onLoadedAdvertisingInfo(deviceParams: String) {
                // The callback is posted back to the main thread, so the cookie write and
                // onSuccess run there whichever thread delivered deviceParams.
                PFXThreadUtil.instance.runOnMainThread {
                    paramsDevice.set(kPFXBidRequestDevice, deviceParams)
                    paramsDevice.getQuery(true)?.let { query ->
                        PFXAdCallCookieManager.setCookieWithVersion(context, webView, PFXAdCallCookieManager.cookieUrl, query)
                    }
                    // onSuccess fires even when the device query was null and no device cookie was
                    // written. It signals that the steps were attempted, not that the cookies were
                    // stored.
                    listener?.onSuccess()
                }
            }
        })
    }

    private fun setExt(webView: WebView,
                       context: Context,
                       renderOn: String? = null,
                       roomId: String? = null,
                       adBreakId: String? = null,
                       adRollType: String? = null) {
        val paramsExt = HashMapEX()
        // The four optional ext fields are passed through as given, including nulls.
        val extValue = PFXBidRequestExtCreator.parameter(renderOn = renderOn, roomId = roomId, adBreakId = adBreakId, adRollType = adRollType)
        paramsExt.set(kPFXBidRequestExt, extValue)
        paramsExt.getQuery(true)?.let { query ->
            PFXAdCallCookieManager.setCookieWithVersion(context, webView, PFXAdCallCookieManager.cookieUrl, query)
        }
    }
    // endregion

    interface PFXAdCallRequestParamsListener {
        /**
         * Called from the device callback in setDevice, after the device cookie step.
         */
        fun onSuccess()
    }

    /**
     * Cookie keys, one per parameter group. Each helper writes its own key, so the three writes do
     * not share a map.
     */
    private const val kPFXBidRequestApp = "pfx_req_app"
    private const val kPFXBidRequestDevice = "pfx_req_device"
    private const val kPFXBidRequestExt = "pfx_req_ext"
}
