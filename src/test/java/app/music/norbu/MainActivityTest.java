/*
 * Robolectric tests of MainActivity's wiring to Flutter. Each test builds and sets up the
 * activity, then acts as the Dart side through the engine's binary messenger, calling method
 * channels and listening on event channels by name. They check that the media-controls and Chrome
 * Cast channels reach their handlers, that the cast-button plugin is registered and reports cast
 * state, and what pausing, resuming and destroying the activity do.
 */
package app.music.norbu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.music.norbu.medianotification.MediaControlsEventHandler;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;

import github.showang.flutter_google_cast_button.FlutterGoogleCastButtonPlugin;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
  private final MainActivity activity = controller.get();
  /**
   * Calls and listens made through this messenger reach the channels just as Dart's would.
   */
  private final BinaryMessenger dart = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();

  @Test
  public void startBindsEachChannelByItsNameAndRegistersTheCastButtonPlugin() {
    // A play call should start the notification service with an intent whose title extra carries
    // the call's title.
    dart.invokeMethod("app.music.norbu/media_controls_methods", "play", Collections.singletonMap("title", "A"));
    Intent started = shadowOf(activity).getNextStartedService();
    assertEquals("A", started.getStringExtra("title"));

    RecordingSink mediaEvents = new RecordingSink();
    dart.listen("app.music.norbu/media_controls_events", null, mediaEvents);
    MainActivity.mediaControlsEventsHandler.send(MediaControlsEventHandler.Action.PLAY);
    assertEquals(Collections.singletonList("play"), mediaEvents.events);

    // The session is started first because setUri loads nothing without a connected one.
    CastContext.getSharedInstance().getSessionManager().startSession();
    dart.invokeMethod("app.music.norbu/chrome_cast_methods", "setUri", Collections.singletonMap("audio_uri", "http://a/1.mp3"));
    assertEquals("http://a/1.mp3", CastContext.getSharedInstance().getSessionManager()
        .getCurrentCastSession().getRemoteMediaClient().getMediaInfo().getContentId());

    RecordingSink castEvents = new RecordingSink();
    dart.listen("app.music.norbu/chrome_cast_events", null, castEvents);
    // Cancelling the only listener ends its stream, which the sink records as ended.
    dart.cancel("app.music.norbu/chrome_cast_events", null);
    assertTrue(castEvents.ended);

    assertNotNull(FlutterGoogleCastButtonPlugin.Companion.getInstance());
    RecordingSink castState = new RecordingSink();
    dart.listen("flutter_google_cast_button/cast_state", null, castState);
    // The plugin sends the current cast state as soon as Dart listens, and after the session start
    // above that state is CONNECTED.
    assertEquals(Collections.singletonList(CastState.CONNECTED), castState.events);
  }

  @Test
  public void resumeResendsTheLastCastState() {
    RecordingSink castState = new RecordingSink();
    dart.listen("flutter_google_cast_button/cast_state", null, castState);
    // Pause then resume adds a second NO_DEVICES_AVAILABLE after the one sent on listening, so the
    // state is resent even though it did not change.
    controller.pause().resume();
    assertEquals(Arrays.asList(CastState.NO_DEVICES_AVAILABLE, CastState.NO_DEVICES_AVAILABLE), castState.events);
  }

  @Test
  public void destroyTellsThePlatformViewsBeforeTheActivityGoes() {
    FlutterEngine engine = activity.getFlutterEngine();
    controller.pause().stop().destroy();
    assertFalse(engine.getPlatformViewsController().isAttachedToView());
  }
}
