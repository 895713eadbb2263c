package app.music.norbu;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.List;

/** The Dart side's end of an event stream: keeps what it is sent. */
public class RecordingSink implements EventChannel.EventSink {
  public final List<Object> events = new ArrayList<>();
  public boolean ended;

  @Override
  public void success(Object event) {
    events.add(event);
  }

  @Override
  public void endOfStream() {
    ended = true;
  }
}
