/*
 * Drives the audio, sos and radio channels, and the pass-through of permission results, through
 * one launched MainActivity under Robolectric, and checks the effects on shadowed system services.
 * Each test calls a channel method by name as the Dart side would. It then reads back what the
 * shadows recorded, such as audio focus requests, started services, started activities and
 * vibration patterns.
 */
package app

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Vibrator
import android.provider.Settings
import app.audio.FocusChangeListener
import com.bitrolabs.yaaru.TacticalMeshService
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowAudioTrack
import results.MethodResultSink

@RunWith(RobolectricTestRunner::class)
class AudioDeviceChannelsTest {
    private val app = launchApp()
    private val audioManager = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @Test
    fun playFrameIsPlayedWithFocusUntilFocusIsLost() {
        val played = mutableListOf<Byte>()
        // The shadow reports every byte any AudioTrack writes, so played holds the frames in
        // order.
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> played.addAll(data.toList()) }

        app.call("audio", "playFrame", byteArrayOf(1, 2, 3))
        assertEquals(listOf<Byte>(1, 2, 3), played)
        assertNotNull(shadowOf(audioManager).lastAudioFocusRequest)

        // A permanent loss stops the player, which abandons its focus request.
        FocusChangeListener(app.audioHandler!!.player).onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertNotNull(shadowOf(audioManager).lastAbandonedAudioFocusRequest)
        // The stopped player starts again on the next frame, so byte 4 is still played.
        app.call("audio", "playFrame", byteArrayOf(4))
        assertEquals(listOf<Byte>(1, 2, 3, 4), played)
    }

    @Test
    fun recordingOpensTheMicrophoneUntilStopped() {
        val handler = app.audioHandler!!
        assertEquals(true, app.call("audio", "startRecording"))
        // startRecording has opened the microphone at the player's 48000 Hz rate.
        val microphone = handler.audioRecord!!
        assertEquals(48000, microphone.sampleRate)
        assertTrue(handler.isRecording.get())

        app.call("audio", "stopRecording")
        // RecordingLoop clears audioRecord on its own thread after release, so the test polls for
        // it.
        waitFor { handler.audioRecord == null }
        // Muting only sets the flag; the loop checks it on each frame.
        app.call("audio", "setMicrophoneMute", true)
        assertTrue(handler.isMuted)
    }

    @Test
    fun audioRoutes() {
        val speaker = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()
        shadowOf(audioManager).setOutputDevices(listOf(speaker))
        shadowOf(audioManager).setAvailableCommunicationDevices(listOf(speaker))
        // Speaker and earpiece are listed when only the built-in speaker is an output.
        assertEquals(listOf("SPEAKER", "EARPIECE"), app.call("audio", "getAvailableRoutes"))

        app.call("audio", "setAudioRoute", "SPEAKER")
        // Choosing SPEAKER enters communication mode and picks the matching device.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.mode)
        assertEquals(speaker, audioManager.communicationDevice)
        app.call("audio", "setAudioRoute", "CAR")
        // An unknown route name leaves no communication device set.
        assertNull(audioManager.communicationDevice)

        val headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build()
        // The headset is listed twice, but BLUETOOTH appears once.
        shadowOf(audioManager).setOutputDevices(listOf(speaker, headset, headset))
        assertEquals(listOf("SPEAKER", "EARPIECE", "BLUETOOTH"), app.call("audio", "getAvailableRoutes"))
    }

    @Test
    fun vibrationAndLockScreen() {
        app.call("audio", "triggerVibration")
        val vibrator = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // The exact pattern that triggerVibration passes to the vibrator.
        assertArrayEquals(longArrayOf(0, 100, 50, 100, 50, 100, 50, 300), shadowOf(vibrator).pattern)

        app.call("audio", "wakeApp")
        // wakeApp leaves the activity showing when locked and turning the screen on.
        assertTrue(shadowOf(app).showWhenLocked)
        assertTrue(shadowOf(app).turnScreenOn)
    }

    @Test
    fun callNotificationAndForegroundServiceStartTheService() {
        app.call("audio", "showCallNotification", "Bravo")
        app.call("audio", "toggleForegroundService", true)
        app.call("audio", "toggleForegroundService", false)
        // Drains every service intent the activity started.
        val started = generateSequence { shadowOf(app.application).nextStartedService }.toList()
        assertEquals(listOf(TacticalMeshService::class.java.name), started.map { it.component!!.className }.distinct())
        // Showing a call, starting, then stopping give the actions SHOW_CALL_NOTIFICATION, none,
        // then STOP_SERVICE.
        assertEquals(listOf("SHOW_CALL_NOTIFICATION", null, "STOP_SERVICE"), started.map { it.action })
        assertEquals("Bravo", started[0].getStringExtra("callerName"))
    }

    @Test
    fun sosCallsTheNumberOr911() {
        app.call("sos", "triggerSOS", mapOf("number" to "112"))
        // With no arguments the number defaults to 911.
        app.call("sos", "triggerSOS")
        // After reversing, the assertions list the calls in the order they were made.
        val calls = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
        assertEquals(listOf(Intent.ACTION_CALL, Intent.ACTION_CALL), calls.map { it.action })
        assertEquals(listOf("tel:112", "tel:911"), calls.map { it.dataString })
    }

    @Test
    fun radioStatus() {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // With Wi-Fi off, Bluetooth on and no Wi-Fi Direct feature, each check reports that state.
        wifi.isWifiEnabled = false
        assertEquals(false, app.call("radio", "checkWifiStatus"))
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        assertEquals(true, app.call("radio", "checkBluetoothStatus"))
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, false)
        assertEquals(false, app.call("radio", "checkWifiDirectSupported"))

        app.call("radio", "requestEnableWifi")
        app.call("radio", "requestEnableBluetooth")
        // Each enable request opens a system prompt rather than switching the radio.
        val prompts = generateSequence { shadowOf(app).nextStartedActivity }.map { it.action }.toList().reversed()
        assertEquals(listOf(Settings.Panel.ACTION_WIFI, BluetoothAdapter.ACTION_REQUEST_ENABLE), prompts)
    }

    @Test
    fun unknownMethodsAreNotImplemented() {
        for (channel in listOf("native_p2p", "audio", "sos", "radio")) {
            // Each channel answers an unknown method by throwing UnsupportedOperationException
            // through the test messenger.
            val answer = runCatching { app.call(channel, "selfDestruct") }.exceptionOrNull()
            assertTrue(channel, answer is UnsupportedOperationException)
        }
    }

    @Test
    fun permissionResultAnswersThePendingCallOnce() {
        val answers = mutableListOf<Any?>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { answers.add(result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        }
        val granted = intArrayOf(PackageManager.PERMISSION_GRANTED)
        app.permissionHandler.pendingResult = MethodResultSink(result)
        // Request code 7 is ignored; the first 1001 result answers true and clears the pending
        // call, so the repeat adds nothing.
        app.onRequestPermissionsResult(7, arrayOf(Manifest.permission.RECORD_AUDIO), granted)
        app.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.RECORD_AUDIO), granted)
        app.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.RECORD_AUDIO), granted)
        assertEquals(listOf<Any?>(true), answers)

        app.permissionHandler.pendingResult = MethodResultSink(result)
        // A fresh pending call gets false when the permission is denied.
        app.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf<Any?>(true, false), answers)
    }
}
