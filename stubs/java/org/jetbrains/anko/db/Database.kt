// Stand-in for Anko SQLite (org.jetbrains.anko.db), which is not served: a helper that shares one
// open database between nested uses, and the table/insert/select/update/delete helpers the app
// calls, run on Android's SQLite.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 数据库帮助类：use 期间数据库保持打开，嵌套使用共享同一连接，最后一个 use 结束时关闭
 */
abstract class ManagedSQLiteOpenHelper(ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory? = null,
                                       version: Int = 1) : SQLiteOpenHelper(ctx, name, factory, version) {

    private val counter = AtomicInteger()
    private var db: SQLiteDatabase? = null

    fun <T> use(f: SQLiteDatabase.() -> T): T {
        try {
            return openDatabase().f()
        } finally {
            closeDatabase()
        }
    }

    @Synchronized
    private fun openDatabase(): SQLiteDatabase {
        if (counter.incrementAndGet() == 1) db = writableDatabase
        return db!!
    }

    @Synchronized
    private fun closeDatabase() {
        if (counter.decrementAndGet() == 0) db?.close()
    }
}

/** 列类型修饰，如 PRIMARY KEY */
class SqlTypeModifier internal constructor(internal val modifier: String)

/** 列类型，可用 + 追加修饰 */
class SqlType internal constructor(private val name: String, private val modifiers: String? = null) {

    operator fun plus(m: SqlTypeModifier): SqlType =
            SqlType(name, if (modifiers == null) m.modifier else "$modifiers ${m.modifier}")

    internal fun render() = if (modifiers == null) name else "$name $modifiers"
}

/**
 * Only these two column types and one modifier exist here, while Anko also defines REAL, BLOB and
 * modifiers such as NOT_NULL, UNIQUE and AUTOINCREMENT.
 */
val INTEGER: SqlType = SqlType("INTEGER")
val TEXT: SqlType = SqlType("TEXT")
val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifier("PRIMARY KEY")

/** 建表 */
fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val ifNotExistsText = if (ifNotExists) "IF NOT EXISTS " else ""
    execSQL(columns.joinToString(", ", prefix = "CREATE TABLE $ifNotExistsText`${tableName.escape()}`(", postfix = ");") {
        "`${it.first.escape()}` ${it.second.render()}"
    })
}

/** 删表 */
fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean = false) {
    val ifExistsText = if (ifExists) "IF EXISTS " else ""
    execSQL("DROP TABLE $ifExistsText`${tableName.escape()}`;")
}

/** 插入一行，返回 rowid（失败为 -1） */
fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
        insert(tableName, null, values.toContentValues())

/** 查询整张表 */
fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

/** 更新，whereArgs 限定行后 exec */
fun SQLiteDatabase.update(tableName: String, vararg values: Pair<String, Any?>): UpdateQueryBuilder =
        UpdateQueryBuilder(this, tableName, values)

/** 按条件删除（条件中的 {name} 由 args 代入），无条件时删除全部；返回删除的行数 */
fun SQLiteDatabase.delete(tableName: String, whereClause: String = "", vararg args: Pair<String, Any>): Int =
        delete(tableName, if (whereClause.isEmpty()) null else applyArguments(whereClause, args.toMap()), null)

class SelectQueryBuilder internal constructor(private val db: SQLiteDatabase, private val tableName: String) {
    // This always reads the whole table with every column. Anko's SelectQueryBuilder also takes
    // where, order by, group by and limit clauses before it runs.
    internal fun query(): Cursor = db.query(tableName, null, null, null, null, null, null)
}

/** 查询结果逐行交给 parser */
fun <T : Any> SelectQueryBuilder.parseList(parser: RowParser<T>): List<T> = query().use { cursor ->
    val list = ArrayList<T>(cursor.count)
    while (cursor.moveToNext()) {
        list.add(parser.parseRow(Array(cursor.columnCount) { cursor.columnValue(it) }))
    }
    list
}

