/*
 * Stores maps, lists and integers in private SharedPreferences files chosen by name, and reads
 * them back. Maps and lists are saved as JSON strings and decoded on read, with PFXJSONUtil.toMap
 * and PFXJSONUtil.toList doing part of the decoding. Every call resolves the file through the
 * application context, so reads and writes must pass the same prefName and key pair. Each setter
 * commits with apply(), which updates memory at once and writes to disk in the background.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object PFXSharedPreferencesUtil {
    fun <K, V> remove(context: Context, prefName: String, key: String) {
        // Using the application context means no Activity is kept by the returned preferences.
        val editor = context.applicationContext.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
        editor.remove(key).apply()
    }

    /** HashMap<K, V>をJSON文字列として保存します.  */
    fun <K, V> setHashMap(context: Context, notifiedCvList: HashMap<K, V>, prefName: String, key: String) {
        // The whole map is written as one JSON object string under key, replacing any earlier
        // value.
        val json = JSONObject(notifiedCvList)
        val editor = context.applicationContext.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
        editor.putString(key, json.toString())
        editor.apply()
    }

    /** 指定したキーのvalueをHashMap<K, V>へデコードして返します.  */
    fun <K, V> getHashMap(context: Context, prefName: String, Key: String): HashMap<K, V>? {
        val pref = context.applicationContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        val stringList = pref.getString(Key, "")
        // A missing key falls back to the empty default, so absent data yields null rather than an
        // empty map.
        if (TextUtils.isEmpty(stringList)) return null
        // Malformed stored text makes the JSONObject constructor throw JSONException to the
        // caller.
        val json = JSONObject(stringList)
        return PFXJSONUtil.toMap(json) as HashMap<K, V>
    }

    /** List<T>をJSON文字列として保存します.  */
    fun <T> setArrayList(context: Context, list: ArrayList<T>, prefName: String, key: String) {
        val array = JSONArray()
        val length = list.size
        for (i in 0 until length) {
            try {
                // An element JSONArray rejects is logged and skipped instead of stopping the save.
                array.put(i, list[i])
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val editor = context.applicationContext.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
        editor.putString(key, array.toString())
        editor.apply()
    }

    /** 指定したキーのvalueをArrayListへデコードして返します.  */
    fun getArrayList(context: Context, prefName: String, key: String): ArrayList<*>? {
        val pref = context.applicationContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        val list: ArrayList<*>?
        val stringList = pref.getString(key, "")
        if (TextUtils.isEmpty(stringList)) return null

        val jsonArray = JSONArray(stringList)
        // The element type is decided by the first element alone. Only String and Int are decoded;
        // any other first type, or no element at all, yields an empty list.
        if (jsonArray.opt(0)?.javaClass == String::class.java) {
            list = PFXJSONUtil.toList(JSONArray(stringList))
        } else if (jsonArray.opt(0)?.javaClass == Int::class.javaObjectType) {
            // Each element is cast to Int, so an array holding something else after an Int first
            // element throws ClassCastException.
            list = ArrayList<Int>()
            val length = jsonArray.length()
            for (i in 0 until length) {
                list.add(jsonArray.get(i) as Int)
            }
        } else {
            list = ArrayList<Any>()
        }
        return list
    }

    fun setInteger(context: Context, integer: Int?, prefName: String, key: String) {
        val editor = context.applicationContext.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
        if (integer == null) {
            // The null check runs before putInt, so nothing is written when integer is null.
            throw NullPointerException()
        }
        editor.putInt(key, integer)
        editor.apply()
    }
    fun getInteger(context: Context, prefName: String, key: String): Int {
        val pref:SharedPreferences = context.applicationContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        // A missing key returns 0, so a stored 0 and an absent value look the same.
        return pref.getInt(key, 0)
    }
    const val PREF_NAME_NATIVE_AD = "jp.co.cyberagent.android.sdk.sharaku.profitxsdk.nativead"
    /**
     * Keys are built from the file name, for example PREF_NAME_NATIVE_AD followed by
     * ".adpositions.key".
     */
    const val PREF_KEY_NATIVE_AD_POSITIONS = "$PREF_NAME_NATIVE_AD.adpositions.key"
    const val PREF_KEY_NATIVE_AD_INTERVAL = "$PREF_NAME_NATIVE_AD.interval.key"
}
