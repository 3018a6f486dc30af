package jp.co.cyberagent.android.sdk.sharaku.profitxsdk

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXBuildConfigure
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXCalendarUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.PFXAdCallRequestExecutor

/**
 * 広告コールの Cookie を設定する。
 */
object PFXAdCallCookieManager {
    /**
     * The cookie domain depends on the build environment: DEV, STG, or the production host for any
     * other value.
     */
    val cookieUrl: String
        get() = when (PFXBuildConfigure.PFX_NATIVE_AD_ENV) {
            PFXBuildConfigure.PFXBuildEnv.DEV -> java.lang.String.format("%s://%s", "https", "s3-ap-northeast-1.amazonaws.com")
            PFXBuildConfigure.PFXBuildEnv.STG -> java.lang.String.format("%s://%s", "https", "stg-static.adsdk.example")
            else        -> java.lang.String.format("%s://%s", "https", "static.adsdk.example")
        }

    /**
     * API20 以下用

     * @param context context
     * @param data    data
     */
    @JvmStatic
    fun setCookieOldApi(context: Context, data: String) {
        setCookieOldApi(context, cookieUrl, data)
    }

    /**
     * API20 以下用

     * @param context   context
     * @param cookieUrl cookieUrl
     * @param data      data
     */
    @JvmStatic
    fun setCookieOldApi(context: Context, cookieUrl: String, data: String) {
        // createInstance must run before the cookie is written, because sync() below is called on
        // the instance it returns.
        val syncManager = CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // data is written as given, followed by the expiry; e.g. "a=1" becomes "a=1;
        // expires=<time>; ", with the time computed by PFXCalendarUtil from 300.
        cookieManager.setCookie(cookieUrl, String.format("%s; expires=%s; ", data, PFXCalendarUtil.toStringTimeIntervalSinceNow(300)))
        syncManager.sync()
    }

    /**
     * API LOLLIPOP 以上用

     * @param context context
     * @param data    data
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setCookie(context: Context, data: String) {
        // A WebView is required because third-party cookie acceptance is set per WebView; this one
        // comes from a new request executor.
        val executor = PFXAdCallRequestExecutor(context)
        setCookie(executor.mWebView, cookieUrl, data)
    }

    /**
     * API LOLLIPOP 以上用

     * @param webView   webView
     * @param cookieUrl cookieUrl
     * @param data      data
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setCookie(webView: WebView, cookieUrl: String, data: String) {
        CookieManager.getInstance().setAcceptCookie(true)
        // From Lollipop, WebViews reject third-party cookies by default, so ad calls from this
        // WebView would not send the cookie without this.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        CookieManager.getInstance().setCookie(cookieUrl, String.format("%s; expires=%s; ", data, PFXCalendarUtil.toStringTimeIntervalSinceNow(300)))
        // flush() writes the cookie to persistent storage immediately, replacing
        // CookieSyncManager.sync() on these API levels.
        CookieManager.getInstance().flush()
    }

    /**
     * API レベルに応じて Cookie を設定する。

     * @param context   context
     * @param webView   webView
     * @param cookieUrl cookieUrl
     * @param data      data
     */
    @JvmStatic
    fun setCookieWithVersion(context: Context, webView: WebView, cookieUrl: String, data: String) {
        // CookieManager.flush and setAcceptThirdPartyCookies need API 21, so older devices use the
        // CookieSyncManager path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setCookie(webView, cookieUrl, data)
        } else {
            setCookieOldApi(context, cookieUrl, data)
        }
    }

}
