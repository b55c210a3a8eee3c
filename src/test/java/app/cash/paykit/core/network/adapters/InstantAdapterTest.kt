/*
 * Checks the Instant adapter through a Moshi instance that has it registered for Instant. Offset
 * text is read and written back in UTC, JSON null maps to null both ways, and text that is not a
 * timestamp throws.
 */
package app.cash.paykit.core.network.adapters

import com.squareup.moshi.Moshi
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class InstantAdapterTest {
  private val adapter = Moshi.Builder().add(Instant::class.java, InstantAdapter()).build().adapter(Instant::class.java)

  @Test
  fun readsAndWritesRfc3339() {
    // The +02:00 offset is subtracted, so 07:08:09.5 becomes 05:08:09.5 UTC. The half second is
    // kept as 500 ms and written with three fraction digits.
    val instant = adapter.fromJson("\"2024-05-06T07:08:09.5+02:00\"")!!
    assertEquals(Instant.fromEpochMilliseconds(1714972089500), instant)
    assertEquals("\"2024-05-06T05:08:09.500Z\"", adapter.toJson(instant))
  }

  @Test
  fun jsonNullIsNullAndInvalidTextFails() {
    assertNull(adapter.fromJson("null"))
    assertEquals("null", adapter.toJson(null))
    assertThrows(IllegalArgumentException::class.java) { adapter.fromJson("\"yesterday\"") }
  }
}
