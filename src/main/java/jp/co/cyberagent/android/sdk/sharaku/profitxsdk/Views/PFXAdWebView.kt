/*
 * Hosts a full-size WebView that shows an ad and turns the page's navigations into callbacks, so
 * the WebView never follows them itself. Construction reads the tag id from the layout attributes
 * through PFXView, configures the WebView and installs a client. In that client, http and https
 * links open in an external activity, and the custom rendered and error schemes are reported to
 * the listener set by setListener. The listener may be set after construction, because it is read
 * only when a navigation happens.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import java.text.MessageFormat
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.LoggerBase

class PFXAdWebView(context: Context, attrs: AttributeSet?) : PFXView(context, attrs) {

    interface PFXAdWebViewListener {
        fun onPfxAdRendered()
        fun onPfxError()
    }

    private lateinit var mAdWebView: WebView
    internal var mListener: PFXAdWebViewListener? = null

    init {
        if (attrs != null) {
            // The map holds only attributes outside the android namespace, and the !! holds
            // because attrs was checked to be non-null just above.
            val attrsMap =PFXView. createMapFromAttributeSet(attrs)!!
            val tagId = attrsMap.get(PFXView.PROFITX_TAGID) as String?
            if (TextUtils.isEmpty(tagId)) {
                val message = MessageFormat.format("tagIdが不正です。（tagId={0}）", tagId)
                LoggerBase.error(message)
            } else {
                mTagId = tagId
            }
        }

        mAdWebView = WebView(context)
        mAdWebView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        mAdWebView.setVerticalScrollBarEnabled(false)
        mAdWebView.setHorizontalScrollBarEnabled(false)
        mAdWebView.settings.javaScriptEnabled = true
        mAdWebView.settings.domStorageEnabled = true
        mAdWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // mixedContentMode exists only from API 21, which is why this guard and the separate
        // annotated method are needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setMixedContentMode()
        }
        mAdWebView.setWebViewClient(object : WebViewClient(){
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The branches are checked in order, so an http or https URL wins even if it also
            // contains a custom scheme; FLAG_ACTIVITY_NEW_TASK is needed because context need not
            // be an Activity.
            if (canOpenUrl(url)) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } else if (isPfxAdRendered(url)) {
                mListener?.onPfxAdRendered()
            } else if (isPfxAdError(url)) {
                if (mListener != null) {
                    mListener?.onPfxError()
                }
            }
                // This always returns true, so the WebView never navigates away from the ad, and
                // URLs that match no branch are dropped silently.
                return true
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // Negative codes are the WebViewClient ERROR_ constants; such errors are only
                // logged and the listener is not told.
                if (errorCode < 0) {
                    LoggerBase.error("PFXNativeAdWebView#onReceivedError $errorCode $failingUrl")
                }
            }
        })
        addView(mAdWebView)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setMixedContentMode() {
        // With this setting, an HTTPS ad page may not load any HTTP subresource.
        mAdWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }

    fun setListener(l: PFXAdWebViewListener) {
        mListener = l
    }


    companion object {

        // WebViewClientで処理するスキーム
        // 広告描画が完了した際の通知に使用
        private const val PFX_AD_RENDERED_SCHEME_WITH_COLON = "pfx-ad-rendered:"

        // WebViewClientで処理するスキーム
        // 広告のエラー通知に使用
        private const val PFX_AD_RESPONSE_ERROR_SCHEME_WITH_COLON = "pfx-ad-res:"

        /**
         * 対象のURLをデフォルトのブラウザで開く処理ができるか判定する
         * @param url 指定URL
         * @return true/ false
         */
        internal fun canOpenUrl(url: String): Boolean {
            val scheme = Uri.parse(url).scheme
            return "http".equals(scheme, ignoreCase = true) || "https".equals(scheme, ignoreCase = true)
        }

        /**
         * 対象のURLが広告表示完了のものかどうか判定する
         * @param url 指定URL
         * @return true/ false
         */
        internal fun isPfxAdRendered(url: String): Boolean {
            // This matches the scheme anywhere in the URL, so both "pfx-ad-rendered:" and
            // "x?pfx-ad-rendered:" return true.
            return TextUtils.indexOf(url, PFX_AD_RENDERED_SCHEME_WITH_COLON, 0) >= 0
        }

        /**
         * 対象のURLが広告エラー通知のスキームで始まるかどうか判定する
         * @param url 指定URL
         * @return true/ false
         */
        internal fun isPfxAdError(url: String): Boolean {
            // An end bound equal to the needle length lets a match start only at index 0, so this
            // is a prefix check: "pfx-ad-res:[]" matches but "x pfx-ad-res:" does not.
            return TextUtils.indexOf(url, PFX_AD_RESPONSE_ERROR_SCHEME_WITH_COLON, 0, PFX_AD_RESPONSE_ERROR_SCHEME_WITH_COLON.length) >= 0
        }
    }
}
