/*
 * Records each verbose, warning or error message in three places: an in-memory history, an
 * optional listener and FullStory's logging. The history is what retrieveLogs and logsAsString
 * read, and logsAsString renders it as level-prefixed text. Only one listener is held at a time:
 * setListener replaces it and removeListener clears it.
 */
package app.cash.paykit.logging

import android.util.Log
import com.fullstory.FS

internal class CashAppLoggerImpl : CashAppLogger {
  private var listener: CashAppLoggerListener? = null
  private val history: CashAppLoggerHistory = CashAppLoggerHistory()

  override fun logVerbose(
    tag: String,
    msg: String
  ) {
    // A separate entry object is built for the history and for the listener, so each receives its
    // own instance.
    history.log(CashAppLogEntry(Log.VERBOSE, tag, msg))
    listener?.onNewLog(CashAppLogEntry(Log.VERBOSE, tag, msg))
    FS.log_v(tag, msg)
  }

  override fun logWarning(
    tag: String,
    msg: String
  ) {
    history.log(CashAppLogEntry(Log.WARN, tag, msg))
    listener?.onNewLog(CashAppLogEntry(Log.WARN, tag, msg))
    FS.log_w(tag, msg)
  }

  override fun logError(
    tag: String,
    msg: String,
    throwable: Throwable?
  ) {
    history.log(CashAppLogEntry(Log.ERROR, tag, msg, throwable))
    listener?.onNewLog(CashAppLogEntry(Log.ERROR, tag, msg, throwable))
    FS.log_e(tag, msg, throwable)
  }

  override fun retrieveLogs(): List<CashAppLogEntry> = history.retrieveLogs()

  override fun logsAsString(): String {
    val outputBuilder: StringBuilder = StringBuilder()
    val logs: List<CashAppLogEntry> = history.retrieveLogs()

    for (logEntry in logs) {
      // A blank line separates entries, and an entry with a throwable gets an extra indented line
      // holding the throwable's cause and message, which print as null when absent.
      outputBuilder.append(logLevelToString(logEntry.level)).append(": ").append(logEntry.msg)
      if (logEntry.throwable != null) {
        outputBuilder.append("\n")
          .append("  Exception: ")
          .append(logEntry.throwable.cause)
          .append(": ")
          .append(logEntry.throwable.message)
      }
      outputBuilder.append("\n\n")
    }

    return outputBuilder.toString()
  }

  private fun logLevelToString(level: Int): String = when (level) {
    Log.VERBOSE -> "VERBOSE"
    Log.DEBUG -> "DEBUG"
    Log.INFO -> "INFO"
    Log.WARN -> "WARN"
    Log.ERROR -> "ERROR"
    Log.ASSERT -> "ASSERT"
    else -> "UNKNOWN"
  }

  override fun setListener(listener: CashAppLoggerListener) {
    this.listener = listener
  }

  override fun removeListener() {
    listener = null
  }
}
