/*
 * Lists three ad roll play types: pause, pre and post.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

/**
 * PFXAdRollの再生タイプ
 */
enum class PFXAdRollType {
    PauseRoll,
    PreRoll,
    PostRoll;
}
