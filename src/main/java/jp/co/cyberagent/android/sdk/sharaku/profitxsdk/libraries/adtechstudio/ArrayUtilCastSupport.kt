/*
 * Converts between Kotlin arrays and ArrayLists for several element types, and between primitive
 * and boxed number arrays. Every converter returns null for a null argument and an empty result
 * for an empty one. Otherwise it returns a new container holding the same element references in
 * the same order. Array results are typed with nullable elements even though every slot is filled.
 * ArrayUtilConcatSupport uses toFileArrayList when joining file lists.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import android.content.Context
import android.view.View
import java.io.File

open class ArrayUtilCastSupport : ArrayUtilConcatSupport() {
    companion object {
        fun toCharSequenceArray(values: ArrayList<CharSequence>?): Array<CharSequence?>? {
            if (values == null) {
                return null
            }
            val casts = arrayOfNulls<CharSequence>(values.size)
            for (index in 0 until values.size) {
                casts[index] = values[index]
            }
            return casts
        }

        fun toCharSequenceArray(vals: Array<String?>?): Array<CharSequence?>? {
            if (vals == null) {
                return null
            }
            val casts = arrayOfNulls<CharSequence>(vals.size)
            for (index in 0 until vals.size) {
                // The cast to a non-null CharSequence throws when an element is null, so the input
                // must hold no nulls despite its nullable element type.
                casts[index] = vals[index] as CharSequence
            }
            return casts
        }

        fun toCharSequenceArrayList(vals: Array<CharSequence>?): ArrayList<CharSequence>? {
            if (vals == null) {
                return null
            }
            // Elements are appended in index order, so the list keeps the array's order and
            // length.
            val casts = ArrayList<CharSequence>()
            for (i in vals.indices) {
                casts.add(vals[i])
            }
            return casts
        }

        fun toContextArray(vals: ArrayList<Context>?): Array<Context?>? {
            if (vals == null) {
                return null
            }
            // Context and View elements are copied by reference only, so the results point at the
            // same live objects as the input.
            val casts = arrayOfNulls<Context>(vals.size)
            for (index in 0 until vals.size) {
                casts[index] = vals[index]
            }
            return casts
        }

        fun toContextArrayList(vals: Array<Context>?): ArrayList<Context>? {
            if (vals == null) {
                return null
            }
            val casts = ArrayList<Context>()
            for (i in vals.indices) {
                casts.add(vals[i])
            }
            return casts
        }

        fun toFileArray(vals: ArrayList<File>?): Array<File?>? {
            if (vals == null) {
                return null
            }
            val casts = arrayOfNulls<File>(vals.size)
            for (index in 0 until vals.size) {
                casts[index] = vals[index]
            }
            return casts
        }

        fun toFileArrayList(vals: Array<File>?): ArrayList<File>? {
            if (vals == null) {
                return null
            }
            val array = ArrayList<File>()
            val size = vals.size
            for (i in 0 until size) {
                array.add(vals[i])
            }
            return array
        }

        /**
         * The result has the Array<HashMapEX?> type that ArrayUtilConcatSupport.concat takes, so
         * list contents can be joined through it.
         */
        fun toHashtableEXArray(vals: ArrayList<HashMapEX>?): Array<HashMapEX?>? {
            if (vals == null) {
                return null
            }
            val casts = arrayOfNulls<HashMapEX>(vals.size)
            for (index in 0 until vals.size) {
                casts[index] = vals[index]
            }
            return casts
        }

        fun toHashtableEXArrayList(vals: Array<HashMapEX>?): ArrayList<HashMapEX>? {
            if (vals == null) {
                return null
            }
            val casts = ArrayList<HashMapEX>()
            for (i in vals.indices) {
                casts.add(vals[i])
            }
            return casts
        }

        /**
         * Boxes each byte into a Byte object for places that need an object array. For example,
         * {1, 2} becomes [1, 2] as Byte objects.
         */
        fun toObject(vals: ByteArray?): Array<Byte?>? {
            if (vals == null) {
                return null
            }
            val casts = arrayOfNulls<Byte>(vals.size)
            for (index in vals.indices) {
                casts[index] = vals[index]
            }
            return casts
        }

        /**
         * Same boxing as the ByteArray overload, applied to Int values.
         */
        fun toObject(vals: IntArray?): Array<Int?>? {
            if (vals == null) {
                return null
            }
            val casts = arrayOfNulls<Int>(vals.size)
            for (index in vals.indices) {
                casts[index] = vals[index]
            }
            return casts
        }

        /**
         * Unboxes back into a primitive array, reversing toObject.
         */
        fun toPrimitive(vals: Array<Byte?>?): ByteArray? {
            if (vals == null) {
                return null
            }
            val casts = ByteArray(vals.size)
            for (index in vals.indices) {
                // The !! throws NullPointerException on any null element, so every slot must be
                // filled, as toObject output always is.
                casts[index] = vals[index]!!
            }
            return casts
        }

        fun toPrimitive(vals: Array<Int?>?): IntArray? {
            if (vals == null) {
                return null
            }
            val casts = IntArray(vals.size)
            for (index in vals.indices) {
                // Same non-null precondition as the Byte overload: a null slot throws before any
                // array is returned.
                casts[index] = vals[index]!!
            }
            return casts
        }

        /**
         * The returned nullable String array matches the type that ArrayUtil.shuffle takes for
         * strings.
         */
        fun toStringArray(vals: ArrayList<String>?): Array<String?>? {
            if (vals == null) {
                return null
            }
            val casts = arrayOfNulls<String>(vals.size)
            for (index in 0 until vals.size) {
                casts[index] = vals[index]
            }
            return casts
        }

        fun toStringArrayList(vals: Array<String>?): ArrayList<String>? {
            if (vals == null) {
                return null
            }
            val casts = ArrayList<String>()
            for (i in vals.indices) {
                casts.add(vals[i])
            }
            return casts
        }

        fun toViewArray(vals: ArrayList<View>?): Array<View?>? {
            if (vals == null) {
                return null
            }
            val casts = arrayOfNulls<View>(vals.size)
            for (index in 0 until vals.size) {
                casts[index] = vals[index]
            }
            return casts
        }

        fun toViewArrayList(vals: Array<View>?): ArrayList<View>? {
            if (vals == null) {
                return null
            }
            val array = ArrayList<View>()
            for (i in vals.indices) {
                array.add(vals[i])
            }
            return array
        }

    }
}
