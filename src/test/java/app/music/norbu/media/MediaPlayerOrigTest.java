/*
 * Robolectric tests of MediaPlayerOrig: the factory's player and a wrapped plain MediaPlayer both
 * play a registered fake track after setDataSource, prepare and start.
 */
package app.music.norbu.media;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerOrigTest {

  private static final String PATH = "/music/track.mp3";

  public MediaPlayerOrigTest() {
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(1000, 0));
  }

  private static void play(MediaPlayerCommon player) throws Exception {
    player.setDataSource(PATH);
    player.prepare();
    player.start();
  }

  @Test
  public void theFactoryGivesAWorkingPlayer() throws Exception {
    // The cast below works because the factory's player is itself a MediaPlayer.
    MediaPlayerCommon player = MediaPlayerOrig.FACTORY.create(RuntimeEnvironment.getApplication());
    play(player);
    assertTrue(((MediaPlayer) player).isPlaying());
  }

  @Test
  public void wrapKeepsACommonPlayerAndForwardsToAnyOther() throws Exception {
    MediaPlayerOrig orig = new MediaPlayerOrig();
    // Wrapping something already a MediaPlayerCommon returns it unchanged, with no second wrapper.
    assertSame(orig, MediaPlayerOrig.wrap(orig));

    MediaPlayer plain = new MediaPlayer();
    // A plain MediaPlayer gets a wrapper whose calls reach it, so the plain player ends up
    // playing.
    play(MediaPlayerOrig.wrap(plain));
    assertTrue(plain.isPlaying());
  }
}
