/*
 * Holds the SDK's version string, its default sponsored-by message and the request scheme and
 * domain for each environment. It also provides a one-time init that hooks the lifecycle handler
 * into the Application.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk

import android.app.Application
import android.content.Context

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.LoggerBase

object ProFitXSDK
{
    const val SDK_VERSION = "3.2.2-pre.2"

    const val SDK_DEFAULT_SPONSORED_BY_MESSAGE = "SPONSORED MESSAGE"

    // ProFitX SDK の設定値
    const val PFX_AD_REQUEST_SCHEME_DEV  = "https"
    const val PFX_AD_REQUEST_DOMAIN_DEV  = "s3-ap-northeast-1.amazonaws.com"
    const val PFX_AD_REQUEST_SCHEME_STG  = "https"
    const val PFX_AD_REQUEST_DOMAIN_STG  = "stg-cdn.adsdk.example"
    const val PFX_AD_REQUEST_SCHEME_PRD = "https"
    const val PFX_AD_REQUEST_DOMAIN_PRD = "cdn.adsdk.example"

    @JvmStatic
    var isInit = false
        private set

    @JvmStatic
    @Synchronized
    fun init(context: Context?) {
        // With no context, the call only logs, and isInit stays false, so a later call can still
        // initialize.
        if (context == null) {
            LoggerBase.error(ProFitXSDK::class.java, "init", "context is null")
            return
        }

        // The cast throws if the application context is not an Application.
        val application = context.applicationContext as Application

        // Together with @Synchronized, this guard registers the handler once even under repeated
        // or concurrent calls.
        if (!isInit) {
            application.registerActivityLifecycleCallbacks(PFXLifecycleHandler.instance)

            isInit = true
        }
    }
}
