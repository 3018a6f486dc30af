/*
 * Answers whether a value occurs in a list or array, for String, Int, Context and View elements.
 * Each public list overload answers false for a null needle or list. Otherwise it has
 * ArrayUtilCastSupport turn the list into an array and hands that to a private array overload,
 * which scans from index 0 and returns at the first match. The Int overload scans its primitive
 * array directly. String and View elements are matched with ==, while Context elements are matched
 * by identity.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import android.content.Context
import android.view.View

import java.util.ArrayList

open class ArrayUtilInArraySupport : ArrayUtilJoinSupport() {
    companion object {

        //------------------------------------
        // inArray：String型
        //------------------------------------
        // 配列内のデータを調査
        fun inArray(needle: String?, haystack: ArrayList<String>?): Boolean {
            if (needle != null && haystack != null) {
                return inArray(needle, ArrayUtilCastSupport.toStringArray(haystack))
            }
            return false
        }

        // 配列内のデータを調査
        private fun inArray(needle: String?, haystack: Array<String?>?): Boolean {
            if (needle != null && haystack != null) {
                // An empty array skips the loop and ends at false, and a null element never
                // matches because the needle is already known to be non-null here.
                val len = haystack.size
                (0 until len).forEach { i ->
                    if (needle == haystack[i]) {
                        return true
                    }
                }
                return false
            }
            return false
        }


        //------------------------------------
        // inArray：Int型
        //------------------------------------
        // 配列内のデータを調査
        fun inArray(needle: Int, haystack: IntArray?): Boolean {
            // No needle check is needed because an Int cannot be null; for example, 3 in [1, 3]
            // matches at index 1, while an empty array answers false.
            if (haystack == null) return false
            val len = haystack.size
            (0 until len).forEach { i ->
                if (needle == haystack[i]) {
                    return true
                }
            }
            return false
        }


        //------------------------------------
        // inArray：Context型
        //------------------------------------
        // 配列内のデータを調査
        fun inArray(needle: Context?, haystack: ArrayList<Context>?): Boolean {
            if (needle != null && haystack != null) {
                return inArray(needle, ArrayUtilCastSupport.toContextArray(haystack))
            }
            return false
        }

        // 配列内のデータを調査
        private fun inArray(needle: Context?, haystack: Array<Context?>?): Boolean {
            if (needle != null && haystack != null) {
                val len = haystack.size
                (0 until len).forEach { i ->
                    if (haystack[i] === needle) {
                        return true
                    }
                }
                return false
            }
            return false
        }


        //------------------------------------
        // inArray：View型
        //------------------------------------
        // 配列内のデータを調査
        fun inArray(needle: View?, haystack: ArrayList<View>?): Boolean {
            if (needle != null && haystack != null) {
                return inArray(needle, ArrayUtilCastSupport.toViewArray(haystack))
            }
            return false
        }

        // 配列内のデータを調査
        private fun inArray(needle: View?, haystack: Array<View?>?): Boolean {
            if (needle != null && haystack != null) {
                val len = haystack.size
                (0 until len).forEach { i ->
                    if (needle == haystack[i]) {
                        return true
                    }
                }
                return false
            }
            return false
        }
    }
}
