/*
 * Stand-in for Flutter's binary messenger, the link to the Dart side. It keeps each channel's
 * handler under the channel's name; the Dart side (the start example, tests) reaches a handler
 * by that name only, as Flutter's own channels do.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {

  private final Map<String, Object> handlers = new HashMap<>();

  public void setMessageHandler(String channel, Object handler) {
    handlers.put(channel, handler);
  }

  private Object handler(String channel) {
    Object handler = handlers.get(channel);
    if (handler == null) {
      throw new IllegalStateException("No implementation found on channel " + channel);
    }
    return handler;
  }

  /** Dart side: calls a method on a method channel; the reply, if any, goes nowhere. */
  public void invokeMethod(String channel, String method, Object arguments) {
    ((MethodChannel.MethodCallHandler) handler(channel))
        .onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {});
  }

  /** Dart side: listens on an event channel. */
  public void listen(String channel, Object arguments, EventChannel.EventSink events) {
    ((EventChannel.StreamHandler) handler(channel)).onListen(arguments, events);
  }

  /** Dart side: cancels its subscription to an event channel. */
  public void cancel(String channel, Object arguments) {
    ((EventChannel.StreamHandler) handler(channel)).onCancel(arguments);
  }
}
