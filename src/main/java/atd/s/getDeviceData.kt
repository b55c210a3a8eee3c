package atd.s

import android.app.Application
import atd.lookup.ApplicationValueSource

/** The device settings of [ApplicationValueSource] under this package's reader type. */
class getDeviceData(application: Application) : AuthenticationRequestParameters {
    private val source = ApplicationValueSource(application)

    override fun AuthenticationRequestParameters(key: String): String? = source.getValue(key)
}
