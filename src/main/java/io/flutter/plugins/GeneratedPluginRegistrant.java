package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the plugins the app uses with the engine; the Flutter tool writes this file in a
 * real build.
 */
public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new github.showang.flutter_google_cast_button.FlutterGoogleCastButtonPlugin());
  }
}
