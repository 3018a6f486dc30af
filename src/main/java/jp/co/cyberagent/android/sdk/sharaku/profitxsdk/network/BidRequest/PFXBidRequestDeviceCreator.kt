/*
 * Builds the device object of a bid request as a JSON string and passes it to a listener instead
 * of returning it, because the advertising ID may have to be loaded through callbacks first. The
 * fixed part (make, model, os, screen size and density) is formatted first. One of two tails is
 * then appended: one with an ifa field when an ID is known, or one with an error field when
 * loading fails. pfxAdID and limitAdTracking hold state between calls: a load that returns a
 * non-empty ID fills them, and later calls use them without loading again.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import java.util.Locale
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXAdvertisingIdClient

object PFXBidRequestDeviceCreator {
    /**
     * Ends with a comma so one of the two tail templates below is appended directly. %.1f keeps
     * one decimal with a dot on any device locale, e.g. density 2.625 gives "2.6".
     */
    private const val bidRequestAppDeviceObject = "\"make\":\"%s\",\"model\":\"%s\",\"os\":\"%s\",\"osv\":\"%s\",\"h\":%d,\"w\":%d,\"ppi\":%d,\"pxratio\":%.1f,"
    /**
     * Tail used when an advertising ID is available: ifa is filled, and dnt follows the
     * limit-ad-tracking flag.
     */
    private const val bidRequestAppDeviceUseIfa = "\"hwv\":\"%s\",\"carrier\":\"%s\",\"ifa\":\"%s\",\"dnt\":%d,\"ext\":{\"uuid\":\"%s\",\"gms_ver\":\"%s\"}"
    /**
     * Tail used when loading fails: it has no ifa, and the failure message goes into ext.error.
     */
    private const val bidRequestAppDeviceUseUuid = "\"hwv\":\"%s\",\"carrier\":\"%s\",\"dnt\":%d,\"ext\":{\"uuid\":\"%s\",\"gms_ver\":\"%s\",\"error\":\"%s\"}"

    /**
     * Cached advertising ID shared by every call; while it is empty, each call starts a new load.
     */
    var pfxAdID: String = ""
    /**
     * Set only together with a non-empty pfxAdID, so the pair always comes from the same load.
     */
    var limitAdTracking: Boolean = false

    /**
     * Null checks so that a missing Build field is written as an empty string, not as "null".
     */
    private val brand: String get() = if (Build.BRAND == null) "" else Build.BRAND
    private val model: String get() = if (Build.MODEL == null) "" else Build.MODEL
    private val os: String get() = "Android"
    private val osVersion: String get() = if (Build.VERSION.RELEASE == null) "" else Build.VERSION.RELEASE

    // Uses the cached advertising ID when present; otherwise loads it and caches a non-empty result.
    @JvmStatic
    fun getParameter(context: Context, listener: PFXBidRequestDeviceListener) {

        // Formatted once before branching, so every tail is appended to the same screen values.
        val params = bidRequestAppDeviceObject.format(Locale.ENGLISH,
                brand,
                model,
                os, osVersion,
                getScreenHeight(context), getScreenWidth(context),
                getPpi(context), getPxRatio(context))

        if (!TextUtils.isEmpty(pfxAdID)) {
            listener.onLoadedAdvertisingInfo(
                    "{"
                            + params
                            + bidRequestAppDeviceUseIfa.format(
                            getHwv(context),
                            getCarrier(context),
                            pfxAdID,
                            getDnt(limitAdTracking),
                            PFXAdvertisingIdClient.getUuid(context),
                            getGmsVersion(context))
                            + "}")
            return
        }

        PFXAdvertisingIdClient.instance.loadAdvertisingInfo(context, object : PFXAdvertisingIdClient.PFXAdIdListener {
            override fun onSuccess(info: PFXAdvertisingIdClient.Info) {

                val adId = info.adID
                // The tail is formatted even when adId is empty, so an empty ifa is still sent,
                // but it is not cached below.
                var param = bidRequestAppDeviceUseIfa.format(getHwv(context), getCarrier(context),
                        adId, getDnt(info.isLimitAdTracking), PFXAdvertisingIdClient.getUuid(context),
                        getGmsVersion(context))

                // Only non-empty IDs are cached; an empty result leaves the cache empty, so the
                // next call loads again.
                if (!TextUtils.isEmpty(adId)) {
                    pfxAdID = adId
                    limitAdTracking = info.isLimitAdTracking
                }

                param = "{" + params + param + "}"
                listener.onLoadedAdvertisingInfo(param)
            }

            override fun onFailure(errMsg: String) {
                // dnt is always 1 here, whatever the device setting.
                var param = bidRequestAppDeviceUseUuid.format(getHwv(context), getCarrier(context),
                        getDnt(true), PFXAdvertisingIdClient.getUuid(context), getGmsVersion(context),
                        errMsg)
                param = "{" + params + param + "}"
                listener.onLoadedAdvertisingInfo(param)
            }
        })
    }

    private fun getDnt(isLimitAdTrackingEnabled: Boolean): Int {
        return if (isLimitAdTrackingEnabled) 1 else 0
    }

    /**
     * hwv repeats the model value and carrier repeats the brand value, both read straight from
     * Build.
     */
    private fun getHwv(context: Context): String {
        return Build.MODEL
    }

    private fun getCarrier(context: Context): String {
        return Build.BRAND
    }

    private fun getGmsVersion(context: Context): String {
        // Version code of the Google Play services package, or "unknown" when that package is not
        // installed.
        try {
            return context.packageManager.getPackageInfo("com.google.android.gms", 0).versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return "unknown"
    }

    /**
     * Each screen getter reads fresh DisplayMetrics from the default display; h and w are in
     * pixels.
     */
    private fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        return outMetrics.heightPixels
    }

    private fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        return outMetrics.widthPixels
    }

    /**
     * ppi is the logical densityDpi, for example 420, not a measured physical density.
     */
    private fun getPpi(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        return outMetrics.densityDpi
    }

    private fun getPxRatio(context: Context): Float {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        return outMetrics.density
    }

    /**
     * Receives the finished device JSON, either from the cached path or from a load callback.
     */
    interface PFXBidRequestDeviceListener {
        fun onLoadedAdvertisingInfo(deviceParams: String)
    }
}
