/*
 * Sends Cast state integers to a Flutter event stream. onListen attaches a listener to the shared
 * CastContext and pushes the current state at once. Every later change is cached and forwarded,
 * and onCancel detaches the listener and drops the sink.
 */
package github.showang.flutter_google_cast_button

import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener

import io.flutter.plugin.common.EventChannel

class CastStreamHandler: EventChannel.StreamHandler {

    private var eventSink: EventChannel.EventSink? = null

    private var lastState = CastState.NO_DEVICES_AVAILABLE

    private val castStateListener = object : CastStateListener {
        override fun onCastStateChanged(state: Int) {
            lastState = state
            eventSink?.success(state)
        }
    }

    override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
        // Without a shared context the sink is never stored, so the stream stays silent.
        val context = CastContext.getSharedInstance() ?: return
        eventSink = sink
        context.addCastStateListener(castStateListener)
        // The listener fires only on changes, so the current state is read here directly.
        lastState = context.castState
        eventSink?.success(lastState)
    }

    override fun onCancel(arguments: Any?) {
        val context = CastContext.getSharedInstance() ?: return
        context.removeCastStateListener(castStateListener)
        eventSink = null
    }

    /**
     * Re-sends the cached state. Nothing is sent while no listener is attached.
     */
    fun updateState() {
        eventSink?.success(lastState)
    }

}
