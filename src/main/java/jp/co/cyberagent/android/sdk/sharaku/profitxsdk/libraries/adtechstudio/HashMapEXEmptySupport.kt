/*
 * Adds emptiness checks to the map: one for the whole map, by size, and per-key checks that treat
 * a missing key like an empty string.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

open class HashMapEXEmptySupport: HashMapEXIntentSupport() {

    companion object {
        //------------------------------------------------------------------------------------------
        // 定数
        //------------------------------------------------------------------------------------------
        private const val serialVersionUID: Long = 1
    }

    fun empty(): Boolean {
        return size == 0
    }

    fun empty(key: Int): Boolean = empty(String.format("%d", key))

    /**
     * Reads with an empty-string default, so an absent key counts as empty.
     */
    fun empty(key: String): Boolean {
        return StringUtilEmptySupport.empty(getString(key, ""))
    }
}
