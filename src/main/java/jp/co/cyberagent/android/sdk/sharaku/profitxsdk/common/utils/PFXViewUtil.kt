/*
 * Walks a view hierarchy depth first, passing every descendant of viewGroup, but not viewGroup
 * itself, to the handler, each parent before its own children.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils

import android.view.View
import android.view.ViewGroup

internal object PFXViewUtil {
    fun handleSubViews(viewGroup: ViewGroup, h: PFXViewHandle) {
        val childCountSize = viewGroup.childCount
        if (childCountSize > 0) {
            for (i in 0 until childCountSize) {
                val v: View = viewGroup.getChildAt(i)
                h.handle(v)
                if (v is ViewGroup) {
                    handleSubViews(v, h)
                }
            }
        }
    }

    /**
     * Callback invoked once for each visited view.
     */
    internal interface PFXViewHandle {
        fun handle(v: View);
    }
}
