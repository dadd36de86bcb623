/*
 * Opens the app's SQLite database through Anko's managed helper, shared through one lazily built
 * instance, and defines the single draft table.
 */
package com.torvero.wzx.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.torvero.wzx.App
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

class SQL(ctx: Context = App.sApp) : ManagedSQLiteOpenHelper(ctx, SQL.DB_NAME, null,
        SQL.DB_VERSION) {
    companion object {
        const val DB_NAME = "wzx.db"

        const val DB_VERSION = 1

        /**
         * Built on first access with the application context, so every use of instance shares one
         * helper.
         */
        val instance: SQL by lazy {
            SQL()
        }
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // The true flag skips creation if the table exists; id is an integer primary key, so
        // inserts that omit it get a new row id.
        db?.createTable(QADraftTable._NAME, true,
                QADraftTable.ID to INTEGER + PRIMARY_KEY,
                QADraftTable.KEY to TEXT,
                QADraftTable.TITLE to TEXT,
                QADraftTable.Q_DES to TEXT,
                QADraftTable.Q_IMAGES to TEXT,
                QADraftTable.A_DES to TEXT,
                QADraftTable.A_IMAGES to TEXT)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Any version change drops and rebuilds the table, losing all saved drafts.
        db?.dropTable(QADraftTable._NAME, true)
        onCreate(db)
    }
}
