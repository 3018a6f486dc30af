/*
 * Initializes ProFitXSDK with this Application when Android creates it.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk

import android.app.Application

class ProFitXApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Called after super.onCreate(), before any activity starts.
        ProFitXSDK.init(this)
    }
}
