/*
 * Receives method calls from Flutter and turns each one into an Intent for the notification
 * service. onMethodCall reads optional title and image arguments and resolves a relative image
 * path to an asset lookup key. It then dispatches on the method name to one of four helpers, which
 * start the service with matching extras and action. Unknown names are reported as not
 * implemented; every other call answers success with null right after sending the Intent, without
 * waiting for the service.
 */
package app.music.norbu.medianotification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MediaControlsMethodHandler implements MethodChannel.MethodCallHandler {
    /**
     * Held weakly so this handler does not keep the context alive; each helper calls get() again.
     */
    private final WeakReference<Context> context;

    public MediaControlsMethodHandler(Context context) {
        this.context = new WeakReference<>(context);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        Log.d("MNS", "method: " + methodCall.method + " " + methodCall.arguments);
        String title = null;
        String image = null;
        // When the arguments are absent or not a map, title and image stay null, so the helpers
        // add no extras.
        if (methodCall.arguments instanceof Map) {
            Log.d("MNS", "get args");
            Map<String, String> map = (Map<String, String>) methodCall.arguments;
            title = map.get("title");
            image = map.get("image");
            // relative paths are Flutter assets, absolute ones are files
            if (image != null && !image.startsWith("/"))
                image = FlutterMain.getLookupKeyForAsset(image);
        }
        switch (methodCall.method) {
            case "show":
                show(title, image);
                break;
            case "cancel":
                cancel();
                break;
            case "play":
                play(title, image);
                break;
            case "pause":
                pause();
                break;
            // Returns early so that success is not also sent after notImplemented.
            default:
                result.notImplemented();
                return;
        }
        result.success(null);
    }

    /**
     * No action is set, so the service only takes the new title and image, and re-posts the
     * notification if it is already in the foreground.
     */
    public void show(String title, String image) {
        Intent intent = new Intent(context.get(), MediaNotificationService.class);
        if (title != null)
            intent.putExtra("title", title);
        if (image != null)
            intent.putExtra("image", image);
        context.get().startService(intent);
    }

    public void cancel() {
        Intent intent = new Intent(context.get(), MediaNotificationService.class);
        intent.setAction(MediaNotificationService.ServiceAction.DISCARD);
        context.get().startService(intent);
    }

    /**
     * Carries the extras and the PLAY action together, so the service switches state and shows the
     * foreground notification in one step.
     */
    public void play(String title, String image) {
        Intent intent = new Intent(context.get(), MediaNotificationService.class);
        if (title != null)
            intent.putExtra("title", title);
        if (image != null)
            intent.putExtra("image", image);
        intent.setAction(MediaNotificationService.ServiceAction.PLAY);
        context.get().startService(intent);
    }

    public void pause() {
        Intent intent = new Intent(context.get(), MediaNotificationService.class);
        intent.setAction(MediaNotificationService.ServiceAction.PAUSE);
        context.get().startService(intent);
    }
}
