/*
 * Creates the media-controls and Chromecast handlers when the Flutter engine is configured, stores
 * them in companion fields and binds each one to a method or event channel on the engine's binary
 * messenger. Generated plugins are registered before any handler is built. On resume the call goes
 * to the cast button plugin, and on destroy the platform views are told the Flutter view is going
 * away.
 */
package app.music.norbu

import app.music.norbu.chromecast.ChromeCastEventHandler
import app.music.norbu.chromecast.ChromeCastMethodHandler
import app.music.norbu.medianotification.MediaControlsEventHandler
import app.music.norbu.medianotification.MediaControlsMethodHandler

import github.showang.flutter_google_cast_button.FlutterGoogleCastButtonPlugin

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: FlutterActivity() {

    /**
     * These are shared static holders, so other code can reach the handlers. Because they are
     * lateinit, reading one before configureFlutterEngine has run throws, and each run of
     * configureFlutterEngine replaces them.
     */
    companion object {
        lateinit var mediaControlsMethodHandler: MediaControlsMethodHandler
        lateinit var mediaControlsEventsHandler: MediaControlsEventHandler
        lateinit var chromeCastMethodHandler: ChromeCastMethodHandler
        lateinit var chromeCastEventsHandler: ChromeCastEventHandler

    }

    /**
     * Each name must match the channel name on the Dart side exactly, or calls and events are
     * never delivered.
     */
    private val CHANNEL_MEDIACONTROLS_METHODS = "app.music.norbu/media_controls_methods"
    private val CHANNEL_MEDIACONTROLS_EVENTS = "app.music.norbu/media_controls_events"

    private val CHANNEL_CHROMECAST_METHODS = "app.music.norbu/chrome_cast_methods"
    private val CHANNEL_CHROMECAST_EVENTS = "app.music.norbu/chrome_cast_events"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        
        // The method handlers get the activity as an argument, while the event handlers are built
        // without one.
        MainActivity.mediaControlsMethodHandler = MediaControlsMethodHandler(this@MainActivity)
        MainActivity.mediaControlsEventsHandler = MediaControlsEventHandler()

        MainActivity.chromeCastMethodHandler = ChromeCastMethodHandler(this@MainActivity)
        MainActivity.chromeCastEventsHandler = ChromeCastEventHandler()

        // Channels are bound only after all four fields are assigned, so none of them refers to an
        // uninitialized handler.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_MEDIACONTROLS_METHODS).setMethodCallHandler(MainActivity.mediaControlsMethodHandler)
        EventChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_MEDIACONTROLS_EVENTS).setStreamHandler(MainActivity.mediaControlsEventsHandler)

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_CHROMECAST_METHODS).setMethodCallHandler(MainActivity.chromeCastMethodHandler)
        EventChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_CHROMECAST_EVENTS).setStreamHandler(MainActivity.chromeCastEventsHandler)
        
    }

    override fun onResume() {
        // The instance is nullable, so resume reaches the plugin only if the instance exists, and
        // it runs before the superclass resume.
        FlutterGoogleCastButtonPlugin.instance?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        // The platform views controller is notified before the activity's own teardown runs.
        flutterEngine?.platformViewsController?.onFlutterViewDestroyed()
        super.onDestroy()
     }
}
