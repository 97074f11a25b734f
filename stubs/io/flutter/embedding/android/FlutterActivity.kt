// Stand-in for Flutter's FlutterActivity (the Flutter engine is not served): on create it makes the
// engine, here only its Messenger, and hands it to configureFlutterEngine.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import engine.Messenger

open class FlutterActivity : Activity() {
    lateinit var messenger: Messenger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messenger = Messenger()
        configureFlutterEngine(messenger)
    }

    open fun configureFlutterEngine(messenger: Messenger) {}
}
