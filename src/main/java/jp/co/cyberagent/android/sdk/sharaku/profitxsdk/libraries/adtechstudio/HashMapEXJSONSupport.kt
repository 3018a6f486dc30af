/*
 * Converts the map to and from org.json values. For output, jsonObject and jsonArray walk the
 * keys, expand nested HashMapEX values into nested objects and write everything else as strings,
 * and json serializes jsonObject. For input, setJSON parses text into a JSONObjectEX or a
 * JSONArrayEX. The protected set overloads then copy each member under its name, or array elements
 * under their index written as a decimal string, and wrap nested objects and arrays in a new
 * HashMapEX.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import android.text.TextUtils

import org.json.JSONArray
import org.json.JSONObject

open class HashMapEXJSONSupport : HashMapEXByteArraySupport()
{
    // ------------------

    // The getter always serializes the current contents; the setter only stores the field.
    var json: String? = null
        get() = jsonObject.toString()

    val jsonObject: JSONObject
        get() {
            val json = JSONObject()

            for (key in keys)
            {
                if (isHashMapEX(key))
                {
                    JSONObjectEX.put(json, key, getHashMapEX(key).jsonObject)

                    continue
                }

                // Every value that is not a map goes out through getString, so numbers and
                // booleans appear as JSON strings.
                JSONObjectEX.put(json, key, getString(key))
            }

            return json
        }

    val jsonArray: JSONArray
        get() {
            val json = JSONArray()

            // Keys are dropped here, and the elements follow the order in which keys yields them,
            // which need not be numeric order.
            for (key in keys)
            {
                if (isHashMapEX(key))
                {
                    JSONArrayEX.put(json, getHashMapEX(key).jsonObject)

                    continue
                }

                JSONArrayEX.put(json, getString(key))
            }

            return json
        }

    // ------------------

    fun set(key: Int, value: JSONArray): String {
        // Integer keys become their decimal text, so set(0, array) stores the array under "0", the
        // same form the array import uses for indexes.
        val s1 = String.format("%d", key)

        return set(s1, value)
    }

    fun set(key: Int, value: JSONObject): String {
        val s1 = String.format("%d", key)

        return set(s1, value)
    }

    /**
     * Nested JSON is stored as a child HashMapEX rather than as text.
     */
    fun set(key: String, value: JSONArray): String {
        return set(key, HashMapEX(value))
    }

    fun set(key: String, value: JSONArrayEX): String {
        return set(key, HashMapEX(value))
    }

    fun set(key: String, value: JSONObject): String {
        return set(key, HashMapEX(value))
    }

    fun set(key: String, value: JSONObjectEX): String {
        return set(key, HashMapEX(value))
    }

    // ------------------

    fun setJSON(text: String): Boolean {
        // Returns false for empty text or for any exception thrown while parsing. Text that is
        // neither an object nor an array passes both checks and returns true with nothing stored.
        if (TextUtils.isEmpty(text))
        {
            return false
        }

        if (JSON.isJSONObject(text))
        {
            val json: JSONObjectEX

            try
            {
                json = JSONObjectEX(text)
            }
            catch (e: Exception)
            {
                return false
            }
            set(json)
        }
        else if (JSON.isJSONArray(text))
        {
            val json: JSONArrayEX

            try
            {
                json = JSONArrayEX(text)
            }
            catch (e: Exception)
            {
                return false
            }
            set(json)
        }

        return true
    }

    protected fun set(json: JSONArray) {
        set(JSONArrayEX(json))
    }

    protected fun set(json: JSONArrayEX) {
        // Each element is stored under its index, so ["a", 2.5] becomes "0" → "a" and "1" → 2.5.
        val length = json.length()

        for (i in 0 until length)
        {
            // The order of the checks decides the stored type. A value read as 4.0 takes the
            // double branch, equals getInt 4 and is stored through set(i, 4). A value of 4.5
            // differs from 4 and is stored as a double.
            if (json.isString(i))
            {
                val string = json.getString(i) ?: throw NullPointerException()
                set(i, string)
            }
            else if (json.isDouble(i))
            {
                // Integral doubles are stored as integers
                if (json.getDouble(i) != json.getInt(i).toDouble())
                {
                    set(i, json.getDouble(i))
                }
                else
                {
                    set(i, json.getInt(i))
                }
            }
            else if (json.isInt(i))
            {
                set(i, json.getInt(i))
            }
            else if (json.isBoolean(i))
            {
                set(i, json.getBoolean(i))
            }
            else if (json.isJSONObject(i))
            {
                // If a nested object fails to load, that element is skipped and the remaining
                // elements are still stored.
                try
                {
                    val jsonObject = json.getJSONObject(i)
                    set(i, jsonObject)
                }
                catch (e: Exception)
                {
                    // NOP
                }
            }
            else if (json.isJSONArray(i))
            {
                try
                {
                    val jsonArray = json.getJSONArray(i)
                    set(i, jsonArray)
                }
                catch (e: Exception)
                {
                    // NOP
                }
            }
            else if (json.isNull(i))
            {
                set(i, "")
            }
        }
    }

    protected fun set(json: JSONObject)
    {
        set(JSONObjectEX(json))
    }

    protected fun set(json: JSONObjectEX)
    {
        // Uses the same type order as the array version, keyed by member name. A JSON null is
        // passed as a null String, which set(String, String?) turns into "", the same as the
        // array's "".
        for (key in json.keys())
        {
            if (json.isString(key))
            {
                set(key, json.getString(key))
            }
            else if (json.isDouble(key))
            {
                // Integral doubles are stored as integers
                if (json.getDouble(key) != json.getInt(key).toDouble())
                {
                    set(key, json.getDouble(key))
                }
                else
                {
                    set(key, json.getInt(key))
                }
            }
            else if (json.isInt(key))
            {
                set(key, json.getInt(key))
            }
            else if (json.isBoolean(key))
            {
                set(key, json.getBoolean(key))
            }
            else if (json.isJSONObject(key))
            {
                try
                {
                    val jsonObject = json.getJSONObject(key)
                    set(key, jsonObject)
                }
                catch (e: Exception)
                {
                    // NOP
                }

            }
            else if (json.isJSONArray(key))
            {
                try
                {
                    val jsonArray = json.getJSONArray(key)
                    set(key, jsonArray)
                }
                catch (e: Exception)
                {
                    // NOP
                }

            }
            else if (json.isNull(key))
            {
                set(key, null as String?)
            }
        }
    }


    // ------------------

    companion object
    {
        // ------------------

        private const val serialVersionUID = 1L

        // ------------------
    }

    // ------------------
}
