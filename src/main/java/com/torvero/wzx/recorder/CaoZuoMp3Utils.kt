/*
 * Joins two mp3 files by plain byte concatenation held in memory; heBingMp3 trims tags using
 * lengths that id3v2Size and id3v1Size read from header bytes, without decoding any audio.
 */
package com.torvero.wzx.recorder

import java.io.File
import java.io.FileOutputStream

/**
 * 操作 mp3 文件：合并两段录音
 */
object CaoZuoMp3Utils {

    /**
     * 合并两个 mp3 文件（前一个在前，后一个接在后面），去掉两段中间的 ID3 标签，
     * 新文件放在第一个文件所在目录，名字为 [name].mp3
     * @return 合并后文件的路径；失败时返回第一个文件的路径
     */
    @JvmStatic
    fun heBingMp3(path1: String, path2: String, name: String): String {
        val file1 = File(path1)
        val file2 = File(path2)
        val dir = file1.parentFile ?: File(".")
        var out = File(dir, "$name.mp3")
        // Stops the output from overwriting an input: a name clash adds a nanoTime suffix.
        if (out.absolutePath == file1.absolutePath || out.absolutePath == file2.absolutePath) {
            out = File(dir, "${name}_${System.nanoTime()}.mp3")
        }
        return try {
            // A missing file counts as empty; if both are missing, the result is an empty file,
            // not path1.
            val first = if (file1.exists()) file1.readBytes() else ByteArray(0)
            val second = if (file2.exists()) file2.readBytes() else ByteArray(0)
            FileOutputStream(out).use {
                // 第一段保留开头的 ID3v2，去掉结尾的 ID3v1
                it.write(first, 0, first.size - id3v1Size(first))
                // 第二段去掉开头的 ID3v2 和结尾的 ID3v1
                val start = id3v2Size(second)
                val end = second.size - id3v1Size(second)
                // Skips when tags cover the whole second file, e.g. 200 bytes with a 150-byte
                // ID3v2 and ID3v1 at 72 gives end 72, below start 150.
                if (end > start) it.write(second, start, end - start)
            }
            out.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            path1
        }
    }

    /** 开头 ID3v2 标签的长度（没有时为 0） */
    private fun id3v2Size(data: ByteArray): Int {
        if (data.size < 10 || data[0] != 'I'.toByte() || data[1] != 'D'.toByte() || data[2] != '3'.toByte()) return 0
        // Syncsafe size: each byte gives 7 bits, so bytes 0,0,2,1 give 2*128+1 = 257 and the tag
        // spans 10+257 = 267 bytes.
        val size = (data[6].toInt() and 0x7f shl 21) or (data[7].toInt() and 0x7f shl 14) or
                (data[8].toInt() and 0x7f shl 7) or (data[9].toInt() and 0x7f)
        // Flag bit 0x10 marks a 10-byte footer after the tag.
        val footer = if (data[5].toInt() and 0x10 != 0) 10 else 0
        // Capped at data.size, so a bad size field never makes start exceed the array.
        return minOf(data.size, 10 + size + footer)
    }

    /** 结尾 ID3v1 标签的长度（没有时为 0） */
    private fun id3v1Size(data: ByteArray): Int {
        val i = data.size - 128
        if (i < 0) return 0
        return if (data[i] == 'T'.toByte() && data[i + 1] == 'A'.toByte() && data[i + 2] == 'G'.toByte()) 128 else 0
    }
}
