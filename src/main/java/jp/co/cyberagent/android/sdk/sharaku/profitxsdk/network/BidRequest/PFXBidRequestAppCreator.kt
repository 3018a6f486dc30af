/*
 * Builds the app object of a bid request as a JSON string from the host package: name and bundle
 * both carry the package name, and ver carries the installed version code.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest

import android.content.Context
import android.content.pm.PackageManager

object PFXBidRequestAppCreator {

    private const val bidRequestAppString = "{\"name\":\"%s\",\"bundle\":\"%s\",\"ver\":\"%s\"}"

    @JvmStatic
    fun getParameter(context: Context): String {

        return bidRequestAppString.format(
                getName(context), getBundle(context), getVer(context)
        )
    }

    private fun getName(context: Context): String {
        return getBundle(context)
    }

    private fun getBundle(context: Context): String {
        return context.packageName
    }

    private fun getVer(context: Context): String {
        val pm: PackageManager = context.packageManager
        // Looks up the app's own package; if that throws NameNotFoundException, ver falls back to
        // "0".
        try {
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            return packageInfo.versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return 0.toString()
    }
}
