/*
 * Turns Android's callback-based binding and Messenger exchange into one suspending call. The
 * coroutine waits until the reply handler or a failed bind resumes it, and withTimeoutOrNull
 * cancels it after timeoutMs. The connection is kept in a local var so the finally block can
 * unbind on every outcome: an answer, a timeout or an error.
 */
package com.garsatia.core.repository.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Binds the app's DeviceIdService, sends it one request and waits for the answer; null when the
 * app has no such service or does not answer in time.
 */
class ServiceConnectionManager : ServiceConnector {
    override suspend fun requestDeviceId(context: Context, packageName: String, timeoutMs: Long): String? {
        var connection: ServiceConnection? = null
        try {
            // Gives null when timeoutMs elapses first, for example when a service binds but never
            // replies.
            return withTimeoutOrNull(timeoutMs) {
                suspendCancellableCoroutine { continuation ->
                    val replies = Messenger(Handler(Looper.getMainLooper()) { reply ->
                        if (continuation.isActive) continuation.resume(reply.data.getString(DeviceIdService.KEY_DEVICE_ID))
                        true
                    })
                    connection = object : ServiceConnection {
                        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                            val request = Message.obtain(null, DeviceIdService.MSG_GET_DEVICE_ID).apply { replyTo = replies }
                            // A null binder ends the wait with null at once instead of running
                            // into the timeout.
                            binder?.let { Messenger(it).send(request) } ?: continuation.resume(null)
                        }

                        override fun onServiceDisconnected(name: ComponentName?) {}
                    }
                    val intent = Intent(DeviceIdService.ACTION).setPackage(packageName)
                    // When binding fails, the connection is cleared so that finally does not
                    // unbind a service that was never bound, and the wait ends with null.
                    if (!context.bindService(intent, connection!!, Context.BIND_AUTO_CREATE)) {
                        connection = null
                        continuation.resume(null)
                    }
                }
            }
        } finally {
            connection?.let { context.unbindService(it) }
        }
    }
}
