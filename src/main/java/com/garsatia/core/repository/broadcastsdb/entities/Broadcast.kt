/*
 * Maps one row of the broadcasts table to an object. Its equality, hash and text form cover all
 * four columns, so two rows are equal only when every field matches, the id included.
 */
package com.garsatia.core.repository.broadcastsdb.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A class that represents table entity.
 */
@Entity(tableName = "broadcasts")
class Broadcast constructor(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    var from: String?,
    var deviceId: String?,
    var createdAt: Long?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Broadcast) return false

        if (id != other.id) return false
        if (from != other.from) return false
        if (deviceId != other.deviceId) return false
        if (createdAt != other.createdAt) return false

        return true
    }

    override fun hashCode(): Int {
        // Calling hashCode on a null id, or on any other null field here, gives 0 through Kotlin's
        // Any?.hashCode(). So a row with null fields still hashes without throwing.
        var result = id.hashCode()
        result = 31 * result + from.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + createdAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "Broadcasts(id=$id, from=$from, " +
                "deviceId=$deviceId, createdAt=$createdAt)"
    }
}
