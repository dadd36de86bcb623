/*
 * Reads and writes question-and-answer drafts in the local database, each operation running inside
 * SQL.instance.use. Saving first looks up the stored rows, then either updates the first row by
 * its id or inserts a new one. Reads parse rows into QADraft by constructor order, and deletes
 * remove one id or the whole table.
 */
package com.torvero.wzx.utils

import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update

object SQLHelper {

    /** Keeps a single draft: updates the first stored one, or inserts if none exists. */
    fun saveQADraft(keyword: String, title: String, qDes: String, qImages: String, aDes: String,
            aImages: String) {
        SQL.instance.use {
            // The lookup and the update each open their own use block on the shared helper, nested
            // inside this one.
            val findAllQADraft = findAllQADraft()
            if (findAllQADraft.isNotEmpty()) {
                updateQADraftById(
                        QADraft(findAllQADraft[0].id, keyword, title, qDes, qImages, aDes, aImages))
            } else {
                insert(QADraftTable._NAME, QADraftTable.KEY to keyword,
                        QADraftTable.TITLE to title,
                        QADraftTable.Q_DES to qDes,
                        QADraftTable.Q_IMAGES to qImages,
                        QADraftTable.A_DES to aDes,
                        QADraftTable.A_IMAGES to aImages)
            }
        }
    }

    /**
     * The draft's id is ignored, so the save still targets the first stored row or a new one.
     */
    fun saveQADraft(qaDraft: QADraft) = SQLHelper.saveQADraft(qaDraft.keyword, qaDraft.title,
            qaDraft.qDes, qaDraft.qImages, qaDraft.aDes, qaDraft.aImages)


    fun findAllQADraft(): List<QADraft> = SQL.instance.use {
        // parseList maps each row's columns, in table order, onto the QADraft constructor; an
        // empty table gives an empty list.
        select(QADraftTable._NAME).parseList(classParser<QADraft>())
    }

    fun updateQADraftById(qaDraft: QADraft) = SQL.instance.use {
        //@formatter:off
         update(QADraftTable._NAME,
                 QADraftTable.KEY       to  qaDraft.keyword,
                 QADraftTable.TITLE     to  qaDraft.title,
                 QADraftTable.Q_DES     to  qaDraft.qDes,
                 QADraftTable.Q_IMAGES  to  qaDraft.qImages,
                 QADraftTable.A_DES     to  qaDraft.aDes,
                 QADraftTable.A_IMAGES  to  qaDraft.aImages)
                 .whereArgs("${QADraftTable.ID} = {id}", QADraftTable.ID to qaDraft.id).exec()

        //@formatter:on
    }

    fun deleteQADraft(id: Int) = SQL.instance.use {
        // Returns the number of rows deleted, which is 0 when no row has that id.
        delete(QADraftTable._NAME, "${QADraftTable.ID} = {id}", QADraftTable.ID to id)
    }

    fun deleteAllQADraft() = SQL.instance.use {
        // With no where clause, every draft row is removed.
        delete(QADraftTable._NAME)
    }
}
