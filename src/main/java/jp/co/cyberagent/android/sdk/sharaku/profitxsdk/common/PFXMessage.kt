/*
 * Collects the SDK's log and error text as compile-time constants in a companion object, so they
 * can be used without an instance. Braced numbers are java.text.MessageFormat placeholders;
 * callers such as loadAdvertisingInfo fill them with MessageFormat.format, while constants without
 * braces can be logged as they are.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common

/**
 * PFXエラーメッセージ固定値群インタフェース
 */
interface PFXMessage {

    companion object {

        /**
         * ロガーに出力する固定値メッセージ群です。
         */
        const val COMMON_ERROR_AD_CALL_RESPONSE = "Sent AdCall Response Failed({0})[PFXE1001]"
        const val COMMON_ERROR_AD_CALL_RESPONSE_INVALID_FORMAT = "Sent AdCall Response Invalid Format({0})[PFXE1002]"
        const val COMMON_ERROR_AD_CALL_NO_RESPONSE = "Sent AdCall Request... No Response[PFXE1003]"
        const val COMMON_ERROR_AD_CALL_NO_ADS = "Sent AdCall Request... No Ads[PFXE1004]"
        const val COMMON_ERROR_AD_CALL_REQUEST_ON_WEBVIEW = "Sent AdCall Request... WebView Error failingUrl:{0} [PFXE1005]"
        /**
         * If a number is passed, MessageFormat applies locale grouping, so 10000 prints as 10,000
         * in an English locale.
         */
        const val COMMON_ERROR_AD_CALL_REQUEST_TIMEOUT = "Sent AdCall Request... Timeout({0}) {1}[PFXE1006]"
        /**
         * The five PFXAE patterns differ only in their code: {0} is the exception class, {1} the
         * class name, {2} the method name and {3} the detail text.
         */
        const val PFXAE0001 = "PFXAE0001:{0}[{1}#{2},{3}]"
        const val PFXAE0002 = "PFXAE0002:{0}[{1}#{2},{3}]"
        const val PFXAE0003 = "PFXAE0003:{0}[{1}#{2},{3}]"
        const val PFXAE0004 = "PFXAE0004:{0}[{1}#{2},{3}]"
        const val PFXAE0005 = "PFXAE0005:{0}[{1}#{2},{3}]"
        /**
         * MessageFormat reads a single quote as an escape, so any apostrophe added to these
         * templates must be doubled to appear in the output.
         */
        const val COMMON_ERROR_INVALID_TAG_ID = "tagIdが不正です。（tagId={0}）"
        const val COMMON_WARN_NOT_EXIST_AD_SPOT_FOR_ILLEGAL = "広告を表示するための広告枠が画面上に存在しないようです。"
        const val COMMON_WARN_AD_CALL_NO_RESPONSE = "広告取得処理は正常に終了しましたが、取得した広告はありません。"
        const val COMMON_WARN_AD_POOL_NO_RESPONSE = "広告プール内に表示可能な広告が存在しません。"
        const val COMMON_WARN_AD_CALL_ALREADY_FULL_POOL = "広告プールはすでに必要な数量で満たされており、アドコールの必要がない可能性があります。"
        const val COMMON_WARN_UNSUPPORTED_OS_VERSION = "OSバージョンが、CA ProFit-X SDK のサポート対象外のため、広告を返すことができません"

        const val COMMON_INFO_SENT_IMPRESSION = "Sent Impression Succeeded[PFXI1001]"
        const val COMMON_INFO_AD_CALL_REQUEST = "Sent AdCall Request Succeeded({0})[PFXI1002]"
        const val COMMON_INFO_AD_CALL_RESPONSE = "Sent AdCall Response Succeeded(completion={0},{1})[PFXI1003]"
        const val COMMON_INFO_AD_POOL_ENQUEUE = "AdPool Enqueue({0})[PFXI1004]"
        const val COMMON_INFO_AD_POOL_DEQUEUE = "AdPool Dequeue({0})[PFXI1005]"
        const val COMMON_INFO_AD_POOL_EXPIRED_QUE_REMOVE = "AdPool Expired Que Remove({0})[PFXI1006]"
        const val COMMON_INFO_PREPARE_NATIVEAD = "Prepare NativeAd[PFXI1007]"
        const val COMMON_INFO_FETCH_NATIVEAD = "Fetch NativeAd[PFXI1008]"
        const val COMMON_INFO_NATIVE_AD_VIEW_LOAD = "NativeAdView Load(isPaused={0})[PFXI1009]"
        const val COMMON_INFO_NATIVE_AD_VIEW_PAUSE = "NativeAdView Pause[PFXI1010]"
        const val COMMON_INFO_NATIVE_AD_VIEW_RESUME = "NativeAdView Resume[PFXI1011]"
    }
}
