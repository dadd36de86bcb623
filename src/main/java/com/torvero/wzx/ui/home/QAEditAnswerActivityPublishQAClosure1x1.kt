/*
 * Background block for Anko's async context that calls SQLHelper.deleteAllQADraft and ignores the
 * context it receives.
 */
package com.torvero.wzx.ui.home

import com.torvero.wzx.utils.SQLHelper

import org.jetbrains.anko.AnkoAsyncContext

internal object QAEditAnswerActivityPublishQAClosure1x1 : (AnkoAsyncContext<QAEditAnswerActivity>) -> Unit {
    override fun invoke(p1: AnkoAsyncContext<QAEditAnswerActivity>) {
        SQLHelper.deleteAllQADraft()
    }
}
