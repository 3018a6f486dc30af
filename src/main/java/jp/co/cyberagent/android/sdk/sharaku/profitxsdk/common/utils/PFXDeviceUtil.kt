/*
 * Sizes a disk cache from the storage volume holding a directory, clamped between a floor and a 10
 * MB ceiling.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils

import android.os.StatFs
import java.io.File

object PFXDeviceUtil {

    private const val MIN_DISK_CACHE_SIZE = 4 * 1024 * 1024 // 4MB
    private const val MAX_DISK_CACHE_SIZE = 10 * 1024 * 1024 // 10MB


    fun diskCacheSizeBytes(dir:File, minSize:Long):Long{
        val minimumSize:Long =if(minSize==0L)MIN_DISK_CACHE_SIZE.toLong() else minSize
        var size = 0L
        try {
            val statFs = StatFs(dir.absolutePath)
            // blockCount is the total number of blocks, so this is the full volume size, not the
            // free space.
            val available = statFs.blockCount.toLong() * statFs.blockSize
            size = available / 90
        } catch (e: IllegalArgumentException) {
            // NOOP
        }

        // The floor is applied last, so a minSize above 10 MB wins. For a 900 MB volume, 900/90 =
        // 10 MB; for 180 MB, 2 MB is raised to the 4 MB default.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE.toLong()), minimumSize)
    }

    enum class PFXDeviceInfo constructor(val value: Int) {
        IDFA(0), OPTOUT(1);
        fun value(): Int {
            return value
        }
    }
}
