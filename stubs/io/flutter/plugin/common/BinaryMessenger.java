/*
 * Stand-in for Flutter's binary messenger, the link to the Dart side. It keeps each channel's
 * handler under the channel's name; the Dart side (the start example, tests) reaches a handler
 * by that name only, as Flutter's own channels do.
 */
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {

  private static final Object NOT_IMPLEMENTED = new Object();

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

  /**
   * Dart side: calls a method on a method channel and returns the handler's reply. A method the
   * handler doesn't implement throws, as Dart's MissingPluginException does; no reply throws too,
   * where Dart's future would never complete.
   */
  public Object invokeMethod(String channel, String method, Object arguments) {
    List<Object> replies = new ArrayList<>();
    ((MethodChannel.MethodCallHandler) handler(channel))
        .onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
          @Override
          public void success(Object result) {
            replies.add(result);
          }

          @Override
          public void notImplemented() {
            replies.add(NOT_IMPLEMENTED);
          }
        });
    if (replies.isEmpty()) {
      throw new IllegalStateException("No reply to " + method + " on channel " + channel);
    }
    if (replies.get(0) == NOT_IMPLEMENTED) {
      throw new UnsupportedOperationException("No implementation found for method " + method + " on channel " + channel);
    }
    return replies.get(0);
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
