/*
 * Shuffles, de-duplicates and bounds-checks arrays and lists through static helpers in the
 * companion object. Each shuffle copies its input first and leaves the argument untouched. The
 * object-array overloads shuffle an index table with the private IntArray overload and then pick
 * elements by those indexes, so the result holds the same element references in a new order. The
 * unique overloads keep the first occurrence of each value in input order, and has reports whether
 * an index falls inside a non-empty array.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import java.util.Hashtable

class ArrayUtil : ArrayUtilCastSupport() {

    class Keys {

    }

    companion object {
        /**
         * Sentinel index that the find methods in ArrayUtilFindSupport return when no match
         * exists.
         */
        const val NOT_FOUND = -1

        private fun shuffle(input: IntArray?): IntArray? {
            if (input == null) {
                return null
            }
            val result = IntArray(input.size)
            for (i in input.indices) {
                result[i] = input[i]
            }
            for (index in result.indices) {
                // Each position is swapped with a position taken from MathUtil.rand() modulo the
                // size. For a size of 3 and a rand value of 7, index 1 is chosen. An empty array
                // never enters this loop, so the modulo never divides by zero.
                val swapIndex = MathUtil.rand() % result.size
                val value = result[swapIndex]
                result[swapIndex] = result[index]
                result[index] = value
            }
            return result
        }

        fun shuffle(input: Array<String?>?): Array<String?>? {
            if (input == null) {
                return null
            }
            var result = arrayOfNulls<String>(input.size)
            for (i in input.indices) {
                result[i] = input[i]
            }
            for (index in result.indices) {
                val swapIndex = MathUtil.rand() % result.size
                val value = result[swapIndex]
                result[swapIndex] = result[index]
                result[index] = value
            }
            return result
        }

        fun shuffle(array: Array<HashMapEX>): Array<HashMapEX> {
            var indexes = IntArray(array.size)
            for (i in indexes.indices) {
                indexes[i] = i
            }
            // The !! cannot fail here, because the IntArray shuffle returns null only for a null
            // input.
            indexes = shuffle(indexes)!!

            val random = ArrayList<HashMapEX>()
            for (i in array.indices) {
                random.add(array[indexes[i]])
            }
            return random.toTypedArray()
        }

        fun shuffle(array: Array<Hashtable<String, String>>): Array<Hashtable<String, String>> {
            var indexes = IntArray(array.size)
            for (i in indexes.indices) {
                indexes[i] = i
            }
            indexes = shuffle(indexes)!!

            val random = ArrayList<Hashtable<String, String>>()
            for (i in array.indices) {
                random.add(array[indexes[i]])
            }
            return random.toTypedArray()
        }

        fun unique(arrays: Array<String>): Array<String> {
            val unique = ArrayList<String>()
            for (value in arrays) {
                // contains scans the list linearly, so this is quadratic in the input length. For
                // example, [a, b, a] yields [a, b].
                if (unique.contains(value)) {
                    continue
                }
                unique.add(value)
            }
            return unique.toTypedArray()
        }

        fun unique(arrays: List<String>?): List<String>? {
            if (arrays == null) {
                return null
            }
            val unique = ArrayList<String>()
            for (value in arrays) {
                if (unique.contains(value)) {
                    continue
                }
                unique.add(value)
            }
            return unique
        }

        fun has(values: Array<String>, index: Int): Boolean {
            if (StringUtilEmptySupport.empty(values)) {
                return false
            }
            // Valid indexes run from 0 through size - 1. For a size of 2, indexes 0 and 1 pass,
            // while -1 and 2 fail.
            return if (index < 0 || index > values.size - 1) false else true
        }

        fun has(values: Array<HashMapEX>, index: Int): Boolean {
            if (HashMapEX.empty(values)) {
                return false
            }
            return if (index < 0 || index > values.size - 1) false else true
        }
    }

}
