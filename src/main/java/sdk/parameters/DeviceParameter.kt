package sdk.parameters

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker

/** Base of the Bluetooth device parameters: the adapter and the permission to read it. */
abstract class DeviceParameter(
    private val application: Application,
    private val permissions: PermissionChecker
) {

    /**
     * Each subclass builds its own value or failure here.
     */
    abstract fun getResult(): DeviceParameterResult

    /** Bluetooth connect permission from API 31 on, the Bluetooth permission before. */
    protected fun hasPermission(): Boolean = permissions.hasPermission(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_CONNECT
        else Manifest.permission.BLUETOOTH
    )

    /**
     * Null when the service is missing, is not a BluetoothManager, or the device has no adapter.
     */
    protected fun getBluetoothAdapter(): BluetoothAdapter? =
        (application.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
}
