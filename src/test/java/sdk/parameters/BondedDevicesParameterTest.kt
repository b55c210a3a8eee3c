/*
 * Tests check that BondedDevicesParameter reports the aliases of the Bluetooth adapter's bonded
 * devices as a string list, and reports a missing permission as a failure. The first test grants
 * BLUETOOTH_CONNECT through Robolectric and bonds one shadow device with an alias. The second
 * grants nothing.
 */
package sdk.parameters

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import androidx.test.core.app.ApplicationProvider
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult.Failure.Reason
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

@RunWith(RobolectricTestRunner::class)
class BondedDevicesParameterTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun listsTheAliasesOfTheBondedDevices() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(device).setAlias("Headset")
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setBondedDevices(setOf(device))

        // The alias ("Headset") is listed, not the device address.
        assertEquals(DeviceParameterResult.Success.StringsListValue(listOf("Headset")), BondedDevicesParameter(app).getResult())
    }

    @Test
    fun withoutThePermissionReportsIt() {
        // Without BLUETOOTH_CONNECT, the result is a Failure with MISSING_PERMISSION rather than
        // an empty list.
        assertEquals(DeviceParameterResult.Failure(Reason.MISSING_PERMISSION), BondedDevicesParameter(app).getResult())
    }
}
