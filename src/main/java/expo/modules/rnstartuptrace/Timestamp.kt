/*
 * Supplies wall-clock and since-boot millisecond readings.
 */
package expo.modules.rnstartuptrace

import android.os.SystemClock

internal object Timestamp {
  fun nowMillis(): Long = System.currentTimeMillis()

  /**
   * Excludes deep sleep and ignores wall-clock changes.
   */
  fun systemUptimeMillis(): Long = SystemClock.uptimeMillis()
}
