/*
 * One draft row, with properties in the same order as the QADraft table columns.
 */
package com.torvero.wzx.utils

data class QADraft(
        val id: Int,
        val keyword: String,
        val title: String,
        val qDes: String,
        val qImages: String,
        val aDes: String,
        val aImages: String)
