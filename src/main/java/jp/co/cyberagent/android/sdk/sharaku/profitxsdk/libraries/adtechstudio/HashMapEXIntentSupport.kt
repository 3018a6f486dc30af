/*
 * Copies map entries into Intent extras and back. The intent property fills a fresh Intent through
 * getIntent, which puts each key's value as an extra. set(Intent) reads the extras and stores only
 * String, Int, Float, Double, Boolean and Date values, silently skipping any other type.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import android.content.Intent
import android.os.Bundle

import java.util.Date

open class HashMapEXIntentSupport : HashMapEXCookieSupport()
{
    // ------------------

    val intent: Intent get() = getIntent(Intent())

    // ------------------

    open fun getIntent(intent: Intent): Intent
    {
        for (key in keys)
        {
            // The putExtra overload is picked from the static type that get(key) returns, not from
            // the runtime type of the value.
            intent.putExtra(key, get(key))
        }

        return intent
    }

    /**
     * Returns false when the intent, its extras or the key set is null; otherwise returns true,
     * even if no extra had a supported type.
     */
    fun set(intent: Intent?): Boolean
    {
        if (intent == null)
        {
            return false
        }

        val extras = intent.extras

        if (extras == null)
        {
            return false
        }

        val keys = extras.keySet()

        if (keys == null)
        {
            return false
        }

        for (key in keys)
        {
            val obj = intent.extras!!.get(key)

            // Each value is matched by its runtime type and then read again with the typed Bundle
            // getter; a Date is passed through DateUtil.getDate before it is stored.
            when (obj)
            {
                is String ->
                {
                    set(key, intent.extras!!.getString(key))
                }

                is Int ->
                {
                    set(key, intent.extras!!.getInt(key))
                }

                is Float ->
                {
                    set(key, intent.extras!!.getFloat(key))
                }

                is Double ->
                {
                    set(key, intent.extras!!.getDouble(key))
                }

                is Boolean ->
                {
                    set(key, intent.extras!!.getBoolean(key))
                }

                is Date ->
                {
                    set(key, DateUtil.getDate(obj))
                }
            }
        }

        return true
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
