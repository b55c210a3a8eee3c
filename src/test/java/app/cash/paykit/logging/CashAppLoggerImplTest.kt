/*
 * Checks the logger under Robolectric. Entries are kept in order with their android.util.Log
 * level, and each is passed to the one registered listener until it is removed. logsAsString
 * renders each entry as level name, a colon and the message, followed by a blank line.
 */
package app.cash.paykit.logging

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CashAppLoggerImplTest {
  /**
   * Records every entry handed to it, so a test can compare them with retrieveLogs.
   */
  private class Recorder : CashAppLoggerListener {
    val seen = mutableListOf<CashAppLogEntry>()
    override fun onNewLog(log: CashAppLogEntry) {
      seen += log
    }
  }

  @Test
  fun keepsHistoryAndTellsTheListener() {
    val logger = CashAppLoggerImpl()
    val listener = Recorder()
    logger.setListener(listener)
    logger.logVerbose("t", "one")
    logger.logWarning("t", "two")
    assertEquals(listOf(Log.VERBOSE, Log.WARN), logger.retrieveLogs().map { it.level })
    assertEquals(logger.retrieveLogs(), listener.seen)
    assertEquals("VERBOSE: one\n\nWARN: two\n\n", logger.logsAsString())
    logger.removeListener()
    logger.logVerbose("t", "three")
    // After removeListener the third entry is still logged but not passed on, so the recorder
    // keeps two.
    assertEquals(2, listener.seen.size)
  }

  @Test
  fun errorWithThrowableGetsAnIndentedCauseLine() {
    val logger = CashAppLoggerImpl()
    logger.logError("t", "failed", RuntimeException("outer", IllegalStateException("inner")))
    // The indented line shows the cause's class and message, then the outer message after a colon.
    // A logger with no entries renders the empty string.
    assertEquals("ERROR: failed\n  Exception: java.lang.IllegalStateException: inner: outer\n\n", logger.logsAsString())
    assertEquals("", CashAppLoggerImpl().logsAsString())
  }

  @Test
  fun aSecondListenerReplacesTheFirst() {
    val logger = CashAppLoggerImpl()
    val first = Recorder()
    val second = Recorder()
    logger.setListener(first)
    // setListener keeps a single listener: the second call replaces the first, which then hears
    // nothing.
    logger.setListener(second)
    logger.logWarning("t", "w")
    assertEquals(0, first.seen.size)
    assertEquals(1, second.seen.size)
  }
}
