/*
 * Reports whether arrays and lists are empty, treating null the same as zero length.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

open class ArrayUtilEmptySupport : ArrayUtilFindSupport() {
    companion object {
        // 空判定
        fun empty(values: ArrayList<*>?): Boolean {
            return if (values == null) {
                true
            } else {
                values.size == 0
            }
        }

        // 空判定
        fun empty(values: Array<String>?): Boolean {
            return if (values == null) {
                true
            } else {
                values.isEmpty()
            }
        }

        // 空判定
        fun empty(vals: ByteArray?): Boolean {
            return vals == null || vals.size == 0
        }

        // 空判定
        fun emptyAND(buf1: ByteArray, buf2: ByteArray): Boolean {
            // True only when both buffers have no bytes.
            return empty(buf1) && empty(buf2)
        }

        // 空判定
        fun emptyOR(buf1: ByteArray, buf2: ByteArray): Boolean {
            // True when either buffer has no bytes, for example a 4-byte buffer paired with a
            // 0-byte one.
            return empty(buf1) || empty(buf2)
        }
    }
}
