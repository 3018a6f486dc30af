/*
 * Pairs each constant with the exact HTTP header name it stands for.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network

internal enum class PFXResponseHeader(val key: String) {
    LOCATION("Location"),
    USER_AGENT("User-Agent")
}
