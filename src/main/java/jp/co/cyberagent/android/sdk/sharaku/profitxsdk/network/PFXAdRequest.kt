/*
 * Builds the HTTPS address of the ad-call page for one tag id. The host and path template are
 * chosen by the build-environment constant, and the tag id fills the single %s slot of the chosen
 * path.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXBuildConfigure

/**
 * PFXAdRequest is Ad Request Class.
 *
 */
object PFXAdRequest{

    /**
     * Staging and production use the same path template, so only the host differs between these
     * two environments.
     */
    private val PFX_AD_REQUEST_PATH_STG = "tags/%s/pfx.html"
    private val PFX_AD_REQUEST_PATH_PRD = "tags/%s/pfx.html"

    /** For Testing Only  **/
    private val PFX_AD_REQUEST_PATH_DEV = "sample-bucket/native_sdk/unit_test/tags/%s/pfx.html"

    fun getAdCallRequestEndPoint(tagId: String): String{
        val endpoint =
            when (PFXBuildConfigure.PFX_NATIVE_AD_ENV) {
                PFXBuildConfigure.PFXBuildEnv.DEV -> {
                    val p = String.format(PFX_AD_REQUEST_PATH_DEV, tagId)
                    String.format("%s://%s/%s", "https", "s3-ap-northeast-1.amazonaws.com", p)
                }
                PFXBuildConfigure.PFXBuildEnv.STG -> {
                    val p = String.format(PFX_AD_REQUEST_PATH_STG, tagId)
                    String.format("%s://%s/%s", "https", "stg-cdn.ads.example", p)
                }
                else -> {
                    // Any environment value other than DEV and STG falls through to the production
                    // host.
                    val p = String.format(PFX_AD_REQUEST_PATH_PRD, tagId)
                    String.format("%s://%s/%s", "https", "cdn.ads.example", p)
                }
            }
        return endpoint
    }

}
