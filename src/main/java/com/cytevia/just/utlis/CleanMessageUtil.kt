/*
 * Measures and clears the app's internal cache directory and, when present, the external one.
 * Sizes are summed recursively over the files and shown in binary units; clearing deletes every
 * entry inside the directories but keeps the directories themselves.
 */
package com.cytevia.just.utlis

import android.content.Context
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 缓存：应用内部和外部的缓存目录
 */
object CleanMessageUtil {

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    /**
     * 缓存的总大小，如 “1.50MB”
     */
    @JvmStatic
    fun getTotalCacheSize(context: Context): String = formatSize(cacheDirs(context).sumOf { folderSize(it) })

    /**
     * 清除所有缓存（保留缓存目录本身）
     */
    @JvmStatic
    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    /**
     * A directory whose listing comes back null counts as zero.
     */
    private fun folderSize(file: File): Long =
            if (file.isDirectory) file.listFiles()?.sumOf { folderSize(it) } ?: 0L else file.length()

    /**
     * 大小的文字：0 为 “0KB”，其余按 B、KB、MB、GB 保留两位小数
     */
    private fun formatSize(size: Long): String {
        if (size <= 0) return "0KB"
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = size.toDouble()
        var unit = 0
        // Example: 1,572,864 bytes are divided by 1024 twice to 1.5, shown as 1.50MB; sizes under
        // 1024 show whole bytes, and GB is the largest unit.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "${size}B" else BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit]
    }
}
