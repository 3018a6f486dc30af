/*
 * Tells whether bytes, text or an already built value are JSON, and pretty-prints text through
 * JSONObjectEX or JSONArrayEX. The text checks parse the input and treat any exception as false.
 * The byte overloads decode the bytes as UTF-8 first and return false for null.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import org.json.JSONArray
import org.json.JSONObject

object JSON {
    fun isJSON(text: ByteArray?): Boolean {
        return if (text == null) false else this.isJSON(String(text))
    }

    /**
     * Checks the runtime type only, so a String typed as Any gives false even when it holds valid
     * JSON.
     */
    fun isJSON(obj: Any): Boolean {
        return this.isJSONArray(obj) || this.isJSONObject(obj)
    }

    fun isJSON(text: String): Boolean {
        return this.isJSONArray(text) || this.isJSONObject(text)
    }

    fun isJSONObject(obj: Any): Boolean {
        return obj is JSONObject
    }

    fun isJSONArray(obj: Any): Boolean {
        return obj is JSONArray
    }

    fun isJSONArray(text: String): Boolean {
        return try {
            JSONArray(text)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun isJSONArray(text: ByteArray?): Boolean {
        return if (text == null) false else this.isJSONArray(String(text))
    }

    fun isJSONObject(text: String): Boolean {
        return try {
            JSONObject(text)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun isJSONObject(text: ByteArray?): Boolean {
        return if (text == null) false else this.isJSONObject(String(text))
    }

    /**
     * Parses up to twice, once to test the shape and once to build the wrapper. For example,
     * "[1,2]" fails the object test, passes the array test and comes back indented, while text
     * that is neither gives null.
     */
    fun toString(text: String, indentSpaces: Int): String? {
        return if (this.isJSONObject(text)) {
            val jsonObjectEX: JSONObjectEX? = JSONObjectEX.Companion.getJSONObjectEX(text)
            if (jsonObjectEX != null) jsonObjectEX.toString(indentSpaces) else null
        } else if (this.isJSONArray(text)) {
            val jsonArrayEX: JSONArrayEX? = JSONArrayEX.Companion.getJSONArrayEX(text)
            if (jsonArrayEX != null) jsonArrayEX.toString(indentSpaces) else null
        } else {
            null
        }
    }
}
