/*
 * Recursively converts org.json objects and arrays into HashMap and ArrayList trees. toMap and
 * toList each pass every value to fromJson, which calls back into them for nested objects and
 * arrays, so {"a":[1,{"b":null}]} becomes {a=[1, {b=null}]}.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PFXJSONUtil {

    @Throws(JSONException::class)
    fun toMap(jsonObject: JSONObject?):HashMap<String, Any?>? {
        // A null input gives null, not an empty map.
        if(jsonObject==null)return null
        val map = HashMap<String, Any?>()
        val keysItr = jsonObject.keys()
        while (keysItr.hasNext()) {
            val key = keysItr.next()
            var value = jsonObject.get(key)
            // A JSON null member becomes a null value, as in lists.
            value = fromJson(value)
            map[key] = value
        }
        return map
    }

    @Throws(JSONException::class)
    fun toList(array: JSONArray?):ArrayList<*>? {
        if(array==null)return null
        val list = ArrayList<Any?>()
        val size = array.length()
        for (i in 0 until size) {
            val value = array.get(i)
            // JSON nulls inside arrays become null elements.
            list.add(fromJson(value))
        }
        return list
    }

    @Throws(JSONException::class)
    private fun fromJson(json: Any?): Any? {
        // JSONObject.NULL is a single sentinel object, so identity comparison finds it.
        if (json===JSONObject.NULL) {
            return null
        } else if (json is JSONObject) {
            return toMap(json)
        } else if (json is JSONArray) {
            return toList(json)
        }
        // Strings, numbers and booleans are returned unchanged.
        return json
    }
}
