/*
 * Holds an in-view rate with the target view's rectangle and the app's visible rectangle; getEmpty
 * gives rate 0 and two empty Rects.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

import android.graphics.Rect

/**
 * InView計測用のクラス
 */
class InViewRateAndRect(
    var currentInViewRate: Float,
    var targetViewRect: Rect,
    var appVisibleRect: Rect
) {

    companion object {

        /**
         * 空の初期値として利用されるオブジェクトを取得します。
         */
        fun getEmpty(): InViewRateAndRect {
            return InViewRateAndRect(
                0f,
                Rect(),
                Rect()
            )
        }
    }
}
