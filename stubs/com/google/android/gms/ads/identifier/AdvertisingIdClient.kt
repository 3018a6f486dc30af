// Stand-in for Google Play services' advertising-ID client, an ad service that is not rebuilt
// here. It answers as a device does: never on the main thread, and only where the Play Store
// package is installed, with one advertising ID made for this process.
package com.google.android.gms.ads.identifier

import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.util.UUID

class AdvertisingIdClient {

    class Info(val id: String, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        private const val PLAY_STORE_PACKAGE = "com.android.vending"
        private val processAdvertisingId = UUID.randomUUID().toString()

        @JvmStatic
        fun getAdvertisingIdInfo(context: Context): Info {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw IllegalStateException("Calling this from your main thread can lead to deadlock")
            }
            try {
                context.packageManager.getPackageInfo(PLAY_STORE_PACKAGE, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                throw GooglePlayServicesNotAvailableException()
            }
            // Limit ad tracking is always false here, where Play services reports the device's
            // setting.
            return Info(processAdvertisingId, false)
        }
    }
}
