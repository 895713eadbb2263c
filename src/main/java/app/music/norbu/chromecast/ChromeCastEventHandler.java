/*
 * Bridges one Flutter event stream: onListen keeps the new sink after ending any earlier one,
 * onCancel ends and clears it, and send passes an Action's string value to the sink.
 */
package app.music.norbu.chromecast;

import android.util.Log;

import io.flutter.plugin.common.EventChannel;

public class ChromeCastEventHandler implements EventChannel.StreamHandler {

  public enum Action {
    ;

    public String value;

    Action(String value) {
      this.value = value;
    }
  }

  private EventChannel.EventSink sink;

  @Override
  public void onListen(Object arguments, EventChannel.EventSink eventSink) {
    Log.d("MediaControlsEventHand", "adding listener");
    if (sink != null) {
      sink.endOfStream();
    }
    sink = eventSink;
  }

  @Override
  public void onCancel(Object arguments) {
    Log.d("MediaControlsEventHand", "cancel listener");
    if (sink != null) {
      sink.endOfStream();
      sink = null;
    }
  }

  public void send(Action action) {
    // With no listener attached, the event is dropped and not queued.
    if (sink != null) {
      sink.success(action.value);
    }
  }
}
