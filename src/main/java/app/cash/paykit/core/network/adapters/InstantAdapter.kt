/*
 * Converts JSON strings to kotlinx Instant values and back for Moshi, passing a JSON null through
 * as a null Instant in both directions.
 */
package app.cash.paykit.core.network.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlinx.datetime.Instant
import kotlinx.datetime.toInstant

/**
 * Moshi adapter that reads and writes [kotlinx.datetime.Instant] as an RFC 3339 string.
 */
internal class InstantAdapter : JsonAdapter<Instant>() {
  override fun fromJson(reader: JsonReader): Instant? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // A non-string token makes nextString throw, and a string that is not a valid instant makes
    // toInstant throw.
    val timeRFC3339 = reader.nextString()
    return timeRFC3339.toInstant()
  }

  override fun toJson(
    writer: JsonWriter,
    value: Instant?
  ) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.value(value.toString())
    }
  }
}
