/*
 * Stores byte arrays in the string map as Base64 text and decodes them on read, with Int and Long
 * keys turned into decimal key strings, so 3 and "3" share one entry. Both the check and the
 * getter decode the stored string, so a value counts as bytes only when decoding succeeds.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import net.iharder.Base64

open class HashMapEXByteArraySupport: HashMapEXHashMapSupport() {

    companion object {
        //------------------------------------------------------------------------------------------
        // 定数
        //------------------------------------------------------------------------------------------
        private const val serialVersionUID: Long = 1
    }

    fun isByteArray(idx: Int): Boolean = isByteArray(String.format("%d", idx))

    /**
     * A missing key gives false, and any exception thrown while decoding also gives false.
     */
    open fun isByteArray(key: String): Boolean {
        if (!has(key)) return false
        try {
            Base64.decode(getString(key))
        } catch (e: Exception) {
            return false
        }
        return true
    }

    fun getByteArray(idx: Int): ByteArray? = getByteArray(String.format("%d", idx))

    /**
     * Runs the isByteArray check first, so a missing or undecodable value returns null instead of
     * throwing.
     */
    open fun getByteArray(key: String): ByteArray? {
        if (!isByteArray(key)) return null
        try {
            return Base64.decode(getString(key))
        } catch (e: Exception) {

        }
        return null
    }

    fun set(key: Int, value: ByteArray): String = set(String.format("%d", key), value)

    fun set(key: Long, value: ByteArray): String = set(String.format("%d", key), value)

    fun set(key: String, vals: ByteArray): String = set(key, Base64.encodeBytes(vals))
}
