/*
 * Joins two sequences into one, for file lists, byte arrays, Calendar arrays and HashMapEX arrays.
 * The first input's elements always come ahead of the second's. Most overloads return the other
 * argument unchanged when one side is null, rather than copying it.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import java.io.File
import java.util.Calendar

open class ArrayUtilConcatSupport : ArrayUtilEmptySupport() {

    companion object {

        // 結合
        fun concat(array1: ArrayList<File>?, array2: Array<File>): ArrayList<File>? {
            if (array1 == null) {
                return ArrayUtilCastSupport.toFileArrayList(array2)
            }
            // array1 is copied first so the caller's list is not changed. The addAll result is
            // ignored because both branches return the same list.
            val array = ArrayList<File>(array1)
            return if (!array.addAll(ArrayUtilCastSupport.toFileArrayList(array2)!!)) array else array

        }

        // 結合
        private fun concat(byte1: ByteArray?, byte2: ByteArray?): ByteArray? {
            if (byte1 == null) {
                // A null side returns the other array itself, not a copy, so two nulls give null.
                return byte2
            }
            if (byte2 == null) {
                return byte1
            }
            val data = ByteArray(byte1.size + byte2.size)
            System.arraycopy(byte1, 0, data, 0, byte1.size)
            // The second array starts at offset byte1.size. Joining 2 bytes with 3 bytes gives 5
            // bytes, with byte2 at indexes 2 to 4.
            System.arraycopy(byte2, 0, data, byte1.size, byte2.size)
            return data
        }

        // 結合
        fun concat(byte1: ByteArray, byte2: ByteArray, byte3: ByteArray): ByteArray? {
            // Joins left to right: byte1 with byte2 first, then that result with byte3.
            return concat(concat(byte1, byte2), byte3)
        }

        // 結合
        fun concat(calendars1: Array<Calendar>?, calendars2: Array<Calendar>?): Array<Calendar>? {
            if (calendars1 == null) {
                return calendars2
            }
            if (calendars2 == null) {
                return calendars1
            }
            val concat = ArrayList<Calendar>()
            for (cal in calendars1) {
                concat.add(cal)
            }
            for (cal in calendars2) {
                concat.add(cal)
            }
            return concat.toTypedArray()
        }

        // 結合
        fun concat(array1: Array<HashMapEX?>?, array2: Array<HashMapEX?>?): Array<HashMapEX?>? {
            if (array1 == null) {
                return array2
            }
            if (array2 == null) {
                return array1
            }
            val merged = arrayOfNulls<HashMapEX>(array1.size + array2.size)
            for (index in array1.indices) {
                merged[index] = array1[index]
            }
            for (index in array2.indices) {
                // array2's elements are shifted by array1.size. With sizes 2 and 3, array2[0]
                // lands at merged[2].
                merged[index + array1.size] = array2[index]
            }
            return merged
        }

    }

}
