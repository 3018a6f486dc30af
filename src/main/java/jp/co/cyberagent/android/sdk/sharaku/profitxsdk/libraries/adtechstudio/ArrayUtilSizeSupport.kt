/*
 * Reports element counts. The untyped overload returns 0 for a null array, but the others return
 * -1 whenever ArrayUtilEmptySupport or StringUtilEmptySupport reports the input as empty.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import java.util.ArrayList

/**
 *  配列：サイズ関数
 */
open class ArrayUtilSizeSupport : ArrayUtilSliceSupport() {
    companion object {
        //------------------------------------
        // サイズ
        //------------------------------------
        // サイズ
        fun size(vars: Array<Any?>?): Int {
            if (vars != null) return vars.size
            return 0
        }

        // サイズ
        fun size(vals: ArrayList<String>): Int {
            // Callers get -1, not 0, whenever the empty check succeeds, so this result cannot be
            // used directly as a count.
            if (ArrayUtilEmptySupport.empty(vals)) return -1
            return vals.count()
        }

        // サイズ
        fun size(vals: Array<String>): Int {
            if (StringUtilEmptySupport.empty(vals)) return -1
            return vals.size
        }

        // サイズ
        fun size(vals: ByteArray): Int {
            if (ArrayUtilEmptySupport.empty(vals)) return -1
            return vals.size
        }
    }
}
