/*
 * Lets a listener open the ad or privacy-mark link, without sending click tracking again.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models

import android.content.Context

class PFXAdClicker internal constructor(private val mPFXAd: PFXAd) {

    fun onTap(context: Context) {
        mPFXAd.onTap(context, null, false)
    }

    fun onTapIMark(context: Context) {
        mPFXAd.onTapIMark(context)
    }
}
