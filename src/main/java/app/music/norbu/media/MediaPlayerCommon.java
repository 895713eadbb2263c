/*
 * Declares a player contract whose methods and listener types match android.media.MediaPlayer, so
 * callers can drive playback through one interface while Factory creates an instance for a given
 * Context.
 */
package app.music.norbu.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;

import java.io.IOException;

public interface MediaPlayerCommon {

  void setWakeMode(Context context, int mode);

  void setAudioStreamType(int streamType);

  void setAudioAttributes(AudioAttributes audioAttributes) throws IllegalArgumentException;

  /**
   * The source is either a Uri resolved through a Context or a plain string.
   */
  void setDataSource(Context context, Uri uri)
      throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

  void setDataSource(String uri)
      throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

  void prepare() throws IOException, IllegalStateException;

  /**
   * As with MediaPlayer, prepare blocks until the player is ready, while prepareAsync returns at
   * once and readiness is reported to the OnPreparedListener.
   */
  void prepareAsync() throws IllegalStateException;

  void start() throws IllegalStateException;

  void stop() throws IllegalStateException;

  void pause() throws IllegalStateException;

  void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

  void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);

  void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener);

  void setPlaybackParams(PlaybackParams params);

  PlaybackParams getPlaybackParams();

  void setVolume(float leftVolume, float rightVolume);

  void reset();

  void setLooping(boolean isLooping);

  int getDuration();

  /**
   * Positions here and from getCurrentPosition and getDuration are ints in milliseconds.
   */
  void seekTo(int msec) throws IllegalStateException;

  int getCurrentPosition();

  void release();

  interface Factory {

    MediaPlayerCommon create(Context context);
  }
}
