/*
 * Builds the Room broadcasts database, stored under the name com.garsatia.sdk.broadcasts, with
 * main-thread queries allowed and no migrations registered.
 */
package com.garsatia.core.di.modules

import android.app.Application

import androidx.room.Room

import com.garsatia.core.repository.broadcastsdb.BroadcastsDatabase

class BroadcastsModule {

    fun provideBroadcastsDatabase(app: Application): BroadcastsDatabase {
        return Room.databaseBuilder(
                app,
                BroadcastsDatabase::class.java,
                "com.garsatia.sdk.broadcasts"
            ).allowMainThreadQueries()
            .build()
    }
}