class UpdateQueryBuilder internal constructor(private val db: SQLiteDatabase, private val tableName: String,
                                              private val values: Array<out Pair<String, Any?>>) {
    private var selection: String? = null

    /** 条件，其中 {name} 由 args 代入 */
    fun whereArgs(select: String, vararg args: Pair<String, Any>): UpdateQueryBuilder {
        selection = applyArguments(select, args.toMap())
        return this
    }

    /** 执行，返回更新的行数 */
    fun exec(): Int = db.update(tableName, values.toContentValues(), selection, null)
}

/** 一行的列值转成对象 */
interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

/** 以 T 的构造函数（参数个数与列数相同，按列顺序）解析行 */
inline fun <reified T : Any> classParser(): RowParser<T> = ClassParser(T::class.java)

@PublishedApi
internal class ClassParser<T>(private val clazz: Class<T>) : RowParser<T> {

    override fun parseRow(columns: Array<Any?>): T {
        // The first public constructor whose parameter count matches the row is taken, and its
        // parameter types are not checked in advance the way Anko's class parser checks them.
        val constructor = clazz.constructors.firstOrNull { it.parameterTypes.size == columns.size }
                ?: throw IllegalStateException("${clazz.name} has no public constructor with ${columns.size} parameters")
        val args = Array(columns.size) { castValue(columns[it], constructor.parameterTypes[it]) }
        @Suppress("UNCHECKED_CAST")
        return constructor.newInstance(*args) as T
    }

    private fun castValue(value: Any?, type: Class<*>): Any? = when {
        value is Long && (type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType) -> value.toInt()
        value is Long && (type == Short::class.javaPrimitiveType || type == Short::class.javaObjectType) -> value.toShort()
        value is Long && (type == Byte::class.javaPrimitiveType || type == Byte::class.javaObjectType) -> value.toByte()
        value is Long && (type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType) -> value != 0L
        value is Double && (type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType) -> value.toFloat()
        value != null && type == String::class.java -> value.toString()
        else -> value
    }
}

private fun Cursor.columnValue(index: Int): Any? = when (getType(index)) {
    Cursor.FIELD_TYPE_INTEGER -> getLong(index)
    Cursor.FIELD_TYPE_FLOAT -> getDouble(index)
    Cursor.FIELD_TYPE_STRING -> getString(index)
    Cursor.FIELD_TYPE_BLOB -> getBlob(index)
    else -> null
}

private fun String.escape() = replace("`", "``")

private fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val values = ContentValues()
    for ((key, value) in this) {
        when (value) {
            null -> values.putNull(key)
            is Boolean -> values.put(key, value)
            is Byte -> values.put(key, value)
            is ByteArray -> values.put(key, value)
            is Double -> values.put(key, value)
            is Float -> values.put(key, value)
            is Int -> values.put(key, value)
            is Long -> values.put(key, value)
            is Short -> values.put(key, value)
            is String -> values.put(key, value)
            else -> throw IllegalArgumentException("column $key: ${value.javaClass.name} cannot go into SQLite")
        }
    }
    return values
}

/** 把条件中的 {name} 换成 args 里对应的值（字符串加引号转义） */
private fun applyArguments(whereClause: String, args: Map<String, Any>): String {
    val matcher = Pattern.compile("\\{([^{}]+)\\}").matcher(whereClause)
    val buffer = StringBuffer(whereClause.length)
    while (matcher.find()) {
        val key = matcher.group(1)
        val value = args[key] ?: throw IllegalStateException("no value for {$key}")
        val text = when (value) {
            is Int, is Long, is Short, is Byte, is Float, is Double -> value.toString()
            is Boolean -> if (value) "1" else "0"
            else -> "'" + value.toString().replace("'", "''") + "'"
        }
        matcher.appendReplacement(buffer, Matcher.quoteReplacement(text))
    }
    matcher.appendTail(buffer)
    return buffer.toString()
}
