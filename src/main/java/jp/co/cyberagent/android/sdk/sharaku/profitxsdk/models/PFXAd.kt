/*
 * Builds a native ad from one bid's JSON extension and handles what happens when it is shown and
 * tapped. The constructor reads the assets, trackers, link and layout values once, and later calls
 * only read those fields. A tap opens the ad link or the privacy-mark link with a view intent
 * posted to the main thread, or passes a PFXAdClicker to a caller-supplied listener that can call
 * back into this ad. Impression and click trackers are sent as URL requests carrying mUserAgent,
 * so setUserAgent must be called before either is sent, or the lateinit access throws.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import java.io.Serializable
import java.util.ArrayList

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views.PFXAdView
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXJSONUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXThreadUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.HashMapEX
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.LoggerBase
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest.PFXBidRequestAppCreator
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest.PFXBidRequestDeviceCreator
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest.PFXBidRequestExtCreator
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.PFXAdResponse
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.PFXUrlRequest

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PFXAd internal constructor(bidExt: JSONObject, tagid: String) : Serializable {

    /**
     * Asset ids as they appear in each entry's "id" field; 6 has no constant, so an asset with
     * that id is ignored.
     */
    interface PFXNativeResponseAsset {

        companion object {
            const val PFXNativeResponseAssetIconImageUrl = 1
            const val PFXNativeResponseAssetMainImageUrl = 2
            const val PFXNativeResponseAssetServiceName = 3
            const val PFXNativeResponseAssetTitleLong = 4
            const val PFXNativeResponseAssetTitleShort = 5
            const val PFXNativeResponseAssetIMartImageUrl = 7
        }
    }

    var iconImageUrl: String? = null; private set
    var mainImageUrl: String? = null; private set
    lateinit var defaultSponsoredByMessage: String

    var titleShort: String? = null; private set
    var titleLong: String? = null; private set
    var serviceName: String? = null; private set
    private var mClickTracker: ArrayList<String>? = null
    private var mImpTracker: ArrayList<String>? = null
    private var mLinkUrl: String? = null
    var iMarkImageUrl: String? = null; private set
    private var mIMarkLinkUrl: String? = null
    private var mBidderName: String? = null
    private var mBundle: String? = null
    var plcmtcnt: Int = 0; private set
    var adPositions: ArrayList<*>? = null; private set
    var interval: Int = 0; private set
    /**
     * Absolute wall-clock deadline in milliseconds, set once in init; it stays 0 when the bid has
     * no native payload.
     */
    var expireTimeMillis: Long = 0
    val tagid: String

    /**
     * Guards sendImpression so the impression trackers fire at most once per instance.
     */
    private var mSentImp = false
    var isBidsShufflingEnabled = false

    var advertiserId: String? = null
        private set

    lateinit var mUserAgent: String

    init {
        this.tagid = tagid
        mSentImp = false

        val nativeJsonData = PFXAdResponse.getAdmNative(bidExt)

        // With no native payload every field keeps its default, and this instance carries nothing
        // to display or track.
        if (nativeJsonData != null) {
            // Without an expiry in the response the ad falls back to a fixed lifetime
            var expireTimeSec = PFXAdResponse.getExpiresInSec(bidExt)
            // For example, 300 seconds becomes 300 × 1000 = 300000 ms after now, while 0 gives
            // 1800000 ms, which is 30 minutes.
            if (expireTimeSec == 0L) {
                expireTimeSec = LIMIT_MILLI_SECOND
            } else {
                expireTimeSec *= MILLI_SECOND
            }
            expireTimeMillis = System.currentTimeMillis() + expireTimeSec
            try {
                val jsonArray = PFXAdResponse.getAssets(nativeJsonData)

                // The trackers, link and layout values are read only inside this branch, so a
                // response without an assets array leaves them unset too.
                if (jsonArray != null) {
                    val length = jsonArray.length()

                    for (i in 0 until length) {
                        val `object` = jsonArray.get(i) as JSONObject
                        val id = `object`.get("id")
                        // A non-integer id raises ClassCastException, which the JSONException
                        // handler below does not catch.
                        when (id as Int) {
                            PFXNativeResponseAsset.PFXNativeResponseAssetIconImageUrl -> iconImageUrl = `object`.getJSONObject("img").getString("url")
                            PFXNativeResponseAsset.PFXNativeResponseAssetMainImageUrl -> mainImageUrl = `object`.getJSONObject("img").getString("url")
                            PFXNativeResponseAsset.PFXNativeResponseAssetServiceName -> {
                                serviceName = `object`.getJSONObject("title").getString("text")
                                if (TextUtils.isEmpty(serviceName)) {
                                    // A missing "text" key throws instead of reaching this
                                    // fallback, so only an empty string gets the default label.
                                    serviceName = "SPONSORED MESSAGE"
                                }
                            }
                            PFXNativeResponseAsset.PFXNativeResponseAssetTitleLong -> titleLong = `object`.getJSONObject("title").getString("text")
                            PFXNativeResponseAsset.PFXNativeResponseAssetTitleShort -> titleShort = `object`.getJSONObject("title").getString("text")
                            PFXNativeResponseAsset.PFXNativeResponseAssetIMartImageUrl -> {
                                iMarkImageUrl = `object`.getJSONObject("img").getString("url")
                                mIMarkLinkUrl = `object`.getJSONObject("link").getString("url")
                            }
                        }
                    }

                    if (nativeJsonData.has("imptracker")) {
                        mImpTracker = PFXJSONUtil.toList(nativeJsonData.getJSONArray("imptracker")) as ArrayList<String>
                    }

                    if (nativeJsonData.has("link")) {
                        val linkUrlObject = nativeJsonData.getJSONObject("link")
                        mLinkUrl = linkUrlObject.getString("url")
                        // A "link" object without "clktrck" throws JSONException here, so the
                        // whole ad fails even though the URL was read.
                        mClickTracker = PFXJSONUtil.toList(linkUrlObject.getJSONArray("clktrck")) as ArrayList<String>
                    }

                    // The !! makes a missing placement count or interval throw
                    // NullPointerException, which also escapes the catch below.
                    plcmtcnt = PFXAdResponse.getPlcmtcnt(bidExt)!!
                    adPositions = PFXAdResponse.getAdPositions(bidExt)
                    interval = PFXAdResponse.getInterval(bidExt)!!
                    mBidderName = PFXAdResponse.getBidderName(bidExt)

                    advertiserId = PFXAdResponse.getAdvertiserId(bidExt)
                }
            } catch (e: JSONException) {
                LoggerBase.error(">>>>>>>>>>>>>>>>>>>> " + e.localizedMessage)
                // No half-filled ad: PFXAdResponse.toPFXAds then gives null for the response.
                throw e
            }

        }
    }

    @JvmOverloads
    fun onTapIMark(context: Context, optoutClickListener: PFXAdView.PFXAdViewOptoutClickListener? = null) {

        if (optoutClickListener != null) {
            optoutClickListener.onClick(PFXAdClicker(this))
        } else {
            if (!TextUtils.isEmpty(mIMarkLinkUrl)) {
                val r = Runnable {
                    // The check is repeated because the runnable runs later on the main thread.
                    if (TextUtils.isEmpty(mIMarkLinkUrl)) {
                        return@Runnable
                    }

                    val uri = Uri.parse(mIMarkLinkUrl)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // NEW_TASK is needed when the context is not an Activity, for example the
                    // application context.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }

                PFXThreadUtil.instance.runOnMainThread(r)
            }
        }
    }

    /**
     * When bundle is empty the link opens in a viewer, otherwise openPlayStore handles it. The
     * click tracking is independent of whether a link was opened.
     */
    private fun onTap(context: Context, linkUrl: String?, bundle: String?, isSendClickTrack: Boolean) {
        if (!TextUtils.isEmpty(linkUrl)) {
            val runnable = Runnable {
                if (TextUtils.isEmpty(bundle)) {
                    val uri = Uri.parse(linkUrl)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } else {
                    openPlayStore(context, linkUrl, bundle)
                }
            }

            PFXThreadUtil.instance.runOnMainThread(runnable)
        }

        if (isSendClickTrack) {
            sendClickTrack(context)
        }
    }

    fun onTap(context: Context) {
        onTap(context, mLinkUrl, mBundle, true)
    }

    /**
     * With a listener, the empty link means nothing opens here, but click tracking is still sent,
     * whatever isSendClickTrack says. PFXAdClicker.onTap then calls back with no listener and
     * false, so the link opens without a second click track.
     */
    fun onTap(context: Context, clickListener: PFXAdView.PFXAdViewClickListener?, isSendClickTrack: Boolean) {
        if (clickListener != null) {
            clickListener.onClick(PFXAdClicker(this))
            onTap(context, "", mBundle, true)
        } else {
            onTap(context, mLinkUrl, mBundle, isSendClickTrack)
        }
    }

    /**
     * This is already reached from a main-thread runnable and posts another one. The store page
     * opens first and linkUrl is requested afterwards. Any failure, including a null linkUrl, is
     * only logged.
     */
    private fun openPlayStore(context: Context, linkUrl: String?, bundle: String?) {
        val runnable = Runnable {
            try {
                val uri = Uri.parse("market://details?id=$bundle")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                PFXUrlRequest.request(context, linkUrl!!)
            } catch (e1: Exception) {
                LoggerBase.error(e1.localizedMessage)
            }
        }

        PFXThreadUtil.instance.runOnMainThread(runnable)
    }

    private fun sendClickTrack(context: Context) {
        LoggerBase.debug(this::class.java, "sendClickTrack", "impTracker $mClickTracker")

        // One query holds the app, ext and device parameters and is appended to every click
        // tracker URL.
        val queryParams = HashMapEX()
        val app = PFXBidRequestAppCreator.getParameter(context)
        val ext = PFXBidRequestExtCreator.parameter()
        queryParams.set("app", app)
        queryParams.set("ext", ext)

        // The trackers are sent only after the device parameters arrive in this callback, and they
        // are sent on a background thread.
        PFXBidRequestDeviceCreator.getParameter(
                context,
                object: PFXBidRequestDeviceCreator.PFXBidRequestDeviceListener {

                    override fun onLoadedAdvertisingInfo(deviceParams: String) {
                        queryParams.set("device", deviceParams)

                        val r = Runnable {

                            if (mClickTracker != null && !mClickTracker!!.isEmpty()) {

                                for (clickTrackerUrl in mClickTracker!!) {

                                    val urlBuilder = StringBuilder(clickTrackerUrl)
                                    // A tracker with no query string gets "?" before the
                                    // parameters, and one that already has "a=1" gets "&", giving
                                    // "a=1&" plus the query.
                                    if (clickTrackerUrl.indexOf("?") > -1) {
                                        urlBuilder.append("&")
                                    } else {
                                        urlBuilder.append("?")
                                    }
                                    urlBuilder.append(queryParams.getQuery(true))

                                    val strUrl = urlBuilder.toString()

                                    PFXUrlRequest.request(context, strUrl, mUserAgent)
                                }
                            }
                        }

                        PFXThreadUtil.instance.runOnSubThread(r)
                    }

                }
        )
    }

    fun sendImpression(context: Context) {
        if (mSentImp) {
            LoggerBase.debug(this::class.java, "sendImpression", "Already Send Impression...")
            return
        }

        // The flag is set before the list is checked, so an instance with no impression trackers
        // is also treated as having sent its impression.
        mSentImp = true

        LoggerBase.debug(this::class.java, "sendImpression", "impTracker $mImpTracker")
        if (mImpTracker != null && !mImpTracker!!.isEmpty()) {
            val runnable = Runnable {
                for (impTrackerUrl in mImpTracker!!) {
                    PFXUrlRequest.request(context, impTrackerUrl, mUserAgent)
                }
            }
            PFXThreadUtil.instance.runOnMainThread(runnable)
        }
    }

    fun toLogString(): String {
        // The fields are joined with semicolons, and a null field prints as "null".
        return String.format("%s;%s;%s;%s;%s;%s;", titleShort, titleLong, serviceName, iconImageUrl, mainImageUrl, mBidderName)
    }

    fun setUserAgent(userAgent: String) {
        mUserAgent = userAgent
    }

    companion object {

        const private val serialVersionUID = 1L

        const private val MILLI_SECOND = 1000L
        const private val MINUTES = 60L
        const private val LIMIT_MILLI_SECOND = 1800000L
    }
}
