/*
 * Streams play and pause commands to Flutter over an event channel. The handler keeps one listener
 * sink at a time, and send writes each action's string value into it, or only logs when nobody
 * listens.
 */
package app.music.norbu.medianotification;

import android.util.Log;

import io.flutter.plugin.common.EventChannel;

public class MediaControlsEventHandler implements EventChannel.StreamHandler {

    public enum Action {
        PLAY("play"),
        PAUSE("pause"),
        ;

        public String value;

        Action(String value) {
            this.value = value;
        }
    }

    private final static String TAG = "MediaControlsEventHand";

    private EventChannel.EventSink sink;

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        Log.d(TAG, "adding listener");
        // A new listener replaces the old one, and the old stream is ended first so it does not
        // stay open.
        if (sink != null) {
            sink.endOfStream();
            Log.d(TAG, "end previous sink");
        }
        sink = eventSink;
    }

    @Override
    public void onCancel(Object arguments) {
        Log.d(TAG, "cancel listener");
        if (sink != null) {
            sink.endOfStream();
            sink = null;
        }
    }

    /**
     * The action is dropped, not queued, when no sink is attached.
     */
    public void send(Action action) {
        if (sink != null) {
            Log.d(TAG, "add " + action.toString() + " to sink");
            sink.success(action.value);
        } else {
            Log.d(TAG, "sink = null !!!");
        }
    }
}
