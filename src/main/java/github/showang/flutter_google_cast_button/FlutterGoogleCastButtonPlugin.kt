package github.showang.flutter_google_cast_button

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel

class FlutterGoogleCastButtonPlugin: FlutterPlugin {

    companion object {
        /**
         * The plugin attached last, or null before any is attached.
         */
        var instance: FlutterGoogleCastButtonPlugin? = null
    }

    private val castStreamHandler = CastStreamHandler()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        instance = this
        EventChannel(binding.binaryMessenger, "flutter_google_cast_button/cast_state").setStreamHandler(castStreamHandler)
    }

    /**
     * Re-sends the last cast state to the listener, if any.
     */
    fun onResume() {
        castStreamHandler.updateState()
    }
}
