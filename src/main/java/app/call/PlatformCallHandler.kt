/*
 * Answers Flutter method-channel calls for one of four method sets chosen by variant. Variant 0
 * drives peer-to-peer advertising, discovery, connecting and shutdown through the activity's
 * bridge. Variant 1 handles audio playback, microphone recording, output routing, vibration and
 * call-related service control, 2 places a phone call, and any other value checks or requests
 * Wi-Fi, Bluetooth and Wi-Fi Direct. The bridge and audioHandler are read from MainActivity on
 * each call; when either is null the work is skipped but the call still answers true. Unknown
 * method names answer notImplemented.
 */
package app.call

import com.bitrolabs.yaaru.MainActivity
import com.bitrolabs.yaaru.RecordingLoop
import com.bitrolabs.yaaru.TacticalMeshService
import connections.AdvertisingOptions
import connections.ConnectionsClient
import connections.DiscoveryOptions
import connections.Strategy
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import playback.AudioPlayer

/**
 * One instance serves one channel, so a method name handled under a different variant returns
 * notImplemented here.
 */
class PlatformCallHandler(private val androidCtx: MainActivity, private val variant: Int) :
        MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (variant) {
            0 -> {
                when (call.method) {
                    "startAdvertising" -> {
                        // An absent username falls back to OPERATOR, which becomes the name this
                        // device advertises under.
                        val username = call.argument<String>("username") ?: "OPERATOR"
                        // Without a bridge nothing is started, yet result.success(true) is still
                        // sent after this block.
                        androidCtx.bridge?.let { p2p ->
                            android.util.Log.i(
                                    "NativeP2PManager",
                                    "Attempting to Start Advertising as $username"
                            )
                            // controller and config are cast to the types this code needs, and a
                            // mismatch throws ClassCastException inside the channel call.
                            val provider = p2p.controller as ConnectionsClient

                            // Any running advertisement is stopped first, so a repeated
                            // startAdvertising restarts it rather than starting a second one.
                            provider.stopAdvertising()

                            // Post the session start once
                            if (!p2p.sessionActive) {
                                // sessionActive is shared with the discovery branch, so whichever
                                // of the two starts first posts SessionStartNotifier and the other
                                // skips it. Nothing in this file resets the flag, so the notifier
                                // is posted to config's Handler at most once per bridge here.
                                p2p.sessionActive = true
                                (p2p.config as android.os.Handler).post(SessionStartNotifier(p2p))
                            }

                            val advOpts =
                                    AdvertisingOptions.Builder()
                                            .apply {
                                                // Advertising and discovery both use Strategy.MESH
                                                // and the same service id string, so the two sides
                                                // match each other.
                                                options.strategy = Strategy.MESH
                                            }
                                            .build()

                            // The task completes asynchronously. StartResultCallback variant 1
                            // handles success, and P2PFailureListener variant 1 logs and sends an
                            // ERROR event. result.success below is sent before either runs, so
                            // true only means the request was issued.
                            provider.startAdvertising(
                                            username,
                                            "com.bitrolabs.yaaru.P2P",
                                            p2p.lifecycleCallback,
                                            advOpts
                                    )
                                    .addOnSuccessListener(
                                            StartResultCallback(p2p, 1)
                                    )
                                    .addOnFailureListener(P2PFailureListener(p2p, 1))
                        }
                        result.success(true)
                    }
                    "startDiscovery" -> {
                        // Same flow as advertising: no bridge means no work, an earlier discovery
                        // is stopped, and the session start is posted only if advertising has not
                        // already done so.
                        androidCtx.bridge?.let { p2p ->
                            android.util.Log.i("NativeP2PManager", "Attempting to Start Discovery")
                            val provider = p2p.controller as ConnectionsClient
                            provider.stopDiscovery()

                            // Post the session start once
                            if (!p2p.sessionActive) {
                                p2p.sessionActive = true
                                (p2p.config as android.os.Handler).post(SessionStartNotifier(p2p))
                            }

                            val discoveryOpts =
                                    DiscoveryOptions.Builder()
                                            .apply {
                                                options.strategy = Strategy.MESH
                                            }
                                            .build()

                            // Found peers are reported through discoveryCallback, and variant 0 of
                            // both listeners marks these outcomes as discovery.
                            provider.startDiscovery(
                                            "com.bitrolabs.yaaru.P2P",
                                            p2p.discoveryCallback,
                                            discoveryOpts
                                    )
                                    .addOnSuccessListener(
                                            StartResultCallback(p2p, 0)
                                    )
                                    .addOnFailureListener(P2PFailureListener(p2p, 0))
                        }
                        result.success(true)
                    }
                    "stopAll" -> {
                        androidCtx.bridge?.let { p2p ->
                            android.util.Log.d("NativeP2PManager", "Stopping all P2P operations")
                            val provider = p2p.controller as ConnectionsClient
                            // Endpoints are dropped before advertising and discovery stop, and
                            // recorder is cleared. sessionActive stays true, so a later start does
                            // not post SessionStartNotifier again.
                            provider.stopAllEndpoints()
                            provider.stopAdvertising()
                            provider.stopDiscovery()
                            p2p.recorder = null
                        }
                        result.success(true)
                    }
                    "connectTo" -> {
                        // An absent endpointId is passed on as an empty string, and the outcome is
                        // left to the request task's listener.
                        val endpointId = call.argument<String>("endpointId") ?: ""
                        val username = call.argument<String>("username") ?: "OPERATOR"
                        androidCtx.bridge?.let { p2p ->
                            android.util.Log.d("NativeP2PManager", "Connecting to $endpointId")
                            val provider = p2p.controller as ConnectionsClient
                            // Connection progress goes to lifecycleCallback, the same callback
                            // advertising uses. Only failure is listened for here, and variant 2
                            // logs it without notifying the bridge.
                            provider.requestConnection(username, endpointId, p2p.lifecycleCallback)
                                    .addOnFailureListener(P2PFailureListener(p2p, 2))
                        }
                        result.success(true)
                    }
                    else -> result.notImplemented()
                }
            }
            // Audio and call controls. Each branch reads audioHandler fresh, and most answer true
            // even when it is null.
            1 -> {
                when (call.method) {
                    "playFrame" -> {
                        // The whole arguments value must be a ByteArray frame; any other type
                        // throws ClassCastException before a result is sent.
                        val data = call.arguments as ByteArray
                        // With no audio handler the frame is dropped, but the call still succeeds.
                        androidCtx.audioHandler?.playFrame(data)
                        result.success(true)
                    }
                    "startRecording" -> {
                        // The isRecording check makes a repeated startRecording a no-op while the
                        // flag is set, so a second AudioRecord and loop thread are not created.
                        androidCtx.audioHandler?.let { handler ->
                            if (!handler.isRecording.get()) {
                                // Capture uses AudioPlayer.SAMPLE_RATE, so recording and playback
                                // share one rate, with mono 16-bit PCM and the handler's
                                // bufferSize.
                                android.util.Log.d(
                                        "AudioHandler",
                                        "Starting recording on VOICE_COMMUNICATION (48kHz HD)"
                                )

                                // Initialize Mic with VoIP preset
                                handler.audioRecord =
                                        android.media.AudioRecord(
                                                android.media.MediaRecorder.AudioSource
                                                        .VOICE_COMMUNICATION,
                                                AudioPlayer.SAMPLE_RATE,
                                                android.media.AudioFormat.CHANNEL_IN_MONO,
                                                android.media.AudioFormat.ENCODING_PCM_16BIT,
                                                handler.bufferSize
                                        )

                                // A null audioRecord yields 0 here, and a session id of 0 skips
                                // all effect setup.
                                val audioSessionId = handler.audioRecord?.audioSessionId ?: 0
                                if (audioSessionId != 0) {
                                    // Each effect is attached only if the device offers it. create
                                    // can return null, hence the safe call. The effect objects are
                                    // kept so that the recording loop releases them when it ends.
                                    if (android.media.audiofx.AcousticEchoCanceler
                                                    .isAvailable()
                                    ) {
                                        android.media.audiofx.AcousticEchoCanceler.create(
                                                        audioSessionId
                                                )
                                                ?.let { it.enabled = true; handler.effects += it }
                                    }
                                    if (android.media.audiofx.NoiseSuppressor.isAvailable()) {
                                        android.media.audiofx.NoiseSuppressor.create(
                                                        audioSessionId
                                                )
                                                ?.let { it.enabled = true; handler.effects += it }
                                    }
                                    if (android.media.audiofx.AutomaticGainControl
                                                    .isAvailable()
                                    ) {
                                        android.media.audiofx.AutomaticGainControl.create(
                                                        audioSessionId
                                                )
                                                ?.let { it.enabled = true; handler.effects += it }
                                    }
                                }

                                // The flag is set before the loop thread starts, so it is already
                                // true when RecordingLoop begins. stopRecording only clears this
                                // flag and does not touch audioRecord itself.
                                handler.isRecording.set(true)
                                handler.audioRecord?.startRecording()

                                // Each accepted start creates a new Thread running RecordingLoop
                                // on the handler, and the channel call returns without waiting for
                                // it.
                                Thread(RecordingLoop(handler)).start()
                            }
                        }
                        result.success(true)
                    }
                    "stopRecording" -> {
                        androidCtx.audioHandler?.isRecording?.set(false)
                        result.success(true)
                    }
                    "setMicrophoneMute" -> {
                        // The bare Boolean argument is stored in isMuted. The AudioRecord keeps
                        // running, since nothing here stops or pauses it.
                        val mute = call.arguments as Boolean
                        androidCtx.audioHandler?.let {
                            it.isMuted = mute
                            android.util.Log.d("AudioHandler", "Microphone Muted: $mute")
                        }
                        result.success(true)
                    }
                    "setAudioRoute" -> {
                        // route is the bare string argument. SPEAKER, EARPIECE and BLUETOOTH are
                        // recognised; any other value clears the chosen device on API 31+ and
                        // changes nothing on older releases.
                        val route = call.arguments as String
                        val audioManager =
                                androidCtx.getSystemService(android.content.Context.AUDIO_SERVICE) as
                                        android.media.AudioManager
                        
                        // Ensure we are in communication mode
                        audioManager.mode = android.media.AudioManager.MODE_IN_COMMUNICATION
                        
                        // From Android 12 (S), routing goes through setCommunicationDevice, which
                        // needs an actual AudioDeviceInfo taken from the current output list.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                            val outputs =
                                    audioManager.getDevices(
                                            android.media.AudioManager.GET_DEVICES_OUTPUTS
                                    )
                            val targetType =
                                    when (route) {
                                        "SPEAKER" ->
                                                android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
                                        "EARPIECE" ->
                                                android.media.AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
                                        "BLUETOOTH" ->
                                                android.media.AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                                        else -> null
                                    }

                            // Suppose BLUETOOTH is asked for but no SCO output is present, or the
                            // route is unknown so targetType is null. Then find returns null and
                            // clearCommunicationDevice restores default routing.
                            val selectedDevice = outputs.find { it.type == targetType }
                            if (selectedDevice != null) {
                                audioManager.setCommunicationDevice(selectedDevice)
                            } else {
                                audioManager.clearCommunicationDevice()
                            }
                        } else {
                            // Fallback for pre-S devices
                            when (route) {
                                "SPEAKER" -> {
                                    // On these releases only the speakerphone toggle changes, and
                                    // BLUETOOTH or an unknown route leaves the output as it was.
                                    audioManager.isSpeakerphoneOn = true
                                }
                                "EARPIECE" -> {
                                    audioManager.isSpeakerphoneOn = false
                                }
                            }
                        }
                        result.success(true)
                    }
                    "getAvailableRoutes" -> {
                        val am =
                                androidCtx.getSystemService(android.content.Context.AUDIO_SERVICE) as
                                        android.media.AudioManager
                        // SPEAKER and EARPIECE are always listed without checking the device.
                        // BLUETOOTH is appended once if any SCO or A2DP output exists, and break
                        // keeps it from repeating. A phone with a connected headset answers
                        // [SPEAKER, EARPIECE, BLUETOOTH]. setAudioRoute looks only for SCO, so
                        // with only an A2DP output it falls back to clearCommunicationDevice.
                        val routes = mutableListOf("SPEAKER", "EARPIECE")

                        val devices = am.getDevices(android.media.AudioManager.GET_DEVICES_OUTPUTS)
                        for (dev in devices) {
                            if (dev.type == android.media.AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                                            dev.type ==
                                                    android.media.AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                            ) {
                                routes.add("BLUETOOTH")
                                break
                            }
                        }
                        result.success(routes)
                    }
                    "triggerVibration" -> {
                        val vibrator =
                                androidCtx.getSystemService(android.content.Context.VIBRATOR_SERVICE) as
                                        android.os.Vibrator
                        if (vibrator.hasVibrator()) {
                            if (android.os.Build.VERSION.SDK_INT >=
                                            android.os.Build.VERSION_CODES.O
                            ) {
                                // Waveform timings alternate off and on in milliseconds, starting
                                // with off. That gives no delay, three 100 ms pulses with 50 ms
                                // gaps, then a final 300 ms pulse, and repeat index -1 plays it
                                // once.
                                val pattern = longArrayOf(0, 100, 50, 100, 50, 100, 50, 300)
                                vibrator.vibrate(
                                        android.os.VibrationEffect.createWaveform(pattern, -1)
                                )
                            } else {
                                // Older releases get a single 500 ms buzz instead; a device
                                // without a vibrator gets nothing but still answers true.
                                vibrator.vibrate(500)
                            }
                        }
                        result.success(true)
                    }
                    "wakeApp" -> {
                        androidCtx.showOverLockScreen()
                        result.success(true)
                    }
                    "showCallNotification" -> {
                        val callerName = call.arguments as String
                        // The service receives action SHOW_CALL_NOTIFICATION with the caller name
                        // in the callerName extra. From O on it is started as a foreground
                        // service, which requires the service to call startForeground promptly.
                        val intent = android.content.Intent(androidCtx, TacticalMeshService::class.java)
                        intent.action = "SHOW_CALL_NOTIFICATION"
                        intent.putExtra("callerName", callerName)

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            androidCtx.startForegroundService(intent)
                        } else {
                            androidCtx.startService(intent)
                        }
                        result.success(true)
                    }
                    "toggleForegroundService" -> {
                        // true starts the service with no action set. false delivers STOP_SERVICE
                        // through startService, leaving shutdown to the service's handling of that
                        // action.
                        val isPrimary = call.arguments as Boolean
                        val intent = android.content.Intent(androidCtx, TacticalMeshService::class.java)
                        if (isPrimary) {
                            // START THE SERVICE
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                androidCtx.startForegroundService(intent)
                            } else {
                                androidCtx.startService(intent)
                            }
                        } else {
                            // STOP THE SERVICE
                            intent.action = "STOP_SERVICE"
                            androidCtx.startService(intent)
                        }
                        result.success(true)
                    }
                    else -> result.notImplemented()
                }
            }
            2 -> {
                if (call.method == "triggerSOS") {
                    // Without a number argument a fixed default is dialled. ACTION_CALL places the
                    // call with no confirmation and needs the CALL_PHONE permission. Without it,
                    // startActivity throws SecurityException and no result is sent.
                    val number = call.argument<String>("number") ?: "911"
                    val intent =
                            android.content.Intent(android.content.Intent.ACTION_CALL).apply {
                                data = android.net.Uri.parse("tel:$number")
                                flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                    androidCtx.startActivity(intent)
                    result.success(true)
                } else {
                    result.notImplemented()
                }
            }
            else -> {
                // Device capability checks. The check methods answer with real booleans, while the
                // request methods answer true once they have launched.
                when (call.method) {
                    "checkWifiStatus" -> {
                        val wifiManager =
                                androidCtx.getSystemService(android.content.Context.WIFI_SERVICE)
                                        as android.net.wifi.WifiManager
                        // Reports only whether the Wi-Fi radio is enabled, not whether a network
                        // is connected.
                        result.success(wifiManager.isWifiEnabled)
                    }
                    "requestEnableWifi" -> {
                        // From Android 10 (Q) apps cannot switch Wi-Fi themselves, so the user is
                        // shown the settings panel. Older releases set the toggle directly, and
                        // either way true only means the attempt was made.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            val panelIntent = android.content.Intent(android.provider.Settings.Panel.ACTION_WIFI)
                            panelIntent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                            androidCtx.startActivity(panelIntent)
                        } else {
                            @Suppress("DEPRECATION")
                            val wifiManager =
                                    androidCtx.getSystemService(android.content.Context.WIFI_SERVICE)
                                            as android.net.wifi.WifiManager
                            @Suppress("DEPRECATION") wifiManager.isWifiEnabled = true
                        }
                        result.success(true)
                    }
                    "checkBluetoothStatus" -> {
                        val mBluetoothAdapter =
                                android.bluetooth.BluetoothAdapter.getDefaultAdapter()
                        // getDefaultAdapter returns null on hardware without Bluetooth, and that
                        // case is reported as false.
                        result.success(mBluetoothAdapter?.isEnabled ?: false)
                    }
                    "requestEnableBluetooth" -> {
                        val intent =
                                android.content.Intent(
                                        android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE
                                )
                        intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                        // The system dialog leaves the choice to the user, and its outcome is not
                        // awaited, so true only means the request was launched.
                        androidCtx.startActivity(intent)
                        result.success(true)
                    }
                    "checkWifiDirectSupported" -> {
                        val supported =
                                androidCtx.getPackageManager()
                                        .hasSystemFeature(android.content.pm.PackageManager.FEATURE_WIFI_DIRECT)
                        result.success(supported)
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }
}
