/*
 * Nests maps inside the string map by storing each child map as its JSON text and rebuilding a
 * HashMapEX from that text on read. Reads go through has() and JSON.isJSON, and a missing key
 * yields a fresh empty map or the given default rather than null.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

open class HashMapEXHashMapSupport: HashMapEXBooleanSupport() {

    companion object {
        //------------------------------------------------------------------------------------------
        // 定数
        //------------------------------------------------------------------------------------------
        private const val serialVersionUID: Long = 1
    }

    /**
     * Copies each entry of data through the String setter. An empty source returns false and
     * leaves this map unchanged.
     */
    fun set(data: HashMapEX): Boolean {
        if (HashMapEX.empty(data)) return false
        for (key in data.keys) set(key, data[key] as String?)
        return true
    }

    fun getHashMapEX(idx: Int): HashMapEX = getHashMapEX(idx, HashMapEX())

    open fun getHashMapEX(idx: Int, value: HashMapEX): HashMapEX = getHashMapEX(String.format("%d", idx), value)

    fun getHashMapEX(key: String): HashMapEX = getHashMapEX(key, HashMapEX())

    open fun getHashMapEX(key: String, value: HashMapEX): HashMapEX {
        return if (!has(key)) value else HashMapEX(getString(key))
    }

    fun isHashMapEX(idx: Int): Boolean = isHashMapEX(String.format("%d", idx))

    fun isHashMapEX(key: String): Boolean {
        return if (has(key)) JSON.isJSON(getString(key)) else false
    }

    fun set(key: String, value: HashMapEX): String {
        var v = value
        if (HashMapEX.empty(v)) v = HashMapEX()
        return set(key, v.json)
    }

    /**
     * Unlike the String-key overload, this stores value.json directly, without swapping an empty
     * value for a new map first.
     */
    fun set(key: Int, value: HashMapEX): String = set(String.format("%d", key), value.json)
}
