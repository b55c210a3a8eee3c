package com.garsatia.core.di.modules

import android.app.Application
import com.garsatia.core.repository.db.AppDatabase

/**
 * DatabaseContextModule under the name the SDK graph uses.
 */
class RoomDatabaseModule : DatabaseContextModule() {
    /**
     * No caching here. Every call delegates to provideAppDatabase.
     */
    fun buildAppDatabase(app: Application): AppDatabase = provideAppDatabase(app)
}
