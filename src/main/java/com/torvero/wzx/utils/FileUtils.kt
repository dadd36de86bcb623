/*
 * Sums the lengths of the regular files at a path, walking directories recursively, then converts
 * the bytes to KB, MB or GB by powers of 1024 and rounds to two decimals.
 */
package com.torvero.wzx.utils

import java.io.File

/**
 * 文件大小
 */
object FileUtils {

    /**
     * 文件（或目录下所有文件）的大小，[unit]：1 B，2 KB，3 MB，4 GB；保留两位小数
     */
    fun getFileOrFilesSize(path: String, unit: Int): Double {
        val bytes = File(path).walkTopDown().filter { it.isFile }.sumOf { it.length() }.toDouble()
        val size = when (unit) {
            2 -> bytes / 1024
            3 -> bytes / 1024 / 1024
            4 -> bytes / 1024 / 1024 / 1024
            else -> bytes
        }
        return Math.round(size * 100) / 100.0
    }
}
