/*
 * Null-or-empty checks for byte arrays, strings and string arrays, plus AND/OR forms that combine
 * the single-value checks over two to four arguments.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

open class StringUtilEmptySupport
{
	companion object {

		/**
		 * Null counts as empty, as it does in each empty overload.
		 */
		fun empty(text: ByteArray?): Boolean {
			text ?: return true
			return text.size == 0
		}

		fun empty(text: String?): Boolean {
			text ?: return true
			// Only the exact empty string is empty; whitespace such as " " is not.
			return text == ""
		}

		fun empty(texts: Array<String>?): Boolean {
			texts ?: return true
			return texts.size == 0
		}

		/**
		 * True only when every argument is empty; evaluation stops at the first non-empty one.
		 */
		fun emptyAND(text1: String, text2: String): Boolean {
			return empty(text1) && empty(text2)
		}

		fun emptyAND(text1: String, text2: String, text3: String): Boolean {
			return empty(text1) && empty(text2) && empty(text3)
		}

		fun emptyAND(text1: String, text2: String, text3: String, text4: String): Boolean {
			return empty(text1) && empty(text2) && empty(text3) && empty(text4)
		}

		/**
		 * True when at least one argument is empty; evaluation stops at the first empty one.
		 */
		fun emptyOR(text1: String, text2: String): Boolean {
			return empty(text1) || empty(text2)
		}

		fun emptyOR(text1: String, text2: String, text3: String): Boolean {
			return empty(text1) || empty(text2) || empty(text3)
		}

		fun emptyOR(text1: String, text2: String, text3: String, text4: String): Boolean {
			return empty(text1) || empty(text2) || empty(text3) || empty(text4)
		}

		fun emptyOR(text1: String, text2: Array<String>): Boolean {
			return empty(text1) || empty(text2)
		}

		fun emptyOR(text1: Array<String>, text2: String): Boolean {
			return empty(text1) || empty(text2)
		}

		fun emptyOR(text1: Array<String>, text2: Array<String>): Boolean {
			return empty(text1) || empty(text2)
		}
	}
}
