/*
 * A hand-written SQLiteOpenHelper at schema version 1 with one table of tenant token sessions,
 * keyed by central user id plus tenant id. The companion object holds one instance per application
 * context; initialize must run before get, which throws otherwise. The DAO maps rows to and from
 * TenantTokenSessionEntity through the two private converters at the end of the file. upsert
 * replaces any row with the same key, and the two deletes remove either one tenant's session or
 * every session of a central user.
 */
package com.brivelix.yuehome.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.brivelix.auth.impl.dao.TenantTokenSessionDao
import com.brivelix.auth.impl.model.entity.TenantTokenSessionEntity

/** The app's SQLite database. */
class AppDataBase private constructor(private val appContext: Context) : SQLiteOpenHelper(appContext, NAME, null, VERSION) {

    /**
     * Runs only when the database file is first created; the composite primary key allows one
     * session per central user and tenant pair.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE tenant_token_session (" +
                "center_user_id INTEGER NOT NULL, tenant_id TEXT NOT NULL, user_id INTEGER, " +
                "access_token TEXT NOT NULL, refresh_token TEXT, expires_time INTEGER, " +
                "brivelix_open_id TEXT, brivelix_union_id TEXT, open_id TEXT, union_id TEXT, mobile TEXT, " +
                "app_auth_code TEXT, is_return INTEGER, updated_at INTEGER NOT NULL, " +
                "PRIMARY KEY (center_user_id, tenant_id))",
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    val tenantTokenSessionDao: TenantTokenSessionDao = object : TenantTokenSessionDao {
        // Returns the first matching row, or null if there is none; the key means there can be at
        // most one match.
        override fun session(centerUserId: Long, tenantId: String): TenantTokenSessionEntity? =
            readableDatabase.query(
                TABLE, null, "center_user_id = ? AND tenant_id = ?", arrayOf(centerUserId.toString(), tenantId),
                null, null, null,
            ).use { cursor -> if (cursor.moveToFirst()) cursor.toEntity() else null }

        // CONFLICT_REPLACE removes any row with the same key and inserts the new one, so every
        // column is overwritten, nulls included.
        override fun upsert(entity: TenantTokenSessionEntity) {
            writableDatabase.insertWithOnConflict(TABLE, null, entity.toValues(), SQLiteDatabase.CONFLICT_REPLACE)
        }

        override fun deleteSession(centerUserId: Long, tenantId: String) {
            writableDatabase.delete(TABLE, "center_user_id = ? AND tenant_id = ?", arrayOf(centerUserId.toString(), tenantId))
        }

        // Matches on the central user alone, so the sessions of all that user's tenants go at
        // once.
        override fun deleteByCenterUser(centerUserId: Long) {
            writableDatabase.delete(TABLE, "center_user_id = ?", arrayOf(centerUserId.toString()))
        }
    }

    companion object {
        private const val NAME = "app_database.db"
        private const val VERSION = 1
        private const val TABLE = "tenant_token_session"

        /**
         * Volatile so that get on another thread sees an instance assigned inside the synchronized
         * block.
         */
        @Volatile
        private var instance: AppDataBase? = null

        /** Opens the database of [context]'s application; a second call for the same application keeps it. */
        fun initialize(context: Context) {
            val appContext = context.applicationContext
            synchronized(this) {
                // Compared by identity: the same application context keeps the existing helper,
                // while a different one gets a new helper.
                if (instance?.appContext !== appContext) instance = AppDataBase(appContext)
            }
        }

        /**
         * Throws until initialize has run at least once.
         */
        fun get(): AppDataBase = instance ?: throw IllegalStateException("AppDataBase is not initialized.")
    }
}

private fun TenantTokenSessionEntity.toValues() = ContentValues().apply {
    put("center_user_id", centerUserId)
    put("tenant_id", tenantId)
    put("user_id", userId)
    put("access_token", accessToken)
    put("refresh_token", refreshToken)
    put("expires_time", expiresTime)
    put("brivelix_open_id", brivelixOpenId)
    put("brivelix_union_id", brivelixUnionId)
    put("open_id", openId)
    put("union_id", unionId)
    put("mobile", mobile)
    put("app_auth_code", appAuthCode)
    // The boolean is stored as 1 or 0 and null stays null; toEntity reads any nonzero value as
    // true.
    put("is_return", isReturn?.let { if (it) 1 else 0 })
    put("updated_at", updatedAt)
}

private fun Cursor.toEntity(): TenantTokenSessionEntity {
    // These local helpers turn SQL NULL into Kotlin null; getColumnIndexOrThrow throws if a column
    // is missing.
    fun text(column: String) = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }
    fun long(column: String) = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getLong(it) }
    // The !! fields are the NOT NULL columns; a null updated_at is read as 0.
    return TenantTokenSessionEntity(
        centerUserId = long("center_user_id")!!,
        tenantId = text("tenant_id")!!,
        userId = long("user_id"),
        accessToken = text("access_token")!!,
        refreshToken = text("refresh_token"),
        expiresTime = long("expires_time"),
        brivelixOpenId = text("brivelix_open_id"),
        brivelixUnionId = text("brivelix_union_id"),
        openId = text("open_id"),
        unionId = text("union_id"),
        mobile = text("mobile"),
        appAuthCode = text("app_auth_code"),
        isReturn = long("is_return")?.let { it != 0L },
        updatedAt = long("updated_at") ?: 0L,
    )
}
