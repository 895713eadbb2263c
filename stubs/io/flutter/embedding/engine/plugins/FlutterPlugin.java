/*
 * Stand-in for Flutter's plugin interface: a plugin is handed the engine's messenger when it is
 * attached.
 */
package io.flutter.embedding.engine.plugins;

import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {

  void onAttachedToEngine(FlutterPluginBinding binding);

  class FlutterPluginBinding {
    private final BinaryMessenger binaryMessenger;

    public FlutterPluginBinding(BinaryMessenger binaryMessenger) {
      this.binaryMessenger = binaryMessenger;
    }

    public BinaryMessenger getBinaryMessenger() {
      return binaryMessenger;
    }
  }
}
