/*
 * Stand-in for the Flutter engine: one binary messenger for the Dart side, the plugins attached
 * to it, and the platform views controller that is told when the Flutter view goes.
 */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {

  private final BinaryMessenger messenger = new BinaryMessenger();
  private final DartExecutor dartExecutor = new DartExecutor();
  private final PluginRegistry plugins = new PluginRegistry();
  private final PlatformViewsController platformViewsController = new PlatformViewsController();

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public PluginRegistry getPlugins() {
    return plugins;
  }

  public PlatformViewsController getPlatformViewsController() {
    return platformViewsController;
  }

  public class DartExecutor {
    public BinaryMessenger getBinaryMessenger() {
      return messenger;
    }
  }

  public class PluginRegistry {
    /** Attaches the plugin to this engine's messenger. */
    public void add(FlutterPlugin plugin) {
      plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger));
    }
  }

  public static class PlatformViewsController {
    private boolean attachedToView = true;

    public void onFlutterViewDestroyed() {
      attachedToView = false;
    }

    public boolean isAttachedToView() {
      return attachedToView;
    }
  }
}
