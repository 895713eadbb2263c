/*
 * Stand-in for the Flutter engine's FlutterActivity (the engine is not served by any registry
 * reached here): as the activity is created it makes a FlutterEngine and hands it to
 * configureFlutterEngine; the engine is let go when the activity is destroyed.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

  private FlutterEngine flutterEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    flutterEngine = new FlutterEngine();
    configureFlutterEngine(flutterEngine);
  }

  public void configureFlutterEngine(FlutterEngine flutterEngine) {}

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    flutterEngine = null;
  }
}
