/*
 * Fixes the build environment constant at PRD, one of the three values DEV, STG and PRD.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common

/**
 * ビルド時の構成情報
 */
object PFXBuildConfigure {

    enum class PFXBuildEnv {
        DEV,
        STG,
        PRD
    }

    val PFX_NATIVE_AD_ENV = PFXBuildEnv.PRD
}
