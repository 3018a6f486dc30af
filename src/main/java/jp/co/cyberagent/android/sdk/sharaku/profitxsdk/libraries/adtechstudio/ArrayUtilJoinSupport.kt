/*
 * Builds one string from the pieces of a list, array, queue or Int array, with or without a glue
 * string between them. The list and queue overloads return null for null and the empty string for
 * no elements. Otherwise they copy the pieces into an array and pass it to the array overload.
 * That overload appends every piece except the last, each followed by the glue, and then appends
 * the last piece.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import java.util.ArrayList
import java.util.Queue

open class ArrayUtilJoinSupport : ArrayUtilSizeSupport() {
    companion object {
        //------------------------------------
        // join
        //------------------------------------
        // 連結
        fun join(glue: String, pieces: ArrayList<String>?): String? {
            // nullの時
            if (pieces == null) return null
            // 要素なしの時
            if (pieces.count() == 0) return ""
            // そのた
            return join(glue, pieces.toTypedArray())
        }

        // 連結
        fun join(glue: String?, pieces: Array<String>?): String? {
            // nullの時
            var glueStr = glue ?: ""
            // glueStr above makes a null glue act as the empty string, while a null array still
            // returns null.
            if (pieces == null) return null
            // 要素なしの時
            if (pieces.isEmpty()) {
                return ""
            }
            // そのた
            val jointStr = StringBuilder()
            (0 until pieces.size - 1).forEach { i ->
                jointStr.append(pieces[i])
                // The loop stops one short of the end so glue only sits between pieces: "," with
                // a, b, c gives a,b,c, and a single piece gets no glue at all.
                jointStr.append(glueStr)
            }
            jointStr.append(pieces[pieces.size - 1])
            return jointStr.toString()
        }

        // 連結
        fun join(glue: String, pieces: Queue<String>?): String? {
            // nullの時
            if (pieces == null) return null
            // 要素なしの時
            if (pieces.count() == 0) return ""
            // そのた
            return join(glue, pieces.toTypedArray())
        }

        // 連結
        fun join(glue: String, pieces: IntArray): String {
            // An empty IntArray gives the empty string.
            return pieces.joinToString(glue)
        }

        //------------------------------------
        // join：区切り文字なし
        //------------------------------------
        // 連結
        fun join(pieces: Array<String>?): String? {
            // nullの時
            if (pieces == null) return null
            // 要素なしの時
            if (pieces.isEmpty()) return ""
            // そのた
            var jointStr = ""
            (0 until pieces.size - 1).forEach { i ->
                jointStr += pieces[i]
            }
            return jointStr + pieces[pieces.size - 1]
        }

        // 連結
        fun join(pieces: ArrayList<String>?): String? {
            // nullの時
            if (pieces == null) return null
            // そのた
            return join(pieces.toTypedArray())
        }
    }
}
