package atd.lookup

import android.app.Application
import android.provider.Settings

/**
 * Reads the device settings (global, then secure, then system) through the application's content
 * resolver; a table that does not let the app read the key (API 31+) does not hold it.
 */
class ApplicationValueSource(private val application: Application) : ValueSource {
    override fun getValue(key: String): String? {
        val resolver = application.contentResolver
        // Order matters: global is read first, then secure, then system. The first non-null value
        // wins.
        val tables = listOf<(String) -> String?>(
            { Settings.Global.getString(resolver, it) },
            { Settings.Secure.getString(resolver, it) },
            { Settings.System.getString(resolver, it) }
        )
        return tables.firstNotNullOfOrNull { read ->
            try {
                read(key)
            } catch (e: SecurityException) {
                null
            }
        }
    }
}
