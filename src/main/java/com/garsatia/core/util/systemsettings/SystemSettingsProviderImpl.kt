/*
 * Reads the Global, Secure and System settings tables through the app's content resolver.
 */
package com.garsatia.core.util.systemsettings

import android.app.Application
import android.provider.Settings

class SystemSettingsProviderImpl(private val app: Application) : SystemSettings {
    private val resolver get() = app.contentResolver

    /**
     * Only SettingNotFoundException turns into null; other exceptions still reach the caller.
     */
    private fun <T> read(block: () -> T): T? = try {
        block()
    } catch (ex: Settings.SettingNotFoundException) {
        null
    }

    override fun getGlobalInt(name: String) = read { Settings.Global.getInt(resolver, name) }

    override fun getSecureInt(name: String) = read { Settings.Secure.getInt(resolver, name) }

    /**
     * getString already returns null for an absent setting, so it needs no wrapper.
     */
    override fun getSecureString(name: String): String? = Settings.Secure.getString(resolver, name)

    override fun getSystemInt(name: String) = read { Settings.System.getInt(resolver, name) }

    override fun getSystemString(name: String): String? = Settings.System.getString(resolver, name)

    override fun getGlobalFloat(name: String) = read { Settings.Global.getFloat(resolver, name) }

    /**
     * Comes from the current configuration, so it is never null.
     */
    override fun getFontScale(): Float = app.resources.configuration.fontScale
}
