/*
 * Hosts the modal's Compose content in its own activity. startActivity packs the plugin id and
 * partner data into the intent, and onCreate reads them back under the same private keys.
 */
package com.raltetia.roktsdk.ui.overlay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.raltetia.roktsdk.PartnerDataInfo

/** Shows an overlay or bottom-sheet plugin of an execute over the partner's activity. */
class RoktModalActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required, and an intent missing either fails here with an
        // IllegalArgumentException; startActivity always sets both.
        val pluginId = requireNotNull(intent.getStringExtra(KEY_PLUGIN_ID))
        val partnerDataInfo = requireNotNull(intent.extras.getParcelableCompat<PartnerDataInfo>(KEY_PARTNER_DATA_INFO))
        setContent { RoktModalActivityComposeHost(pluginId, partnerDataInfo, this) }
    }

    companion object {
        private const val KEY_PLUGIN_ID = "pluginId"
        private const val KEY_PARTNER_DATA_INFO = "partnerDataInfo"

        internal fun startActivity(activity: Activity, partnerDataInfo: PartnerDataInfo, pluginId: String) {
            activity.startActivity(
                Intent(activity, RoktModalActivity::class.java)
                    .putExtra(KEY_PLUGIN_ID, pluginId)
                    .putExtra(KEY_PARTNER_DATA_INFO, partnerDataInfo),
            )
        }
    }
}
