/*
 * Extends JSONArray so that reads, writes and type probes report failure through a default or null
 * return instead of throwing. Each probe and getter wraps the matching JSONArray call in
 * try/catch, so a missing index, a null entry or an unconvertible value all give the same result.
 * Callers can't tell "absent" from 0, false or null without first calling has or an is-probe.
 * Companion helpers apply the same rule to plain JSONArray instances and null references.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import org.json.JSONArray
import org.json.JSONException

class JSONArrayEX : JSONArray {
    @Throws(JSONException::class)
    constructor(text: String) : super(text)

    /**
     * Copies each element by index, and an element whose get or put throws is left out silently.
     */
    constructor(json: JSONArray) : super() {
        val size = json.length()

        for (i in 0 until size) {
            try {
                this.put(i, json.get(i))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Out-of-range indices and stored nulls both count as absent, since isNull covers both.
     */
    fun has(index: Int): Boolean {
        return !super.isNull(index)
    }

    /**
     * Lets callers write arr[i] = "x", though the Boolean result is lost in that assignment form.
     */
    operator fun set(index: Int, value: String): Boolean {
        return this.put(index, value)
    }

    fun put(index: Int, value: String): Boolean {
        return try {
            super.put(index, value)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun isJSONObject(index: Int): Boolean {
        return try {
            JSON.isJSONObject(super.get(index))
        } catch (e: Exception) {
            false
        }
    }

    fun isJSONArray(index: Int): Boolean {
        return try {
            JSON.isJSONArray(super.get(index))
        } catch (e: Exception) {
            false
        }
    }

    fun isDouble(index: Int): Boolean {
        return try {
            super.getDouble(index)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun isBoolean(index: Int): Boolean {
        return try {
            super.getBoolean(index)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Reports whether getInt succeeds, not whether the stored value is an integer, so it follows
     * whatever conversions the library getter allows.
     */
    fun isInt(index: Int): Boolean {
        return try {
            super.getInt(index)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Unlike isInt, this checks the stored type with a cast, so a number at the index gives false.
     */
    fun isString(index: Int): Boolean {
        return try {
            super.get(index) as String
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun getDouble(index: Int): Double {
        return try {
            super.getDouble(index)
        } catch (e: Exception) {
            0.0
        }
    }

    override fun getInt(index: Int): Int {
        return try {
            super.getInt(index)
        } catch (e: Exception) {
            0
        }
    }

    override fun getBoolean(index: Int): Boolean {
        return try {
            super.getBoolean(index)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Casts rather than converting, so a numeric entry, a null entry or a bad index all give null.
     */
    override fun getString(index: Int): String? {
        return try {
            super.get(index) as String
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
        fun getJSONArrayEX(text: String): JSONArrayEX? {
            return try {
                JSONArrayEX(text)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Treats a null reference the same as an array with no elements.
         */
        fun empty(array: JSONArray?): Boolean {
            return array == null || array.length() == 0
        }

        fun put(array: JSONArray?, value: String): Boolean {
            return if (array == null) {
                false
            } else {
                try {
                    array.put(value)
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }

        fun put(array: JSONArray?, value: Any): Boolean {
            return if (array == null) {
                false
            } else {
                try {
                    array.put(value)
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }
    }
}
