/*
 * Copies the tail of an array from a given offset, with separate overloads for Rect, String, File,
 * HashMapEX and byte arrays. Each public overload passes a length of -1 to its private
 * counterpart. The private overload turns a negative length into "up to the end", clamps the
 * length to what remains after the offset and to at least 0, then copies the elements into a newly
 * allocated array of that length. The source array is not modified, and the result holds the same
 * element references.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import android.graphics.Rect

import java.io.File

open class ArrayUtilSliceSupport {
    companion object {
        //------------------------------------
        // スライス実装
        //------------------------------------
        // スライス関数（Rect）
        fun slice(array: Array<Rect>, offset: Int): Array<Rect> {
            // -1 means no length was given, so the slice always runs to the end of the array.
            return slice(array, offset, -1)
        }

        // スライス関数（Rect）
        @Suppress("UNCHECKED_CAST")
        private fun slice(array: Array<Rect>?, offset: Int, lengthOfSeq: Int): Array<Rect> {
            // offset must not be negative: with offset -1 the copy loop reads array[-1] and
            // throws.
            var length = lengthOfSeq
            // 配列がある時
            if (array != null && length != 0) {
                // length が指定されていない時
                when {
                    // Example: size 5 and offset 2 give length 3, copying indices 2 to 4 into
                    // slots 0 to 2; offset 7 gives -2, which the next check raises to 0, for an
                    // empty result.
                    length < 0 -> length = array.size - offset
                    // Only reachable with a positive length, which the public overload never
                    // passes; it trims a length that would run past the end.
                    array.size < offset + length -> length = array.size - offset
                }
                // マイナスが設定された時の対応
                if (length < 0) length = 0

                // 返却用配列宣言
                val returnArray = arrayOfNulls<Rect>(length)

                // 取り出し
                (offset until offset + length).forEach { i -> returnArray[i - offset] = array[i] }

                // そのた
                return returnArray as Array<Rect>
            }

            // A null array or a zero length ends here with a new empty array rather than null.
            return emptyArray()
        }

        // スライス関数（String）
        fun slice(array: Array<String>, offset: Int): Array<String> {
            return slice(array, offset, -1)
        }

        // スライス関数（String）
        @Suppress("UNCHECKED_CAST")
        private fun slice(array: Array<String>?, offset: Int, lengthOfSeq: Int): Array<String> {
            var length = lengthOfSeq
            // 配列がある時
            if (array != null && length != 0) {
                // length が指定されていない時
                when {
                    length < 0 -> length = array.size - offset
                    array.size < offset + length -> length = array.size - offset
                }
                // マイナスが設定された時の対応
                if (length < 0) length = 0

                // 返却用配列宣言
                val returnArray = arrayOfNulls<String>(length)

                // 取り出し
                (offset until offset + length).forEach { i -> returnArray[i - offset] = array[i] }

                // The cast holds because the loop wrote every slot from 0 to length - 1, so no
                // null is left in the array.
                return returnArray as Array<String>
            }

            return emptyArray()
        }

        // スライス関数（File）
        fun slice(array: Array<File>, offset: Int): Array<File> {
            return slice(array, offset, -1)
        }

        // スライス関数（File）
        @Suppress("UNCHECKED_CAST")
        private fun slice(array: Array<File>?, offset: Int, lengthOfSeq: Int): Array<File> {
            var length = lengthOfSeq
            // 配列がある時
            if (array != null && length != 0) {
                // length が指定されていない時
                when {
                    length < 0 -> length = array.size - offset
                    array.size < offset + length -> length = array.size - offset
                }
                // マイナスが設定された時の対応
                if (length < 0) length = 0

                // 返却用配列宣言
                val returnArray = arrayOfNulls<File>(length)

                // 取り出し
                (offset until offset + length).forEach { i -> returnArray[i - offset] = array[i] }

                // そのた
                return returnArray as Array<File>
            }
            return emptyArray()
        }

        // スライス関数（hashMapEX）
        fun slice(array: Array<HashMapEX>, offset: Int): Array<HashMapEX> {
            // HashMapEX elements are copied by reference into the new array.
            return slice(array, offset, -1)
        }

        // スライス関数（HashMapEX）
        @Suppress("UNCHECKED_CAST")
        private fun slice(array: Array<HashMapEX>?, offset: Int, lengthOfSeq: Int): Array<HashMapEX> {
            var length = lengthOfSeq
            // 配列がある時
            if (array != null && length != 0) {
                // length が指定されていない時
                when {
                    length < 0 -> length = array.size - offset
                    array.size < offset + length -> length = array.size - offset
                }
                // マイナスが設定された時の対応
                if (length < 0) length = 0

                // 返却用配列宣言
                val returnArray = arrayOfNulls<HashMapEX>(length)

                // 取り出し
                (offset until offset + length).forEach { i -> returnArray[i - offset] = array[i] }

                // そのた
                return returnArray as Array<HashMapEX>
            }

            return emptyArray()
        }

        // スライス関数（ByteArray）
        fun slice(array: ByteArray, offset: Int): ByteArray? {
            // Unlike the object overloads, the private byte version returns null for a null array
            // or a zero length. This caller always passes a non-null array and -1, so it always
            // gets an array back, possibly an empty one.
            return slice(array, offset, -1)
        }

        /**
         * スライス関数（ByteArray）
         */
        private fun slice(array: ByteArray?, offset: Int, lengthOfSeq: Int): ByteArray? {
            var length = lengthOfSeq
            // 配列がある時
            if (array != null && length != 0) {
                // length が指定されていない時
                when {
                    length < 0 -> length = array.size - offset
                    array.size < offset + length -> length = array.size - offset
                }

                // マイナスが設定された時の対応
                if (length < 0) length = 0

                // 返却用配列宣言
                val returnArray = ByteArray(length)

                // 取り出し
                (offset until offset + length).forEach { i -> returnArray[i - offset] = array[i] }

                // そのた
                return returnArray
            }
            return null
        }
    }
}
