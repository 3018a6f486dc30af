/*
 * Turns the ad-call response array into PFXAd objects and reads single settings out of each bid's
 * nested admNative and admNative.ext objects. toPFXAds walks the elements. It skips those with a
 * "filler" key or without a non-empty admNative.assets array, wraps the rest, and then stamps one
 * shuffle flag on every ad. The getters share one pattern: when hasNot finds a missing key they
 * return a default (0, "", null or [0]) instead of throwing. hasPlcmtcnt, hasAdPositions,
 * hasInterval and hasAdvertiserId all return true when their key is absent. The JSONArray
 * overloads read only element 0.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network

import android.text.TextUtils

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXJSONUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * PFXAdResponse is Ad Response Class.
 *
 */
internal class PFXAdResponse {

    companion object {
        /**
         * convert from JSONArray to ArrayList<PFXAd>
         * @param adCallResArray
         * @param tagId
         * @param userAgent
         * @return ArrayList, or null when the response cannot be parsed
         */
        fun toPFXAds(adCallResArray: JSONArray, tagId: String, userAgent: String): ArrayList<PFXAd>? {
            // Any JSONException aborts the whole conversion and returns null, discarding ads
            // already built. Causes include an element that is not an object, an "ext" that is not
            // an object, or a non-boolean shuffle value.
            try {
                // 10 is only the starting capacity; the list grows past it as needed.
                val ads = ArrayList<PFXAd>(10)
                val existArray = adCallResArray.length()
                // Stays false when no non-filler element carries the key.
                var bidsShufflingEnabled = false
                for (i in 0 until existArray) {
                    val adCallRes = adCallResArray.getJSONObject(i)
                    // Filler elements are skipped entirely, so their shuffle flag is never read.
                    if (!existFiller(adCallRes)) {
                        // Later elements overwrite earlier ones. For example, element 0 with true,
                        // element 1 without ext and element 2 with false leaves false.
                        if (hasBidsShufflingEnabled(adCallRes))
                            bidsShufflingEnabled = isBidsShufflingEnabled(adCallRes)
                        val admNative = getAdmNative(adCallRes)
                        val assets = getAssets(admNative)
                        // The shuffle flag has already been taken from this element even when it
                        // is dropped here for lacking assets.
                        if (isAssets(assets)) {
                            val info = PFXAd(adCallRes, tagId)
                            info.setUserAgent(userAgent)
                            ads.add(info)
                        }
                    }
                }
                // Applied after the loop because the flag's value is only settled once the last
                // element has been read.
                addBidsShufflingEnabled(ads, bidsShufflingEnabled)
                return ads
            } catch (e: JSONException) {
                return null
            }
        }

        /**
         * expiresInSec get method, 0 when missing
         */
        fun getExpiresInSec(bidExt: JSONObject?): Long {
            // A null object or a missing key gives 0. A present but non-numeric value throws
            // inside the try and also leaves 0.
            if (bidExt == null)
                return 0
            var expiresInSec: Long = 0
            try {
                expiresInSec = if (hasNotExpiresInSec(bidExt)) 0 else bidExt.getLong("expiresInSec")
            } catch (e: JSONException) { }
            return expiresInSec
        }

        private fun hasNotExpiresInSec(bidExt: JSONObject): Boolean {
            return hasNot(bidExt, "expiresInSec")
        }

        /**
         * admNative get method
         *
         */
        @Throws(JSONException::class)
        fun getAdmNative(bidExt: JSONObject?): JSONObject? {
            // Returns null for a null input or a missing key. If "admNative" exists but is not an
            // object, getJSONObject throws and the caller must handle it.
            if (bidExt == null)
                return null
            return if (hasNotAdmNative(bidExt)) null else bidExt.getJSONObject("admNative")
        }

        private fun hasNotAdmNative(bidExt: JSONObject): Boolean {
            return hasNot(bidExt, "admNative")
        }

        /**
         *  assets get method
         */
        @Throws(JSONException::class)
        fun getAssets(admNative: JSONObject?): JSONArray? {
            // Same contract as getAdmNative, one level down: null or missing gives null, and a
            // non-array "assets" throws.
            if (admNative == null)
                return null
            return if (hasNotAssets(admNative)) null else admNative.getJSONArray("assets")
        }

        private fun hasNotAssets(admNative: JSONObject): Boolean {
            return hasNot(admNative, "assets")
        }

        /**
         * admNativeExt get method
         *
         */
        @Throws(JSONException::class)
        fun getAdmNativeExt(admNative: JSONObject): JSONObject? {
            // The input must be non-null. A missing "ext" gives null, and a non-object "ext"
            // throws.
            return if (hasNotAdmNativeExt(admNative)) null else admNative.getJSONObject("ext")
        }

        private fun hasNotAdmNativeExt(admNative: JSONObject): Boolean {
            return hasNot(admNative, "ext")
        }

        /**
         * exist Assets
         */
        private fun isAssets(assets: JSONArray?): Boolean {
            // Both a missing array and an empty one count as having no assets.
            if (assets == null)
                return false
            return assets.length() > 0
        }

        private fun hasBidsShufflingEnabled(adCallRes: JSONObject): Boolean {
            // Throws JSONException when "ext" exists but is not an object; toPFXAds turns that
            // into a null result.
            if (adCallRes.has("ext")) {
                val seatBidExt = adCallRes.getJSONObject("ext")
                return seatBidExt.has("bidsShufflingEnabled")
            }
            return false
        }

        /**
         * Only called after hasBidsShufflingEnabled returned true, so both keys are known to exist
         * here.
         */
        private fun isBidsShufflingEnabled(adCallRes: JSONObject): Boolean {
            val seatBidExt = adCallRes.getJSONObject("ext")
            return seatBidExt.getBoolean("bidsShufflingEnabled")
        }

        /**
         * Applies the last seen bidsShufflingEnabled value to every ad
         */
        private fun addBidsShufflingEnabled(pfxAds: ArrayList<PFXAd>, bidsShufflingEnabled: Boolean) {
            pfxAds.forEach {
                it.isBidsShufflingEnabled = bidsShufflingEnabled
            }
        }

        /**
         * object is an array
         */
        @Throws(JSONException::class)
        fun getPlcmtcnt(bidExtArray: JSONArray?): Int? {
            // A null or empty array yields 0. Otherwise only element 0 is consulted, and it throws
            // if that element is not an object.
            var plcmtcnt: Int? = 0
            if (bidExtArray != null && bidExtArray.length() > 0) {
                val jsonObject = bidExtArray.getJSONObject(0)
                plcmtcnt = getPlcmtcnt(jsonObject)
            }
            return plcmtcnt
        }

        /**
         * object is a not array
         */
        fun getPlcmtcnt(bidExt: JSONObject): Int? {
            // Every missing level yields 0. For example, ext {"plcmtcnt":3} gives 3 and ext {}
            // gives 0. ext {"plcmtcnt":"x"} throws in getInt, which is caught, so the result stays
            // 0.
            var plcmtcnt: Int? = 0
            try {
                val admNative = getAdmNative(bidExt) ?: return 0
                val ext = getAdmNativeExt(admNative) ?: return 0
                plcmtcnt = if (hasPlcmtcnt(ext)) 0 else ext.getInt("plcmtcnt")
            } catch (e: JSONException) { }
            return plcmtcnt
        }

        private fun hasPlcmtcnt(admNativeExt: JSONObject): Boolean {
            return hasNot(admNativeExt, "plcmtcnt")
        }

        /**
         * object is an array
         */
        @Throws(JSONException::class)
        fun getAdPositions(bidExtArray: JSONArray?): ArrayList<*>? {
            // Unlike getPlcmtcnt and getInterval, a null or empty array yields the list [0], not a
            // number.
            var adPositions: ArrayList<*>? = null
            if (bidExtArray != null && bidExtArray.length() > 0) {
                val jsonObject = bidExtArray.getJSONObject(0)
                adPositions = getAdPositions(jsonObject)
            } else {
                adPositions = arrayListOf(0)
            }
            return adPositions
        }

        /**
         * object is a not array
         */
        @Throws(JSONException::class)
        fun getAdPositions(bidExt: JSONObject): ArrayList<*>? {
            // Each missing level (admNative, ext, adPositions) yields [0]. A present but non-array
            // "adPositions" throws, and that exception is not caught here.
            val admNative = getAdmNative(bidExt)
            if (admNative != null) {
                val admNativeExt = getAdmNativeExt(admNative)
                if (admNativeExt != null)
                    return if (hasAdPositions(admNativeExt)) arrayListOf(0) else PFXJSONUtil.toList(admNativeExt.getJSONArray("adPositions"))
                else
                    return arrayListOf(0)
            } else {
                return arrayListOf(0)
            }
        }

        private fun hasAdPositions(admNativeExt: JSONObject): Boolean {
            return hasNot(admNativeExt, "adPositions")
        }

        /**
         * object is an array
         */
        @Throws(JSONException::class)
        fun getInterval(bidExtArray: JSONArray?): Int? {
            // Mirrors the array overload of getPlcmtcnt: a null or empty array gives 0, otherwise
            // element 0 decides.
            var interval: Int? = 0
            if (bidExtArray != null && bidExtArray.length() > 0) {
                val jsonObject = bidExtArray.getJSONObject(0)
                interval = getInterval(jsonObject)
            }
            return interval
        }

        /**
         * object is a not array
         */
        fun getInterval(bidExt: JSONObject): Int? {
            // Same fallbacks as getPlcmtcnt. For example, ext {"interval":5} gives 5, while a
            // missing key or a non-integer value gives 0.
            var interval: Int? = 0
            try {
                val admNative = getAdmNative(bidExt) ?: return 0
                val ext = getAdmNativeExt(admNative) ?: return 0
                interval = if (hasInterval(ext)) 0 else ext.getInt("interval")
            } catch (e: JSONException) { }
            return interval
        }

        private fun hasInterval(admNativeExt: JSONObject): Boolean {
            return hasNot(admNativeExt, "interval")
        }

        /**
         * bidderName get method
         */
        fun getBidderName(bidExt: JSONObject): String {
            // A missing key, a failed lookup or an empty string all produce "", so callers never
            // receive null.
            if (hasNotBidderName(bidExt)) {
                return ""
            }
            var bidderName = ""
            try {
                bidderName = bidExt.getString("bidderName")
            } catch (e: JSONException) { }
            return if (TextUtils.isEmpty(bidderName)) "" else bidderName
        }

        private fun hasNotBidderName(bidExt: JSONObject): Boolean {
            return hasNot(bidExt, "bidderName")
        }

        /**
         * advertiserId get method
         */
        fun getAdvertiserId(bidExt: JSONObject): String {
            // hasAdvertiserId is true when the key is absent, so this early return covers the
            // missing case.
            if (hasAdvertiserId(bidExt)) {
                return ""
            }
            var advertiserId = ""
            try {
                advertiserId = bidExt.getString("advertiserId")
            } catch (e: JSONException) { }
            return if (TextUtils.isEmpty(advertiserId)) "" else advertiserId
        }

        /**
         * Public and inverted: it returns true when "advertiserId" is absent or the object is
         * null.
         */
        fun hasAdvertiserId(bidExt: JSONObject): Boolean {
            return hasNot(bidExt, "advertiserId")
        }

        /**
         * filler exist
         */
        private fun existFiller(bidExt: JSONObject): Boolean {
            // Only the presence of "filler" matters; its value is never inspected.
            return bidExt.has("filler")
        }

        /**
         * Method to get filler
         */
        private fun getFiller(bidExt: JSONObject): JSONObject {
            return bidExt.getJSONObject("filler")
        }

        /**
         * Returns true when json is null or lacks the key
         */
        private fun hasNot(json: JSONObject?, key: String): Boolean {
            // A null object is treated the same as an object lacking the key.
            if (json == null)
                return true
            return !json.has(key)
        }

    }
}
