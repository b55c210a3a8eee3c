package atd.lookup

import android.app.Application
import android.provider.Settings

/** Reads the device settings (global, then secure, then system) through the application's content resolver. */
class ApplicationValueSource(private val application: Application) : ValueSource {
    override fun getValue(key: String): String? {
        val resolver = application.contentResolver
        return Settings.Global.getString(resolver, key)
            ?: Settings.Secure.getString(resolver, key)
            ?: Settings.System.getString(resolver, key)
    }
}
