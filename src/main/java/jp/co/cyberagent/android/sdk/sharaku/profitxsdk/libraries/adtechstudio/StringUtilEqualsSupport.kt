/*
 * Compares strings for equality, passing byte arrays through StringUtil.get first; a null on
 * either side makes the result false.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

open class StringUtilEqualsSupport : StringUtilToStringSupport()
{
	companion object {

		fun equals(val1: ByteArray, val2: String): Boolean {
			return equals(StringUtil.get(val1), val2)
		}

		fun equals(val1: String, val2: ByteArray): Boolean {
			return equals(val1, StringUtil.get(val2))
		}

		fun equals(val1: String?, val2: String?): Boolean {
			// Two nulls compare as unequal, unlike Kotlin's ==.
			if (val1 == null || val2 == null) return false
			return val1 == val2
		}
	}
}
