/*
 * Extends JSONObject with the same no-throw rule as JSONArrayEX: probes return false, getters
 * return 0, 0.0, false or null, and writers return a success flag. Each does this by catching any
 * exception from the JSONObject call. A caller that needs to tell a missing key from a zero or
 * false value must check has or an is-probe before reading. The companion parses text to an
 * instance or null and offers null-tolerant empty and put helpers for plain JSONObject.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import org.json.JSONException
import org.json.JSONObject

class JSONObjectEX : JSONObject {
    @Throws(JSONException::class)
    constructor(text: String) : super(text)

    constructor() : super() {}

    /**
     * Copies entries key by key, and an entry whose get or put throws is dropped without notice,
     * so the result may lack keys present in the source.
     */
    constructor(json: JSONObject) : super() {
        val keys = json.keys()

        while (keys.hasNext()) {
            val key = keys.next() as String

            try {
                this.put(key, json.get(key))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Collects the key iterator into an array in the order the iterator yields, and an empty
     * object gives an empty array.
     */
    fun getKeys(): Array<String> {
        val keyList: ArrayList<String> = ArrayList()
        val keys = super.keys()

        while (keys.hasNext()) {
            val key = keys.next() as String
            keyList.add(key)
        }

        return keyList.toTypedArray()
    }

    /**
     * Only forwards to JSONObject.has, so a key mapped to JSON null still counts as present,
     * unlike JSONArrayEX.has.
     */
    override fun has(key: String): Boolean {
        return super.has(key)
    }

    operator fun set(key: String, value: String): Boolean {
        return this.put(key, value)
    }

    fun put(key: String, value: String): Boolean {
        return try {
            super.put(key, value)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun isJSONObject(key: String): Boolean {
        return try {
            JSON.isJSONObject(super.get(key))
        } catch (e: Exception) {
            false
        }
    }

    fun isJSONArray(key: String): Boolean {
        return try {
            JSON.isJSONArray(super.get(key))
        } catch (e: Exception) {
            false
        }
    }

    fun isBoolean(key: String): Boolean {
        return try {
            super.getBoolean(key)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun isDouble(key: String): Boolean {
        return try {
            super.getDouble(key)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * True whenever getInt can produce a value, so a stored double or other convertible value also
     * passes; use isString when the stored type matters.
     */
    fun isInt(key: String): Boolean {
        return try {
            super.getInt(key)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun isString(key: String): Boolean {
        return try {
            super.get(key) as String
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun getDouble(key: String): Double {
        return try {
            super.getDouble(key)
        } catch (e: Exception) {
            0.0
        }
    }

    override fun getBoolean(key: String): Boolean {
        return try {
            super.getBoolean(key)
        } catch (e: Exception) {
            false
        }
    }

    override fun getInt(key: String): Int {
        return try {
            super.getInt(key)
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Returns the value only when it is stored as a String, so numbers, JSON null and missing keys
     * give null rather than text.
     */
    override fun getString(key: String): String? {
        return try {
            super.get(key) as String
        } catch (e: Exception) {
            null
        }
    }

    override fun toString(indentSpaces: Int): String? {
        return try {
            super.toString(indentSpaces)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        fun getJSONObjectEX(text: String): JSONObjectEX? {
            return try {
                JSONObjectEX(text)
            } catch (e: Exception) {
                null
            }
        }

        fun empty(json: JSONObject?): Boolean {
            return json == null || json.length() == 0
        }

        /**
         * A null object gives false without attempting the put.
         */
        fun put(json: JSONObject?, name: String, value: String): Boolean {
            return if (json == null) {
                false
            } else {
                try {
                    json.put(name, value)
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }

        fun put(json: JSONObject?, name: String, value: Any): Boolean {
            return if (json == null) {
                false
            } else {
                try {
                    json.put(name, value)
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }
    }
}
