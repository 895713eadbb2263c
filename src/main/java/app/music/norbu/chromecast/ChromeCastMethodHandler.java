/*
 * Handles Flutter method-channel calls by reading video, audio, preview and title strings from a
 * map argument and passing them to a ChromeCastManager built with the same context.
 */
package app.music.norbu.chromecast;

import android.content.Context;
import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ChromeCastMethodHandler implements MethodChannel.MethodCallHandler {

  private final WeakReference<Context> context;
  private final ChromeCastManager manager;

  public ChromeCastMethodHandler(Context _context) {
    this.context = new WeakReference<>(_context);
    this.manager = new ChromeCastManager(_context);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // These stay null when the arguments are not a map, so setUri then receives nulls.
    String videoUri = null;
    String audioUri = null;
    String previewUri = null;
    String title = null;
    if (call.arguments instanceof Map<?, ?>) {
      Log.d("CCMH",  "get args");
      Map<String, Object> arguments = call.arguments();
      // A missing key gives null, but a value that is not a String throws ClassCastException
      // before any result is sent.
      videoUri = (String) arguments.get("video_uri");
      audioUri = (String) arguments.get("audio_uri");
      previewUri = (String) arguments.get("preview");
      title = (String) arguments.get("title");
    }
    // Only "setUri" is acted on; other method names are answered as not implemented.
    switch (call.method) {
      case "setUri":
        manager.setUri(videoUri, audioUri, new ChromeCastManager.Info(title, previewUri));
        // Success with no value is sent only after manager.setUri returns.
        result.success(null);
        break;
      default:
        result.notImplemented();
    }
  }
}
