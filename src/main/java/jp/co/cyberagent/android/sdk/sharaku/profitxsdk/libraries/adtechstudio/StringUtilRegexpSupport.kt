/*
 * Regex helpers for search-style whole-match tests, group extraction, replacement, splitting and
 * validity checks. The regMatch overloads go through getMatcher, which builds its Pattern with
 * getPattern so an unanchored expression can match anywhere in the subject. regMatchAll instead
 * compiles the raw expression and collects every find(). Because getPattern returns null for an
 * invalid expression, regMatch reports false or null. regMatchAll, replaceFirst, regReplace and
 * regSplit let the syntax exception propagate.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import java.util.regex.Matcher
import java.util.regex.Pattern

open class StringUtilRegexpSupport : StringUtilEmptySupport()
{
	companion object {

		/**
		 * Adds one list per find() to whatever matched already holds, so a prefilled list yields
		 * true even when nothing new matches.
		 */
		fun regMatchAll(regexp: String, subject: String, matched: ArrayList<ArrayList<String>>?): Boolean {
			matched ?: return false
			val pattern = Pattern.compile(regexp)
			val matcher = pattern.matcher(subject)
			while (matcher.find()) {
				val groups = ArrayList<String>()
				// The +1 is needed because groupCount() excludes group 0, the whole match; for
				// example, "(a)(b)" gives a count of 3.
				val count = matcher.groupCount() + 1
				for (index in 0 until count) {
					groups.add(matcher.group(index))
				}
				matched.add(groups)
			}
			return matched.size != 0
		}

		fun regMatch(regexp: String, subject: String): Boolean {
			getMatcher(regexp, subject)?.let { return it.matches() }
			return false
		}

		fun regMatch(regexp: String, subject: String, groups: ArrayList<String>?): Boolean {
			groups ?: return false
			val matcher = getMatcher(regexp, subject)
			matcher ?: return false
			// groups is cleared only on success, so a failed match leaves its old contents.
			if (matcher.matches()) {
				groups.clear()
				val count = matcher.groupCount() + 1
				for (index in 0 until count) {
					groups.add(matcher.group(index))
				}
				return true
			} else {
				return false
			}
		}

		fun regMatch(regexp: String, subject: String, group: Int): String? {
			getMatcher(regexp, subject)?.let { matcher: Matcher ->
				return if (matcher.matches() && group <= matcher.groupCount() && group >= 0) {
					matcher.group(group)
				} else {
					null
				}
			}
			return null
		}

		fun replaceFirst(regexp: String?, replacement: String?, subject: String?): String? {
			regexp ?: return null
			replacement ?: return null
			subject ?: return null
			return regexp.toRegex().replaceFirst(subject, replacement)
		}

		fun replace(regexp: String?, replacement: String?, subject: String?): String? {
			regexp ?: return null
			replacement ?: return null
			subject ?: return null
			// String.replace with String arguments substitutes every literal occurrence; the text
			// is not compiled as a pattern.
			return subject.replace(regexp, replacement)
		}

		fun regReplace(regexp: String, replacement: String, subject: String): String {
			return regexp.toRegex().replace(subject, replacement)
		}

		fun regSplit(subject: String): Array<String>? {
			// CRLF is listed first so a Windows line end makes one break rather than two;
			// Pattern.split drops trailing empty strings.
			return regSplit("(\r\n|\r|\n)", subject)
		}

		fun regSplit(regexp: String?, subject: String?): Array<String>? {
			regexp ?: return null
			subject ?: return null
			val pattern = Pattern.compile(regexp)
			return pattern.split(subject)
		}

		fun isValidRegexp(regexp: String?): Boolean {
			regexp ?: return false
			try {
				// compile never returns null, so a valid expression returns true here and an
				// invalid one lands in the catch.
				if (Pattern.compile(regexp) !== null) {
					return true
				}
			} catch (e: Exception) {
				return false
			}
			return false
		}

		// Wraps the expression with ".*" on each side that is not anchored, so matches() behaves like a search
		protected fun getPattern(regexp: String?): Pattern? {
			regexp ?: return null
			var regexp = regexp
			// "abc" becomes "(?:.*(?:abc)).*", so a top-level "|" stays inside the wildcards. By
			// default '.' does not match line terminators.
			if (!regexp.startsWith("^")) {
				regexp = String.format(".*(?:%s)", regexp)
			}
			if (!regexp.endsWith("$")) {
				regexp = String.format("(?:%s).*", regexp)
			}
			var pattern: Pattern? = null
			try {
				pattern = Pattern.compile(regexp)
			} catch (e: Exception) {
				e.printStackTrace()
				return null
			}
			return pattern
		}

		/**
		 * Null when subject is null or the expression does not compile.
		 */
		protected fun getMatcher(regexp: String, subject: String?): Matcher? {
			subject ?: return null
			getPattern(regexp)?.let {
				return it.matcher(subject)
			}
			return null
		}
	}
}
