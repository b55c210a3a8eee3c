/*
 * Answers over a Messenger that onBind hands out. Each incoming message, whatever its what value,
 * gets a reply to its replyTo that carries this app's latest device id and its package name. The
 * database field is injected in onCreate, which runs before any binding.
 */
package com.garsatia.core.repository.services

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.garsatia.core.di.components.DatabaseComponent
import com.garsatia.core.repository.db.AppDatabase

/**
 * Shares this app's device id with the other apps of the device that use the SDK: answers each
 * MSG_GET_DEVICE_ID with the id stored last.
 */
class DeviceIdService : Service() {
    lateinit var deviceIdsDb: AppDatabase

    private val messenger by lazy {
        Messenger(Handler(Looper.getMainLooper()) { request ->
            val reply = Message.obtain(null, MSG_GET_DEVICE_ID)
            reply.data = Bundle().apply {
                // Queries the database on the main looper; the id is null when no row is stored.
                putString(KEY_DEVICE_ID, deviceIdsDb.deviceIdDao().getLatest()?.deviceId)
                putString(KEY_PACKAGE_NAME, packageName)
            }
            // A request without replyTo gets no answer but is still marked handled.
            request.replyTo?.send(reply)
            true
        })
    }

    override fun onCreate() {
        super.onCreate()
        DatabaseComponent.createComponent(this).inject(this)
    }

    override fun onBind(intent: Intent): IBinder = messenger.binder

    companion object {
        const val ACTION = "com.garsatia.core.DEVICE_ID"
        const val MSG_GET_DEVICE_ID = 1
        const val KEY_DEVICE_ID = "deviceId"
        const val KEY_PACKAGE_NAME = "packageName"
    }
}
