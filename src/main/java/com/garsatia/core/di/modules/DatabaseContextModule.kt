/*
 * Builds the Room device database with main-thread queries allowed and migrations chained from
 * version 1 to 5. A later schema version needs its migration added to this list.
 */
package com.garsatia.core.di.modules

import android.content.Context

import androidx.room.Room

import com.garsatia.core.repository.db.AppDatabase

open class DatabaseContextModule {
    fun provideAppDatabase(app: Context): AppDatabase {
        return Room.databaseBuilder(
            app,
            AppDatabase::class.java,
            "com.garsatia.sdk.device"
        ).allowMainThreadQueries().addMigrations(
            AppDatabase.migration1To2,
            AppDatabase.migration2To3,
            AppDatabase.migration3To4,
            AppDatabase.migration4To5
        ).build()
    }
}
