/*
 * Robolectric tests of the Chrome Cast side as Dart drives it. Each test sets up MainActivity,
 * takes the engine's binary messenger, and works the shared CastContext's session manager directly
 * to connect and disconnect. They cover which URI setUri loads and with what metadata, the options
 * read through the manifest, the cast-state stream, the single-listener cast event channel and the
 * media route selector.
 */
package app.music.norbu.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.SessionManager;

import androidx.mediarouter.media.MediaControlIntent;

import app.music.norbu.MainActivity;
import app.music.norbu.RecordingSink;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChromeCastTest {

  private static final String METHODS = "app.music.norbu/chrome_cast_methods";

  private final BinaryMessenger dart = Robolectric.buildActivity(MainActivity.class).setup().get()
      .getFlutterEngine().getDartExecutor().getBinaryMessenger();
  private final SessionManager sessions = CastContext.getSharedInstance().getSessionManager();

  /**
   * Whatever the current session's remote client last loaded; this needs a started session, or
   * there is no session to read.
   */
  private MediaInfo loaded() {
    return sessions.getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
  }

  private static Map<String, Object> media(String video, String audio) {
    Map<String, Object> args = new HashMap<>();
    args.put("video_uri", video);
    args.put("audio_uri", audio);
    // Every call carries the same preview and title, so only the two URIs differ between tests.
    args.put("preview", "http://host/preview.jpg");
    args.put("title", "Evening");
    return args;
  }

  @Test
  public void setUriLoadsTheVideoWithTitleAndPreviewOnTheSession() {
    sessions.startSession();
    dart.invokeMethod(METHODS, "setUri", media("http://host/v.mp4", "http://host/a.mp3"));

    assertEquals("http://host/v.mp4", loaded().getContentId());
    MediaMetadata metadata = loaded().getMetadata();
    assertEquals(MediaMetadata.MEDIA_TYPE_MOVIE, metadata.getMediaType());
    assertEquals("Evening", metadata.getString(MediaMetadata.KEY_TITLE));
    assertEquals("http://host/preview.jpg", metadata.getImages().get(0).getUrl().toString());
  }

  @Test
  public void setUriTakesTheAudioWithoutAVideoAndNothingElseLoads() {
    // With no session yet this call loads nothing, and starting the session afterwards does not
    // replay it, so loaded() stays null.
    dart.invokeMethod(METHODS, "setUri", media("http://host/v.mp4", null));
    sessions.startSession();
    assertNull(loaded());

    // A non-map argument and an unknown method name must both leave nothing loaded; the unknown
    // name reaches the test as UnsupportedOperationException.
    dart.invokeMethod(METHODS, "setUri", "not a map");
    try {
      dart.invokeMethod(METHODS, "load", media(null, "http://host/a.mp3"));
      throw new AssertionError("load was answered as implemented");
    } catch (UnsupportedOperationException expected) {
      assertNull(loaded());
    }

    dart.invokeMethod(METHODS, "setUri", media(null, "http://host/a.mp3"));
    assertEquals("http://host/a.mp3", loaded().getContentId());
    assertEquals(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK, loaded().getMetadata().getMediaType());
  }

  @Test
  public void theOptionsComeFromTheProviderTheManifestNames() {
    // The receiver id comes from the CastOptions of the provider class the manifest names, so this
    // pins that provider's choice.
    assertEquals("CC1AD845", CastContext.getSharedInstance().getCastOptions().getReceiverApplicationId());
  }

  @Test
  public void theCastStateStreamSendsTheStateThenEachChangeUntilCancelled() {
    RecordingSink states = new RecordingSink();
    dart.listen("flutter_google_cast_button/cast_state", null, states);
    // Starting reports CONNECTING then CONNECTED and ending reports NOT_CONNECTED; the start after
    // cancel adds nothing, so the list holds four states.
    sessions.startSession();
    sessions.endCurrentSession(true);
    dart.cancel("flutter_google_cast_button/cast_state", null);
    sessions.startSession();

    assertEquals(Arrays.asList(CastState.NO_DEVICES_AVAILABLE, CastState.CONNECTING, CastState.CONNECTED,
        CastState.NOT_CONNECTED), states.events);
  }

  @Test
  public void chromeCastEventsKeepOnlyTheNewestListener() {
    RecordingSink first = new RecordingSink();
    RecordingSink second = new RecordingSink();
    dart.listen("app.music.norbu/chrome_cast_events", null, first);
    dart.listen("app.music.norbu/chrome_cast_events", null, second);
    // A second listen ends the first listener's stream rather than sending to both.
    assertTrue(first.ended);
    assertFalse(second.ended);

    dart.cancel("app.music.norbu/chrome_cast_events", null);
    assertTrue(second.ended);
  }

  @Test
  public void theSelectorAsksForRemotePlayback() {
    // The selector should ask for remote playback and nothing more: exactly one control category.
    assertEquals(Collections.singletonList(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK),
        new MediaRouterManager().createSelector().getControlCategories());
  }
}
