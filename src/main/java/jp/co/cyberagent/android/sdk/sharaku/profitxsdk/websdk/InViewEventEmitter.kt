/*
 * Polls a view on a timer and reports whether it is in view, driving InViewStateMachine through
 * its check, emit and callback-result states. start schedules a Timer whose ticks measure the view
 * on the main thread. Each measurement is compared with rateOfArea, and an IN_VIEW_TO_EMIT or
 * OUT_VIEW_TO_EMIT transition is then requested on a sub thread. onInView or onOutView runs only
 * when the state machine accepts that transition. Callers report the outcome back through
 * onSuccessInView or onSuccessOutView. stop moves to CHECK_STOPPED, emits a final out-view
 * callback and cancels the timer.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

import android.graphics.Rect
import android.view.View

import java.util.Timer
import java.util.TimerTask

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.PFXLifecycleHandler
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXThreadUtil

/**
 * 画面内イベントエミッター
 *
 * 画面内イベント送信管理クラス
 * @param targetView 管理対象のView
 * @param rateOfArea Viewの面積判定点
 * @param interval 画面内外をチェックする間隔（秒）
 * @param onInView Viewが画面内であることが確定した際のコールバック　重複してコールされる可能性あり
 * @param onOutView Viewが画面外であることが確定した際のコールバック  重複してコールされる可能性あり（チェック終了時・viewの画面内外が変化したタイミング）
 * @param isForceTransition 強制遷移フラグ
 */

open class InViewEventEmitter(private val targetView: View,
                              private val rateOfArea: Float,
                              private val interval: Float,
                              private val onInView: OnInView,
                              private val onOutView: OnOutView,
                              private val isForceTransition: Boolean) {

    /**
     * ステートマシーン
     */
    private var stateMachine: InViewStateMachine = InViewStateMachine(InViewStateChange.InViewEventState.INITIALIZING)

    /**
     * 画面内チェックをするタイマー
     */
    var timer: Timer? = null

    /**
     * 画面外イベント送信の結果ステートへ遷移するメソッド
     */
    fun onSuccessOutView(isCallbackSuccess: Boolean) {
        // Records the outcome of the caller's out-view send as its own state, so the state machine
        // can decide which transition is allowed next.
        stateMachine.transitionToIfNeeded(if (isCallbackSuccess) InViewStateChange.InViewEventState.OUT_VIEW_CALLBACK_SUCCEEDED
        else InViewStateChange.InViewEventState.OUT_VIEW_CALLBACK_FAILED, isForceTransition = this.isForceTransition)
    }

    /**
     * 画面内イベント送信の結果ステートへ遷移するメソッド
     */
    fun onSuccessInView(isCallbackSuccess: Boolean) {
        stateMachine.transitionToIfNeeded(if (isCallbackSuccess) InViewStateChange.InViewEventState.IN_VIEW_CALLBACK_SUCCEEDED
        else InViewStateChange.InViewEventState.IN_VIEW_CALLBACK_FAILED, isForceTransition = this.isForceTransition)
    }

    /**
     * スタート
     */
    fun start() {
        // The timer is created only inside the success callback, so it starts only if the state
        // machine accepts CHECK_STARTED.
        stateMachine.transitionToIfNeeded(
                InViewStateChange.InViewEventState.CHECK_STARTED,
                callbackOnSuccess = object : InViewStateMachine.Callback {
                    override fun callback() {
                        // Guards against a second start creating a second Timer while one is
                        // running.
                        if (timer != null) return
                        timer = Timer()
                        timer?.schedule(object : TimerTask() {
                            override fun run() {
                                emitEventIfNeeded()
                            }
                        }, 10, (interval * 1000).toLong())
                    }
                }, isForceTransition = this.isForceTransition
        )
    }

    /**
     * ストップ
     */
    fun stop() {
        stateMachine.transitionToIfNeeded(
                InViewStateChange.InViewEventState.CHECK_STOPPED,
                callbackOnSuccess = object : InViewStateMachine.Callback {
                    override fun callback() {
                        val rect = Rect()
                        // The stop callback reports isVisible as false and passes one empty Rect
                        // for both rectangles.
                        onOutView.callback(false, targetViewRect = rect, appVisibleRect = rect)
                    }
                },
                isForceTransition = this.isForceTransition
        )
        // The timer is cancelled and cleared whether or not CHECK_STOPPED was accepted, so a later
        // start can create a fresh Timer.
        timer?.cancel()
        timer = null
    }

    /**
     * 画面内イベント送信に必要な情報を集計するメソッド
     */
    private fun emitEventIfNeeded() = PFXThreadUtil.instance.runOnMainThread {
        // Viewが画面内か否かの判断のための情報(アプリがforegroundにない時は、未計算)
        val rateAndRect = if (PFXLifecycleHandler.isApplicationInForeground) {
            // View geometry is read on the main thread even though the tick comes from the Timer
            // thread. While the app is in the background, the empty result is used instead of
            // measuring.
            InViewEventEmitterUtil.calcInViewRateAndRect(targetView)
        } else {
            InViewRateAndRect.getEmpty()
        }
        // Viewが完全に隠れちゃってないかの確認
        val isVisible = (rateAndRect.currentInViewRate > 0)

        // 計算した値を取得
        val targetViewRect = rateAndRect.targetViewRect
        // Example: with rateOfArea 0.5, a measured rate of 0.3 is out-view but isVisible is true,
        // while a rate of 0.6 is in-view.
        val appVisibleRect = rateAndRect.appVisibleRect

        // IN/OUT判定
        if (InViewEventEmitterUtil.isOutView(rateAndRect.currentInViewRate, rateOfArea)) {
            // isOutView and isInView split at the same threshold, so a numeric rate matches
            // exactly one branch. A rate equal to rateOfArea counts as out.
            emitEventTransition(
                    false,
                    isVisible,
                    targetViewRect,
                    appVisibleRect
            )
        } else if (InViewEventEmitterUtil.isInView(rateAndRect.currentInViewRate, rateOfArea)) {
            emitEventTransition(
                    true,
                    isVisible,
                    targetViewRect,
                    appVisibleRect
            )
        }
    }

    /**
     * 情報を元に状態遷移するメソッド
     */
    private fun emitEventTransition(isInView: Boolean, isVisible: Boolean, targetViewRect: Rect, appVisibleRect: Rect) {
        // The transition request runs on a sub thread, so the callbacks run off the main thread.
        // Every tick requests a transition, and the state machine decides whether a repeated IN or
        // OUT emits again.
        PFXThreadUtil.instance.runOnSubThread {
            stateMachine.transitionToIfNeeded(
                    if (isInView) InViewStateChange.InViewEventState.IN_VIEW_TO_EMIT else InViewStateChange.InViewEventState.OUT_VIEW_TO_EMIT,
                    callbackOnSuccess = object : InViewStateMachine.Callback {
                        override fun callback() {
                            if (isInView) {
                                onInView.callback(isVisible, targetViewRect, appVisibleRect)
                            } else {
                                onOutView.callback(isVisible, targetViewRect, appVisibleRect)
                            }
                        }
                    }, isForceTransition = isForceTransition
            )
        }
    }

    interface OnInView {
        fun callback(isVisible: Boolean, targetViewRect: Rect, appVisibleRect: Rect)
    }

    interface OnOutView {
        fun callback(isVisible: Boolean, targetViewRect: Rect, appVisibleRect: Rect)
    }
}
