/*
 * Formats a byte count with 1024-based units. The thresholds are strict, so exactly 1024 stays in
 * the bytes branch, while 1536 takes the KB branch as 1536 / 1024f = 1.5.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

open class StringUtilSizeSupport : StringUtilEqualsSupport()
{
	companion object {

		fun toSize(size: Long): String? {
			if (size > 1073741824) { // 1024 * 1024 * 1024 = 1073741824
				return StringUtil.format("%.2f GB", size / 1073741824f)
			} else if (size > 1048576) { // 1024 * 1024 = 1048576
				return StringUtil.format("%.2f MB", size / 1048576f)
			} else if (size > 1024) {
				return StringUtil.format("%.2f KB", size / 1024f)
			} else {
				return StringUtil.format("%d bytes", size)
			}
		}
	}
}
