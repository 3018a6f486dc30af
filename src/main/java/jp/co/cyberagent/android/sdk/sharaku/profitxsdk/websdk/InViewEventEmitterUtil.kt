/*
 * Measures how much of a view lies inside the visible content area of its Activity. It unwraps the
 * view's Context to an Activity and reads the global visible rect of android.R.id.content. It then
 * builds the target rect from the view's window position and size, and divides the overlap area by
 * the target's area. The result is a 0 to 1 rate, returned together with both rects. Any missing
 * piece, or a zero overlap, yields the empty result instead.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

object InViewEventEmitterUtil {

    /**
     * Viewが画面外ならtrueを返却
     */
    fun isOutView(currentInViewRate: Float, rateOfArea: Float): Boolean = currentInViewRate <= rateOfArea

    /**
     * Viewが画面内ならtrueを返却
     */
    fun isInView(currentInViewRate: Float, rateOfArea: Float): Boolean = currentInViewRate > rateOfArea

    /**
     * Viewの面積のうち、現時点で見えている割合と、ViewとActivityそれぞれの面積情報を返却する
     */
    fun calcInViewRateAndRect(targetView: View?): InViewRateAndRect {
        val zeroRateAndRect = InViewRateAndRect.getEmpty()
        // A null view, a Context with no Activity, or a missing window or decor view each return
        // the empty result. They are never thrown as errors.
        val unwrappedTargetView = targetView ?: return zeroRateAndRect
        val context = unwrappedTargetView.context
        val activity = InViewEventEmitterUtil.getActivity(context) ?: return zeroRateAndRect
        val window = activity.window ?: return zeroRateAndRect
        window.decorView ?: return zeroRateAndRect

        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
        val targetViewRect = getTargetViewRect(unwrappedTargetView)
        val appVisibleRect = Rect()
        rootView.getGlobalVisibleRect(appVisibleRect)

        val rateOfArea = getRateOfArea(targetViewRect, appVisibleRect)
        // A zero rate returns the empty result, not the measured rects. Callers therefore see no
        // geometry for a fully hidden view.
        return if (rateOfArea == 0f) zeroRateAndRect
        else InViewRateAndRect(
                currentInViewRate = rateOfArea,
                targetViewRect = targetViewRect,
                appVisibleRect = appVisibleRect
        )
    }

    fun getTargetViewRect(targetView: View): Rect {
        val targetViewRect = Rect()
        // NOTE: Viewのウィンドウ内座標(x, y)を取得
        val tvLoc = IntArray(2)
        targetView.getLocationInWindow(tvLoc)

        val w = targetView.width.toFloat()
        val h = targetView.height.toFloat()
        val x2 = tvLoc[0] + w
        val y2 = tvLoc[1] + h

        // Example: a 100x200 view at window position (10, 50) gives the rect (10, 50, 110, 250).
        targetViewRect.set(tvLoc[0], tvLoc[1], x2.toInt(), y2.toInt())
        return targetViewRect
    }

    /**
     * ２つのRectの位置関係から、with面積の何/面積が重なっているかの割合(0~1)を返却する
     */
    private fun getRateOfArea(with: Rect, aroundRect: Rect): Float {
        // A view with zero width or height yields 0, which also keeps the division below from
        // dividing by zero.
        if (getAreaWith(with) == 0f) return 0f
        val interSectionRect = Rect(with).apply {
            if (!intersect(aroundRect)) return 0f
        }
        // Example: a target (0, 0, 100, 200) with an area of 20000, against a visible area of (0,
        // 100, 1080, 1920), overlaps in (0, 100, 100, 200) with an area of 10000. That gives a
        // rate of 0.5.
        return getAreaWith(interSectionRect) / getAreaWith(with)
    }

    /**
     * 面積計算
     */
    private fun getAreaWith(rect: Rect): Float {
        return (rect.width() * rect.height()).toFloat()
    }

    /**
     * Contextを辿ってActivityを取得する
     */
    private fun getActivity(context: Context?): Activity? {
        var lContext = context
        // Walks through baseContext wrappers until an Activity is found. An Activity is itself a
        // ContextWrapper, so it is caught inside the loop. A chain that ends in a non-wrapper
        // returns null.
        while (lContext is ContextWrapper) {
            if (lContext is Activity) {
                return lContext
            }
            lContext = lContext.baseContext
        }
        return null
    }
}
