/*
 * Builds the ext object of a bid request as a JSON string, with the SDK version, environment and
 * type fixed and four values supplied by the caller.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXBuildConfigure

object PFXBidRequestExtCreator {
    private const val bidRequestExt = "{\"sdk_ver\":\"%s\",\"sdk_env\":\"%s\",\"sdk_type\":\"%s\",\"render_on\":\"%s\",\"roomId\":\"%s\",\"adbreakId\":\"%s\",\"adRoll\":\"%s\"}"

    @JvmStatic
    fun parameter(
            renderOn: String? = null,
            roomId: String? = null,
            adBreakId: String? = null,
            adRollType: String? = null): String {

        // Null arguments become empty strings, so the JSON shows "" rather than "null".
        val renderOnStr = renderOn ?: ""
        val roomIdStr = roomId ?: ""
        val adBreakIdStr = adBreakId ?: ""
        val adRollStr = adRollType ?: ""

        return bidRequestExt.format(
                "3.2.2-pre.2",
                PFXBuildConfigure.PFX_NATIVE_AD_ENV.toString(),
                "delivery_sdk",
                renderOnStr, roomIdStr, adBreakIdStr, adRollStr
        )
    }
}
