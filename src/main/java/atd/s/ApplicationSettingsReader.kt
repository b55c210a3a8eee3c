package atd.s

import android.app.Application
import atd.lookup.ApplicationValueSource

/** The device settings of [ApplicationValueSource] under this package's reader type. */
class ApplicationSettingsReader(application: Application) : SettingsReader {
    private val source = ApplicationValueSource(application)

    /**
     * Delegates unchanged, so the same table order and null rules apply.
     */
    override fun read(key: String): String? = source.getValue(key)
}
