/*
 * Holds the JSON key names used to read and write bid request and response data, plus the names of
 * three request cookies, as compile-time constants reachable through the interface's companion
 * object. Several constants (SEAT_BID_EXT, EXT, ADM_NATIVE_EXT) share the value "ext", so lookups
 * through any of them hit the same JSON member.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common

interface PFXOpenRTBConstant {
    companion object {
        const val ID = "id"

        /**
         * The three cookie names share the "pfx_req_" prefix and differ only by suffix; renaming
         * one does not change the other two.
         */
        const val APP_COOKIE_NAME = "pfx_req_app"
        const val DEVICE_COOKIE_NAME = "pfx_req_device"
        const val EXT_COOKIE_NAME = "pfx_req_ext"

        const val SEAT_BID_EXT = "ext"
        const val APP = "app"
        const val DEVICE = "device"
        const val EXT = "ext"
        const val BIDS_SHUFFLING_ENABLED = "bidsShufflingEnabled"

        const val BIDDER_NAME = "bidderName"
        const val EXPIRES_IN_SEC = "expiresInSec"

        const val ADVERTISER_ID = "advertiserId"
        const val ADM_NATIVE = "admNative"

        const val PLCMTCNT = "plcmtcnt"
        const val AD_POSITIONS = "adPositions"
        const val INTERVAL = "interval"
        const val ADM_NATIVE_EXT = "ext"

        const val ASSETS = "assets"
        const val IMP_TRACKER = "imptracker"
        const val CLICK_TRACKER = "clktrck"

        // Link
        const val LINK = "link"
        const val IMG = "img"
        const val URL = "url"

        // Asset
        const val TITLE = "title"
        const val TEXT = "text"
        const val FILLER = "filler"

    }
}
