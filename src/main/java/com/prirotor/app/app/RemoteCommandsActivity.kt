package com.prirotor.app.app

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.auth.AppPreferences
import app.auth.CommandSender
import app.auth.StringResolver
import app.ble.BleConnectionController
import app.commands.CarCommand
import app.databinding.LoadingFrameBinding
import app.main.DialogClickAction
import app.main.PermissionResultHandler
import app.main.RemoteServiceResolver
import com.prirotor.app.R
import logging.AppLogger

/**
 * Opened by the Bluetooth notification's lock and unlock actions: shows a loading screen, sends
 * the command for the active car (unlocking after a confirmation) and closes.
 */
class RemoteCommandsActivity : AppCompatActivity() {

    val stringResolver: StringResolver by lazy(LazyThreadSafetyMode.SYNCHRONIZED, RemoteServiceResolver(this, 0))

    val preferences: AppPreferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED, RemoteServiceResolver(this, 1))

    val commandSender: CommandSender by lazy(LazyThreadSafetyMode.SYNCHRONIZED, RemoteServiceResolver(this, 2))

    val bleConnectionController: BleConnectionController by lazy(LazyThreadSafetyMode.SYNCHRONIZED, RemoteServiceResolver(this, 3))

    lateinit var binding: LoadingFrameBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.remote_commands_activity)
        AppLogger.logger.debug("RemoteCommandsActivity: ${intent?.action}")
        when (intent?.action) {
            ACTION_LOCK_CAR -> sendCommand(CarCommand.LOCK)
            // Unlocking is confirmed first: yes sends it, no closes (PermissionResultHandler 0).
            ACTION_UNLOCK_CAR -> showConfirmDialog(getString(R.string.remote_unlock_confirm), PermissionResultHandler(this, 0))
            else -> finish()
        }
    }

    fun showConfirmDialog(message: CharSequence, onConfirm: Function<*>) {
        val listener = DialogClickAction(onConfirm, 1)
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener)
            .setCancelable(false)
            .show()
    }

    /**
     * Sends command for the active car (through the box when connected to it, else the server) and
     * closes once its result is in; without an active car it closes at once.
     */
    fun sendCommand(command: CarCommand) {
        val carId = preferences.activeCarId
        AppLogger.logger.info("Remote command $command for car $carId")
        if (carId == null) {
            finish()
            return
        }
        commandSender.sendCommand(carId, command) { result: Any?, error: Any? ->
            AppLogger.logger.info("Remote command $command result: $result, error: $error")
            runOnUiThread { finish() }
        }
    }

    companion object {
        const val stable = 0

        const val ACTION_LOCK_CAR = "com.prirotor.app.action.ACTION_LOCK_CAR"
        const val ACTION_UNLOCK_CAR = "com.prirotor.app.action.ACTION_UNLOCK_CAR"
    }
}
