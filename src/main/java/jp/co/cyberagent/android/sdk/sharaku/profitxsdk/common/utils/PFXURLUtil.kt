/*
 * Classifies URLs handled by the SDK: whether they use http or https, whether their scheme is one
 * of the private pfx schemes that signal a rendered ad, an ad error, setup data, a bridge call or
 * exhausted ads, and whether their host belongs to the ad request domain for the current build
 * environment. Each scheme check parses the URL with Uri.parse and looks for a constant inside the
 * scheme with TextUtils.indexOf, a substring test rather than equality.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils

import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.ProFitXSDK
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXBuildConfigure
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.URIUtil
import kotlin.jvm.JvmStatic

internal object PFXURLUtil {
    /**
     * httpまたはhttpsのURLである場合はtrue
     */
    fun isHttpOrHttpsUrl(url: String): Boolean {
        // URLUtil only compares the start of the text, ignoring case, without parsing the rest.
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)
    }

    /**
     * Schemeにhttpまたはhttpsが含まれる場合はtrue
     */
    @JvmStatic
    fun canOpenUrl(url: String): Boolean {
        val scheme = getScheme(url)
        // indexOf matches the text anywhere in the scheme, so "https" already satisfies the first
        // test with index 0.
        return TextUtils.indexOf(scheme, "http", 0) >= 0 || TextUtils.indexOf(scheme, "https", 0) >= 0
    }

    /**
     *
     * @param url
     * PFXの広告の描写が完了したことを示す特殊なURL
     * return
     * true : 広告の描写が完了した
     */
    @JvmStatic
    fun isPfxAdRendered(url: String): Boolean {
        val scheme = getSchemeWithColon(url)
        return TextUtils.indexOf(scheme, PFX_AD_RENDERED_SCHEME_WITH_COLON, 0) >= 0
    }

    /**
     *
     * @param url
     * PFXの広告に失敗したことを示す特殊なURL
     * return
     * true : 広告の失敗をしめす
     */
    @JvmStatic
    fun isPfxAdError(url: String): Boolean {
        val scheme = getSchemeWithColon(url)
        // Because the constant ends in a colon, scheme "pfx-ad-res" matches while "pfx-ad-resx"
        // gives "pfx-ad-resx:" and does not.
        return TextUtils.indexOf(scheme, PFX_AD_RESPONSE_ERROR_SCHEME_WITH_COLON, 0) >= 0
    }

    /**
     *
     * @param url
     * 広告の設定内容が含まれていることを示す特殊なprivateスキーム
     * return
     * true : 広告の設定内容が含まれている
     */
    @JvmStatic
    fun isPfxAdSetup(url: String): Boolean {
        val scheme = getSchemeWithColon(url)
        return TextUtils.indexOf(scheme, PFX_AD_SETUP_SCHEME_WITH_COLON, 0) >= 0
    }

    /**
     *
     * @param url
     * 拡張機能へのアクセスを示す特殊なprivateスキーム
     * return
     * true : 拡張機能へのアクセスを示す
     */
    @JvmStatic
    fun isPfxAdBridge(url: String): Boolean {
        val scheme = getSchemeWithColon(url)
        return TextUtils.indexOf(scheme, PFX_AD_BRIDGE_SCHEME_WITH_COLON, 0) >= 0
    }

    /**
     *
     * @param url
     * これがPFXが許可しているドメインであるかどうか
     * return
     * true : pfxのドメインである
     */
    @JvmStatic
    fun isPfxDomain(url: String): Boolean {
        // Non-http schemes are rejected before any host comparison.
        if (!canOpenUrl(url))
            return false
        val domain: String
        // The expected domain follows the build environment; any value other than DEV or STG uses
        // the production domain.
        when (PFXBuildConfigure.PFX_NATIVE_AD_ENV) {
            PFXBuildConfigure.PFXBuildEnv.DEV -> domain = ProFitXSDK.PFX_AD_REQUEST_DOMAIN_DEV
            PFXBuildConfigure.PFXBuildEnv.STG -> domain = ProFitXSDK.PFX_AD_REQUEST_DOMAIN_STG
            else -> domain = ProFitXSDK.PFX_AD_REQUEST_DOMAIN_PRD
        }
        // A URL without a parsable host is not a PFX domain.
        val urlDomain = URIUtil.getHost(url) ?: return false
        // With domain d, host "d" and "a.d" match, but "ad" does not, because the suffix includes
        // the dot.
        return urlDomain.equals(domain, ignoreCase = true) || urlDomain.endsWith(".$domain", ignoreCase = true)
    }

    /**
     *
     * @param url
     * サーバーから広告がなくなったことを示す特殊なURL
     * return
     * true : もう広告が取れない
     */
    @JvmStatic
    fun isPfxAdUsedup(url: String): Boolean {
        val scheme = getSchemeWithColon(url)
        return TextUtils.indexOf(scheme, PFX_AD_USEDUP_SCHEME_WITH_COLON, 0) >= 0
    }

    private fun getScheme(url: String): String? {
        // Any parsing failure is reported as a null scheme.
        try {
            val uri = Uri.parse(url)
            return uri.scheme
        } catch (e: Exception) {
            return null
        }

    }

    private fun getSchemeWithColon(url: String): String? {
        val scheme = getScheme(url)
        return if (scheme != null) scheme + ':' else null
    }

    /**
     * The constants carry the colon so they are compared with the output of getSchemeWithColon.
     */
    private const val PFX_AD_RENDERED_SCHEME_WITH_COLON = "pfx-ad-rendered:"
    private const val PFX_AD_RESPONSE_ERROR_SCHEME_WITH_COLON = "pfx-ad-res:"
    private const val PFX_AD_SETUP_SCHEME_WITH_COLON = "pfx-ad-setup:"
    private const val PFX_AD_BRIDGE_SCHEME_WITH_COLON = "pfxbridge:"
    private const val PFX_AD_USEDUP_SCHEME_WITH_COLON = "pfx-ad-usedup:"
}
