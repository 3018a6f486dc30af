package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

/**
 * In view state change
 */
class InViewStateChange(
    var currentState: InViewEventState,
    var nextState: InViewEventState
) {
    enum class InViewEventState {
        INITIALIZING, // 初期化中
        CHECK_STARTED, // チェック開始
        IN_VIEW_TO_EMIT, // 画面内判定
        IN_VIEW_CALLBACK_FAILED, // WV要素との通信なし
        IN_VIEW_CALLBACK_SUCCEEDED, // WVからの返答あり
        OUT_VIEW_TO_EMIT, // 画面外判定
        OUT_VIEW_CALLBACK_FAILED, // WV要素との通信なし
        OUT_VIEW_CALLBACK_SUCCEEDED, // WVからの返答あり
        CHECK_STOPPED // ループ停止
    }

    /**
     * States are joined by name to form the value that both equality and hashing compare.
     */
    private fun getHashName(): String {
        return currentState.name + nextState.name
    }

    /**
     * Hash code
     *
     * @return 一致判定用のハッシュ値
     */
    override fun hashCode(): Int {
        // Kept consistent with equals so that hash-set lookups match transitions by their two
        // states rather than by object identity.
        return getHashName().hashCode()
    }

    /**
     * Equals : 一致判定用メソッド(実体を比較したい場合に使用)
     *
     * @param other 比較対象
     * @return `true` : 等価 / `false` : 非等価
     */
    override fun equals(other: Any?): Boolean {
        // Both states are mutable, so changing one after the object is stored in a hash set
        // changes its hash and stops it from being found.
        if (other !is InViewStateChange) return false
        val obj: InViewStateChange = other
        return obj.getHashName() == getHashName()
    }
}
