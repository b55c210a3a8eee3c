/*
 * Declares the version-5 Room database for the device_ids table, with four migrations that each
 * raise the schema by one version. To upgrade a version-1 file to version 5, Room needs all four
 * migrations registered with the database builder, because each one runs only its own step.
 */
package com.garsatia.core.repository.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.garsatia.core.repository.db.dao.DeviceIdDao
import com.garsatia.core.repository.db.entities.DeviceIds

/**
 * A Room database for device ids, with its schema migrations.
 */
@Database(entities = [DeviceIds::class], version = 5, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun deviceIdDao(): DeviceIdDao

    companion object {
        val migration1To2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Only the table name changes, so the version-1 columns and rows carry over
                // unchanged.
                db.execSQL("ALTER TABLE device RENAME TO device_ids")
            }
        }

        val migration2To3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite accepts ADD without the COLUMN keyword. The new column is named seven,
                // and DeviceIds maps it to mediaDrmId through ColumnInfo.
                db.execSQL("ALTER TABLE device_ids ADD seven TEXT")
            }
        }

        val migration3To4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE device_ids ADD deviceIdProvider TEXT")
            }
        }

        val migration4To5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The column is INTEGER to match the Long? createdAt field in DeviceIds.
                db.execSQL("ALTER TABLE device_ids ADD createdAt INTEGER")
            }
        }
    }
}
