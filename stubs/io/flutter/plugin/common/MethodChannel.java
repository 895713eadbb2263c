/*
 * Stand-in for Flutter's MethodChannel: registers its handler on the messenger under the
 * channel's name.
 */
package io.flutter.plugin.common;

public class MethodChannel {

  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    messenger.setMessageHandler(name, handler);
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  /** The reply to the Dart side. */
  public interface Result {
    void success(Object result);

    void notImplemented();
  }
}
