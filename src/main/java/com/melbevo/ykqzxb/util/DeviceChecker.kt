/*
 * Asks the consumer IR service, reached through the Application held by Koin, whether the phone
 * has an infrared emitter.
 */
package com.melbevo.ykqzxb.util

import android.app.Application
import android.content.Context
import android.hardware.ConsumerIrManager
import org.koin.java.KoinJavaComponent

/** Whether the phone lacks an infrared emitter, so the remotes need outside hardware. */
object DeviceChecker {
    fun needsHardware(): Boolean {
        // A device without this service yields null here, which counts as needing outside
        // hardware.
        val ir = KoinJavaComponent.get<Application>(Application::class.java)
            .getSystemService(Context.CONSUMER_IR_SERVICE) as ConsumerIrManager?
        return ir == null || !ir.hasIrEmitter()
    }
}
