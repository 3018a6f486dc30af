/*
 * Fills a caller-supplied DisplayMetrics with the default display's metrics, using the deprecated
 * WindowManager display lookup.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

class PFXPolyfill {

	companion object {

		// デフォルトディスプレイの表示メトリクスを取得する
		@Suppress("DEPRECATION")
		fun getDisplayMetricsOld(context: Context, outMetrics: DisplayMetrics) {
			val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
			val disp = wm.defaultDisplay
			// Writes into outMetrics in place rather than returning a new object.
			disp.getMetrics(outMetrics)
		}

	}
}
