/*
 * Names the QADraft table and its columns for table creation and the draft queries.
 */
package com.torvero.wzx.utils

object QADraftTable {
    const val _NAME = "QADraft"

    const val ID = "id"
    const val KEY = "keyword"
    const val TITLE = "title"
    const val Q_DES = "qDes"
    const val Q_IMAGES = "qImages"
    const val A_DES = "aDes"
    const val A_IMAGES = "aImages"
}
