/*
 * Robolectric tests of the media notification service as the Dart side drives it. Each test sets
 * up MainActivity, listens on the media-controls event channel, sends method calls, and then hands
 * every service intent the app started to one service instance, destroying it when it stops
 * itself. Assertions read the foreground notification, the notification posted under id 101, the
 * events sent back to Dart, and whether the process was killed.
 */
package app.music.norbu.medianotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import app.music.norbu.MainActivity;
import app.music.norbu.R;
import app.music.norbu.RecordingSink;
import io.flutter.plugin.common.BinaryMessenger;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class MediaNotificationServiceTest {

  private static final String METHODS = "app.music.norbu/media_controls_methods";
  private static final String EVENTS = "app.music.norbu/media_controls_events";

  private final Application app = RuntimeEnvironment.getApplication();
  private final BinaryMessenger dart = Robolectric.buildActivity(MainActivity.class).setup().get()
      .getFlutterEngine().getDartExecutor().getBinaryMessenger();
  private final RecordingSink events = new RecordingSink();
  /**
   * The running service, or null before the first start and after it stops itself.
   */
  private ServiceController<MediaNotificationService> service;
  /**
   * Incremented per delivery so each start command gets a new start id, beginning at 1.
   */
  private int startId;

  public MediaNotificationServiceTest() {
    dart.listen(EVENTS, null, events);
  }

  /** The Dart side calls a method, then the service intents it started reach the service as Android delivers them. */
  private void call(String method, Object arguments) {
    dart.invokeMethod(METHODS, method, arguments);
    deliverStartedServices();
  }

  private void deliverStartedServices() {
    Intent intent;
    // Drains the queue so every intent started since the last delivery is handled, in order.
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      // The service is created only once and reused until it stops itself, as Android keeps one
      // running instance.
      if (service == null) {
        service = Robolectric.buildService(MediaNotificationService.class, intent).create();
      }
      service.withIntent(intent).startCommand(0, ++startId);
      // A service that stopped itself is destroyed and forgotten, so the next intent creates a
      // fresh one.
      if (shadow().isStoppedBySelf()) {
        service.destroy();
        service = null;
      }
    }
  }

  private ShadowService shadow() {
    return shadowOf(service.get());
  }

  private Notification posted() {
    // Reads what is posted under id 101, the id the foreground notification uses; null when
    // nothing is posted.
    return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
  }

  private static Map<String, String> args(String title, String image) {
    Map<String, String> args = new HashMap<>();
    args.put("title", title);
    args.put("image", image);
    return args;
  }

  private static boolean ongoing(Notification notification) {
    return (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0;
  }

  /**
   * Writes a 4x2 PNG whose left half is 0xCC2200 and right half 0x0044CC to a temp file removed on
   * exit; the play test expects the accent 0xFFCC2200, the left colour made opaque.
   */
  private String twoColourImage() throws Exception {
    BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 4; x++) {
      for (int y = 0; y < 2; y++) {
        image.setRGB(x, y, x < 2 ? 0xCC2200 : 0x0044CC);
      }
    }
    File file = File.createTempFile("cover", ".png");
    file.deleteOnExit();
    ImageIO.write(image, "png", file);
    return file.getAbsolutePath();
  }

  @Test
  public void playPutsTheServiceInTheForegroundWithTheTitleAndImage() throws Exception {
    call("play", args("Morning", twoColourImage()));

    assertEquals(101, shadow().getLastForegroundNotificationId());
    Notification notification = shadow().getLastForegroundNotification();
    assertEquals("Morning", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals(app.getString(R.string.notification_description),
        notification.extras.getString(Notification.EXTRA_TEXT));
    assertEquals(1, notification.actions.length);
    assertEquals(app.getString(R.string.pause), notification.actions[0].title);
    assertTrue(ongoing(notification));
    assertNotNull(notification.getLargeIcon());
    assertEquals(0xFFCC2200, notification.color);
  }

  @Test
  public void aRelativeImageIsSentAsTheFlutterAssetKey() {
    dart.invokeMethod(METHODS, "show", args("T", "images/cover.png"));
    // The image path goes to the service prefixed with flutter_assets/, e.g. images/cover.png
    // becomes flutter_assets/images/cover.png.
    assertEquals("flutter_assets/images/cover.png", shadowOf(app).getNextStartedService().getStringExtra("image"));
  }

  @Test
  public void pauseWhilePlayingRepostsWithPlayAndLeavesTheForeground() {
    call("play", args("Morning", null));
    call("pause", null);

    // Pausing leaves the foreground but keeps the notification, reposting it with a Play action
    // and no ongoing flag so it can be swiped away.
    assertTrue(shadow().isForegroundStopped());
    assertFalse(shadow().getNotificationShouldRemoved());
    Notification notification = posted();
    assertEquals(app.getString(R.string.play), notification.actions[0].title);
    assertFalse(ongoing(notification));
  }

  @Test
  public void pauseWhileNotStartedChangesNothing() {
    call("pause", null);

    // A pause before any play neither posts nor enters the foreground.
    assertFalse(shadow().isForegroundStopped());
    assertNull(shadow().getLastForegroundNotification());
    assertNull(posted());
  }

  @Test
  public void showRepostsANewTitleOnlyWhenStarted() {
    call("show", args("Before", null));
    // A show before any play posts nothing.
    assertNull(posted());

    call("play", args("First", null));
    call("show", args("Second", null));
    assertEquals("Second", posted().extras.getString(Notification.EXTRA_TITLE));
  }

  @Test
  public void cancelSendsPauseRemovesTheNotificationAndStopsTheService() {
    call("play", args("Morning", null));
    MediaNotificationService running = service.get();
    call("cancel", null);

    // Cancel sends pause to Dart, removes the notification and stops the service without killing
    // the process.
    assertEquals(Collections.singletonList("pause"), events.events);
    assertNull(posted());
    assertTrue(shadowOf(running).isStoppedBySelf());
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void theButtonsSendPlayAndPauseToTheNewestListenerOnly() throws Exception {
    call("play", args("Morning", null));
    RecordingSink newest = new RecordingSink();
    // A second listen replaces the first, whose stream ends, so button events reach only this
    // sink.
    dart.listen(EVENTS, null, newest);

    // The first button is Pause while playing and Play after the pause call, giving pause then
    // play.
    shadow().getLastForegroundNotification().actions[0].actionIntent.send();
    deliverStartedServices();
    call("pause", null);
    posted().actions[0].actionIntent.send();
    deliverStartedServices();

    assertTrue(events.ended);
    assertTrue(events.events.isEmpty());
    assertEquals(Arrays.asList("pause", "play"), newest.events);
  }

  @Test
  public void aButtonWithNobodyListeningSendsNothing() throws Exception {
    call("play", args("Morning", null));
    dart.cancel(EVENTS, null);

    shadow().getLastForegroundNotification().actions[0].actionIntent.send();
    deliverStartedServices();

    assertTrue(events.events.isEmpty());
    // With no listener the button sends nothing, and the notification stays attached to the
    // foreground service.
    assertTrue(shadow().isLastForegroundNotificationAttached());
  }

  @Test
  public void swipingTheNotificationAwaySendsPauseStopsTheServiceAndEndsTheProcess() throws Exception {
    call("play", args("Morning", null));
    call("pause", null);

    // The delete intent is what the system fires when the paused notification is swiped away.
    posted().deleteIntent.send();
    deliverStartedServices();

    assertEquals(Collections.singletonList("pause"), events.events);
    // Null here means the service stopped itself and was destroyed by deliverStartedServices.
    assertNull(service);
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void removingTheTaskEndsTheProcess() {
    call("play", args("Morning", null));
    // Called directly, as Android would when the user removes the app's task.
    service.get().onTaskRemoved(new Intent());

    assertTrue(shadow().isStoppedBySelf());
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void tappingTheNotificationOpensMainActivity() throws Exception {
    call("play", args("Morning", null));
    shadow().getLastForegroundNotification().contentIntent.send();

    assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void callsWithoutArgumentsKeepTheContentAndUnknownMethodsAreNotImplemented() {
    call("play", null);
    // With no arguments the title shown is (nothing).
    assertEquals("(nothing)", shadow().getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

    try {
      dart.invokeMethod(METHODS, "stop", args("T", null));
      throw new AssertionError("stop was answered as implemented");
    } catch (UnsupportedOperationException expected) {
      // An unknown method starts no service.
      assertNull(shadowOf(app).getNextStartedService());
    }
  }
}
