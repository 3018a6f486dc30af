/*
 * Tracks one in-view measurement state and moves it only along the pairs listed in
 * s_inViewStateChanges, unless the caller forces the move. A request builds an InViewStateChange
 * from the current and requested states and looks it up in the set. This works because that class
 * compares by the two state names, not by identity. An accepted move first runs the exit callback
 * saved by the previous accepted move. It then records the new state and its exit callback, and
 * runs the enter and execute callbacks.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

// インビュー計測用のステートマシン
class InViewStateMachine(currentState: InViewStateChange.InViewEventState) {
    /**
     * Changed only by transitionTo, so it holds the state of the last accepted or forced move, or
     * the constructor's state.
     */
    private var currentState: InViewStateChange.InViewEventState
    /**
     * Exit callback handed in by the last accepted move; it runs at the start of the next accepted
     * move, not when it is stored.
     */
    private var exitCallback: Callback? = null

    init {
        this.currentState = currentState
    }

    companion object {
        /**
         * Allowed from-to pairs. A pair absent here is rejected unless forced, including staying
         * put, such as IN_VIEW_TO_EMIT to IN_VIEW_TO_EMIT.
         */
        private val s_inViewStateChanges = hashSetOf(
            InViewStateChange(InViewStateChange.InViewEventState.INITIALIZING, InViewStateChange.InViewEventState.CHECK_STARTED),
            InViewStateChange(InViewStateChange.InViewEventState.CHECK_STARTED, InViewStateChange.InViewEventState.IN_VIEW_TO_EMIT),
            InViewStateChange(InViewStateChange.InViewEventState.IN_VIEW_TO_EMIT, InViewStateChange.InViewEventState.IN_VIEW_CALLBACK_SUCCEEDED),
            InViewStateChange(InViewStateChange.InViewEventState.IN_VIEW_TO_EMIT, InViewStateChange.InViewEventState.IN_VIEW_CALLBACK_FAILED),
            InViewStateChange(InViewStateChange.InViewEventState.IN_VIEW_CALLBACK_FAILED, InViewStateChange.InViewEventState.IN_VIEW_TO_EMIT),
            InViewStateChange(InViewStateChange.InViewEventState.IN_VIEW_CALLBACK_FAILED, InViewStateChange.InViewEventState.OUT_VIEW_TO_EMIT),
            InViewStateChange(InViewStateChange.InViewEventState.IN_VIEW_CALLBACK_SUCCEEDED, InViewStateChange.InViewEventState.OUT_VIEW_TO_EMIT),
            InViewStateChange(InViewStateChange.InViewEventState.OUT_VIEW_TO_EMIT, InViewStateChange.InViewEventState.OUT_VIEW_CALLBACK_SUCCEEDED),
            InViewStateChange(InViewStateChange.InViewEventState.OUT_VIEW_TO_EMIT, InViewStateChange.InViewEventState.OUT_VIEW_CALLBACK_FAILED),
            InViewStateChange(InViewStateChange.InViewEventState.OUT_VIEW_CALLBACK_FAILED, InViewStateChange.InViewEventState.OUT_VIEW_TO_EMIT),
            InViewStateChange(InViewStateChange.InViewEventState.OUT_VIEW_CALLBACK_FAILED, InViewStateChange.InViewEventState.IN_VIEW_TO_EMIT),
            InViewStateChange(InViewStateChange.InViewEventState.OUT_VIEW_CALLBACK_SUCCEEDED, InViewStateChange.InViewEventState.IN_VIEW_TO_EMIT),
            InViewStateChange(InViewStateChange.InViewEventState.CHECK_STARTED, InViewStateChange.InViewEventState.CHECK_STOPPED),
            InViewStateChange(InViewStateChange.InViewEventState.IN_VIEW_CALLBACK_SUCCEEDED, InViewStateChange.InViewEventState.CHECK_STOPPED),
            InViewStateChange(InViewStateChange.InViewEventState.OUT_VIEW_CALLBACK_SUCCEEDED, InViewStateChange.InViewEventState.CHECK_STOPPED),
            InViewStateChange(InViewStateChange.InViewEventState.CHECK_STOPPED, InViewStateChange.InViewEventState.CHECK_STARTED)
        )
    }

    /// ステートが遷移可能な場合のみ遷移する。それ以外の場合に無視する
    fun transitionToIfNeeded(newState: InViewStateChange.InViewEventState,
                             enterCallback: Callback?,
                             executeCallback: Callback?,
                             exitCallback: Callback?,
                             isForceTransition: Boolean) {
        // 遷移可能判定
        // 原則は s_inViewStateChanges に登録されている順序しか遷移できないが、
        // isForceTransition が true の場合はこの判定を無視する
        val nextState = InViewStateChange(currentState, newState)
        val isMatch = s_inViewStateChanges.contains(nextState)
        // Example: from CHECK_STARTED, asking for IN_VIEW_CALLBACK_SUCCEEDED is not a listed pair,
        // so without force no callback runs and the state stays CHECK_STARTED.
        if (!isForceTransition && !isMatch) return

        this.transitionTo(newState, enterCallback, executeCallback, exitCallback)
    }

    /// callbackOnSuccess は遷移が受理された場合のみ実行する
    fun transitionToIfNeeded(newState: InViewStateChange.InViewEventState,
                             callbackOnSuccess: Callback? = null,
                             isForceTransition: Boolean) {
        // Passing null as exitCallback means an accepted move runs any saved exit callback and
        // then leaves none saved.
        transitionToIfNeeded(newState, null, callbackOnSuccess, null, isForceTransition)
    }

    private fun transitionTo(newState: InViewStateChange.InViewEventState,
                             enterCallback: Callback?,
                             executeCallback: Callback?,
                             exitCallback: Callback?) {
        // 状態遷移に合わせて、次の処理に移動する
        this.exitCallback?.callback()
        this.currentState = newState
        this.exitCallback = exitCallback
        enterCallback?.callback()
        executeCallback?.callback()
    }

    interface Callback {
        fun callback()
    }
}
