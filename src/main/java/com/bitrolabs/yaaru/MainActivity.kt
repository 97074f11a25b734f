/*
 * Wires the native side when the Flutter engine is configured: one NativeP2PManager and one
 * AudioHandler are built and kept in fields, and four method channels each get a
 * PlatformCallHandler told its variant. The activity can also show itself over the lock screen,
 * and it passes permission results to its PermissionResultHandler.
 */
package com.bitrolabs.yaaru

import android.os.Build
import android.view.WindowManager
import app.call.LockScreenHelper
import app.call.NativeP2PManager
import app.call.PlatformCallHandler
import app.permission.PermissionResultHandler
import engine.Messenger
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    var bridge: NativeP2PManager? = null
    var audioHandler: AudioHandler? = null
    val permissionHandler = PermissionResultHandler().also { it.activity = this }

    override fun configureFlutterEngine(messenger: Messenger) {
        val p2p = NativeP2PManager(this, messenger)
        val audio = AudioHandler(this, p2p)
        // The manager plays with the handler's player, so both share one track and one focus
        // request.
        p2p.player = audio.player
        bridge = p2p
        audioHandler = audio
        // The handler's variant is the channel's place in this list.
        listOf("native_p2p", "audio", "sos", "radio").forEachIndexed { variant, name ->
            MethodChannel(messenger, "com.bitrolabs.yaaru/$name").setMethodCallHandler(PlatformCallHandler(this, variant))
        }
    }

    fun showOverLockScreen() {
        // From API 27 the helper is used; older releases fall back to the window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            LockScreenHelper.enableShowWhenLocked(this)
            LockScreenHelper.enableTurnScreenOn(this)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
