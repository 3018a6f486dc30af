/*
 * Looks up values in arrays and lists by position or by match. The objectAt overloads return null
 * for a null container or for an index outside 0 to size - 1. firstObject and lastObject build on
 * them with index 0 and size - 1. The find overloads return the first matching index, or
 * ArrayUtil.NOT_FOUND when nothing matches or either argument is null.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import android.content.Context
import android.view.View

open class ArrayUtilFindSupport : ArrayUtilInArraySupport() {
    companion object {

        // 指定位置の値
        private fun objectAt(values: ArrayList<String>?, index: Int): String? {
            if (values == null) {
                return null
            }
            // For a size of 3, index 3 or -1 yields null instead of throwing.
            return if (index < 0 || index > values.size - 1) {
                null
            } else values[index]

        }

        // 指定位置の値
        private fun objectAt(values: Array<String>?, index: Int): String? {
            if (values == null) {
                return null
            }
            return if (index < 0 || index > values.size - 1) {
                null
            } else values[index]

        }

        // 指定位置の値
        fun objectAt(values: Array<HashMapEX>?, index: Int): HashMapEX? {
            if (values == null) {
                return null
            }
            return if (index < 0 || index > values.size - 1) {
                null
            } else values[index]

        }

        // 検索
        fun find(value: String?, values: Array<String>?): Int {
            if (value == null || values == null) {
                return ArrayUtil.NOT_FOUND
            }
            for (index in 0 until values.size) {
                // == calls equals, so a different String instance with the same characters counts
                // as a match.
                if (value == values[index]) {
                    return index
                }
            }
            return ArrayUtil.NOT_FOUND
        }

        // 検索
        fun find(value: Context?, values: List<Context>?): Int {
            if (value == null || values == null) {
                return ArrayUtil.NOT_FOUND
            }
            for (index in 0 until values.size) {
                // Context values are also matched with equals, unlike the View lookup below.
                if (value == values[index]) {
                    return index
                }
            }
            return ArrayUtil.NOT_FOUND
        }

        // 検索
        fun find(view: View?, views: ArrayList<View>?): Int {
            if (view == null || views == null) {
                return ArrayUtil.NOT_FOUND
            }
            for (index in 0 until views.size) {
                // === compares identity, so only the very same View instance matches, whatever
                // View's equals does.
                if (view === views[index]) {
                    return index
                }
            }
            return ArrayUtil.NOT_FOUND
        }

        // 先頭値
        fun firstObject(values: ArrayList<String>?): String? {
            return if (values == null) {
                null
            } else objectAt(
                values,
                0
            )

        }

        // 先頭値
        fun firstObject(values: Array<String>): String? {
            return objectAt(
                values,
                0
            )
        }

        // 終端値
        fun lastObject(values: ArrayList<String>): String? {
            // The index is one less than ArrayUtilSizeSupport.size(values). If that size is 0, the
            // index is -1 and objectAt returns null.
            return objectAt(values, ArrayUtilSizeSupport.size(values) - 1)
        }

        // 終端値
        fun lastObject(values: Array<String>): String? {
            return objectAt(values, ArrayUtilSizeSupport.size(values) - 1)
        }
    }

}
