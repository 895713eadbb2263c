/*
 * A runnable example rather than a check: it launches MainActivity under Robolectric, sends a play
 * call with the title and image taken from system properties, then starts the notification service
 * with the intent that call produced and prints what the posted foreground notification shows.
 */
package app.music.norbu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import app.music.norbu.medianotification.MediaNotificationService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (left out of the test run): Android launches MainActivity, the Dart side
 * plays what -Dtitle and -Dimage name, and the notification the service posts is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    Map<String, String> arguments = new HashMap<>();
    // An unset property gives null, which goes into the arguments as is.
    arguments.put("title", System.getProperty("title"));
    arguments.put("image", System.getProperty("image"));
    activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
        .invokeMethod("app.music.norbu/media_controls_methods", "play", arguments);

    Intent intent = shadowOf(activity).getNextStartedService();
    // The service is built from the very intent the activity started, then created and given one
    // start command, as Android would.
    MediaNotificationService service =
        Robolectric.buildService(MediaNotificationService.class, intent).create().startCommand(0, 1).get();

    Notification notification = shadowOf(service).getLastForegroundNotification();
    System.out.println("Notification " + shadowOf(service).getLastForegroundNotificationId()
        + ": " + notification.extras.getString(Notification.EXTRA_TITLE)
        + " | " + notification.extras.getString(Notification.EXTRA_TEXT)
        + " | action: " + notification.actions[0].title
        + " | large icon: " + (notification.getLargeIcon() != null)
        + String.format(" | accent: #%08X", notification.color));
  }
}
