package sdk.property

import android.app.Application
import atd.lookup.ApplicationValueSource

/** The device settings of [ApplicationValueSource] under this package's reader type. */
class ApplicationPropertyReader(application: Application) : PropertyReader {
    /**
     * Created once per reader and reused for every key.
     */
    private val source = ApplicationValueSource(application)

    override fun read(key: String): String? = source.getValue(key)
}
