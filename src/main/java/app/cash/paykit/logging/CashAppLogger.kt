package app.cash.paykit.logging

/**
 * Logger of the Pay Kit SDK: keeps a history of its entries and hands each new one to a listener.
 */
interface CashAppLogger {
  fun logVerbose(tag: String, msg: String)

  fun logWarning(tag: String, msg: String)

  fun logError(tag: String, msg: String, throwable: Throwable? = null)

  fun retrieveLogs(): List<CashAppLogEntry>

  fun logsAsString(): String

  fun setListener(listener: CashAppLoggerListener)

  fun removeListener()
}

interface CashAppLoggerListener {
  fun onNewLog(log: CashAppLogEntry)
}

data class CashAppLogEntry(
  val level: Int,
  val tag: String,
  val msg: String,
  val throwable: Throwable? = null
)

/** The entries logged so far, oldest first. */
internal class CashAppLoggerHistory {
  /**
   * Guarded by this object's monitor; both methods below are synchronized on it, so concurrent
   * logging cannot corrupt the list.
   */
  private val entries = mutableListOf<CashAppLogEntry>()

  @Synchronized
  fun log(entry: CashAppLogEntry) {
    entries += entry
  }

  @Synchronized
  fun retrieveLogs(): List<CashAppLogEntry> = entries.toList()
}
