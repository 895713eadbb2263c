/*
 * Robolectric tests of the gapless looping player the FACTORY builds. Each test registers a fake
 * 1000 ms source with a 10 ms prepare delay, records the underlying MediaPlayers as they are
 * created, prepared and completed, and advances the main looper's clock. They cover settings made
 * before preparing, the swap to another player at each completion, volume and speed across swaps,
 * looping-only use, and what stop and release do.
 */
package app.music.norbu.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaPlayerGaplessLoopOnlyTest.ShadowParamsMediaPlayer.class)
public class MediaPlayerGaplessLoopOnlyTest {

  /** Keeps the playback params set on a player, which Robolectric's MediaPlayer drops. */
  @Implements(MediaPlayer.class)
  public static class ShadowParamsMediaPlayer extends ShadowMediaPlayer {
    /**
     * Last params given to setPlaybackParams, read back to see which player got the speed.
     */
    PlaybackParams params;

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
      this.params = params;
    }
  }

  private static final String PATH = "/music/loop.mp3";

  private final Context context = RuntimeEnvironment.getApplication();
  private final MediaPlayerCommon player = MediaPlayerGaplessLoopOnly.FACTORY.create(context);
  private final List<MediaPlayer> prepared = new ArrayList<>();
  private final List<MediaPlayer> completed = new ArrayList<>();
  private final List<MediaPlayer> created = new ArrayList<>();

  public MediaPlayerGaplessLoopOnlyTest() throws Exception {
    // Each MediaPlayer the wrapper creates is recorded in creation order, so created.get(0) and
    // created.get(1) are the two players of the chain.
    ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created.add(mediaPlayer));
    // Must be registered before setDataSource below, since Robolectric's player looks the source
    // up there.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(1000, 10));
    player.setOnPreparedListener(prepared::add);
    player.setOnCompletionListener(completed::add);
    player.setDataSource(PATH);
  }

  /**
   * Moves the main looper's clock so timed work due in that span runs, such as the 10 ms prepare
   * delay or the end of the 1000 ms track.
   */
  private static void runFor(int millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  private MediaPlayer current() {
    return prepared.get(prepared.size() - 1);
  }

  @Test
  public void prepareAsyncChainsBothPlayersThenStartPlaysWithTheVolumeAndSeekAskedBefore() {
    player.setVolume(0.25f, 0.5f);
    // Volume and seek are asked before anything is prepared; the asserts after start show they
    // were held and applied, e.g. the position reads 300.
    player.seekTo(300);
    player.prepareAsync();
    runFor(10);

    assertEquals(1, prepared.size());
    assertFalse(current().isPlaying());
    player.start();
    // A zero-length run lets work already posted to the looper happen, so start takes effect.
    runFor(0);
    assertTrue(current().isPlaying());
    assertEquals(300, player.getCurrentPosition());
    assertEquals(0.25f, shadowOf(current()).getLeftVolume(), 0f);
    assertEquals(0.5f, shadowOf(current()).getRightVolume(), 0f);
    assertEquals(1000, player.getDuration());

    player.pause();
    assertFalse(current().isPlaying());
  }

  @Test
  public void aUriSourceIsPreparedWithItsContext() throws Exception {
    Uri uri = Uri.parse("content://music/loop");
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(500, 10));
    player.setDataSource(context, uri);
    player.prepareAsync();
    runFor(10);

    assertEquals(uri, shadowOf(current()).getSourceUri());
    assertEquals(500, player.getDuration());
  }

  @Test
  public void prepareThenStartPlays() throws Exception {
    player.prepare();
    player.start();
    runFor(0);

    assertEquals(1, prepared.size());
    assertTrue(current().isPlaying());
  }

  @Test
  public void onCompletionTheNextPlayerTakesOverAndTheFinishedOneIsPreparedAgain() {
    player.prepareAsync();
    runFor(10);
    player.start();
    MediaPlayer first = current();

    // 1000 ms reaches the end of the track and the extra 10 ms covers the prepare delay, after
    // which the second player is current and playing and the first is prepared again.
    runFor(1000);
    runFor(10);

    assertEquals(2, prepared.size());
    MediaPlayer second = current();
    assertNotSame(first, second);
    assertTrue(second.isPlaying());
    assertTrue(shadowOf(first).isPrepared());

    // A second full cycle swaps back, so the two players alternate.
    runFor(1000);
    runFor(10);
    assertSame(first, current());
    assertTrue(first.isPlaying());
  }

  @Test
  public void volumeAndSpeedCarryOverTheLoopBoundary() {
    player.setVolume(0.25f, 0.25f);
    player.prepareAsync();
    runFor(10);
    player.start();
    runFor(1000);
    // Right after the first swap, the next player already has the volume set before the chain
    // began.
    assertEquals(0.25f, shadowOf(created.get(1)).getLeftVolume(), 0f);

    runFor(10);
    player.setVolume(0.5f, 0.5f);
    PlaybackParams faster = new PlaybackParams().setSpeed(1.5f);
    player.setPlaybackParams(faster);
    runFor(1000);
    // Volume and speed changed mid-loop reach the first player when it plays again after the
    // second swap.
    assertEquals(0.5f, shadowOf(created.get(0)).getLeftVolume(), 0f);
    assertSame(faster, ((ShadowParamsMediaPlayer) Shadow.extract(created.get(0))).params);
  }

  @Test
  public void onlyLoopingIsSupportedAndNothingIsReportedBeforeTheChain() {
    player.setLooping(true);
    assertEquals(0, player.getCurrentPosition());
    // Before any prepare, the position reads 0 and the duration -1.
    assertEquals(-1, player.getDuration());
    try {
      player.setLooping(false);
      throw new AssertionError("setLooping(false) was accepted");
    } catch (UnsupportedOperationException expected) {
      // refused
    }
  }

  @Test
  public void stopAndReleaseReportCompletionAndReleaseHoldsNothing() {
    player.prepareAsync();
    runFor(10);
    player.start();
    MediaPlayer playing = current();

    player.stop();
    // Stop reports completion once, for the player that was playing, and leaves it STOPPED.
    assertEquals(1, completed.size());
    assertSame(playing, completed.get(0));
    assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(playing).getState());

    player.release();
    // Release reports completion again and ends the player, after which the getters fall back to 0
    // and -1.
    assertEquals(2, completed.size());
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    assertEquals(-1, player.getDuration());
    assertEquals(0, player.getCurrentPosition());
  }
}
