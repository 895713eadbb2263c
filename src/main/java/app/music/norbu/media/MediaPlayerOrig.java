/*
 * Gives the plain platform MediaPlayer the MediaPlayerCommon interface in two ways. The class
 * itself extends MediaPlayer, whose inherited methods match the interface, so FACTORY creates it
 * directly. For a player made elsewhere, wrap returns it unchanged when it already implements the
 * interface and otherwise puts it in a Wrapper that forwards each call to it.
 */
package app.music.norbu.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;

import java.io.IOException;

/**
 * API wrapper of original MediaPlayer
 */
public class MediaPlayerOrig extends MediaPlayer implements MediaPlayerCommon {
    /**
     * The context is ignored, since the no-argument constructor needs none.
     */
    public static final MediaPlayerCommon.Factory FACTORY = new MediaPlayerCommon.Factory() {
        @Override
        public MediaPlayerCommon create(Context context) {
            return new MediaPlayerOrig();
        }
    };

    /**
     * Example: an instance of this class comes back as is, while a player from new MediaPlayer()
     * gets a new Wrapper, so wrapping the same plain player twice yields two Wrapper objects.
     */
    public static MediaPlayerCommon wrap(final MediaPlayer mediaPlayer) {
        if (mediaPlayer instanceof MediaPlayerCommon) {
            return (MediaPlayerCommon) mediaPlayer;
        }
        return new Wrapper(mediaPlayer);
    }

    /**
     * Holds no state besides the player; looping, listeners and playback params all live in the
     * wrapped MediaPlayer, unlike the gapless class, which stores them in its own fields.
     */
    public static class Wrapper implements MediaPlayerCommon {
        /**
         * Protected and not final, so subclasses can reach or replace the wrapped player.
         */
        protected MediaPlayer mediaPlayer;

        public Wrapper(final MediaPlayer mediaPlayer) {
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
            mediaPlayer.setDataSource(path);
        }

        @Override
        public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
            mediaPlayer.setDataSource(context, uri);
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }

        /**
         * Uses the platform's own looping, which accepts both true and false.
         */
        @Override
        public void setLooping(boolean looping) {
            mediaPlayer.setLooping(looping);
        }

        @Override
        public void setWakeMode(Context context, int mode) {
            mediaPlayer.setWakeMode(context, mode);
        }

        @Override
        public void setAudioAttributes(AudioAttributes audioAttributes) throws IllegalArgumentException {
            mediaPlayer.setAudioAttributes(audioAttributes);
        }

        @Override
        public void setAudioStreamType(int streamType) {
            mediaPlayer.setAudioStreamType(streamType);
        }

        @Override
        public void setPlaybackParams(PlaybackParams params) {
            mediaPlayer.setPlaybackParams(params);
        }

        /**
         * Read from the wrapped player each time rather than from a stored copy.
         */
        @Override
        public PlaybackParams getPlaybackParams() {
            return mediaPlayer.getPlaybackParams();
        }

        /**
         * Listeners receive the wrapped MediaPlayer as their argument, not this Wrapper.
         */
        @Override
        public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
            mediaPlayer.setOnPreparedListener(onPreparedListener);
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
            mediaPlayer.setOnCompletionListener(onCompletionListener);
        }

        @Override
        public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
            mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        }

        @Override
        public void prepare() throws IOException, IllegalStateException {
            mediaPlayer.prepare();
        }

        @Override
        public void prepareAsync() throws IllegalStateException {
            mediaPlayer.prepareAsync();
        }

        @Override
        public void start() throws IllegalStateException {
            mediaPlayer.start();
        }

        @Override
        public void pause() throws IllegalStateException {
            mediaPlayer.pause();
        }

        @Override
        public void stop() throws IllegalStateException {
            mediaPlayer.stop();
        }

        @Override
        public void seekTo(int msec) throws IllegalStateException {
            mediaPlayer.seekTo(msec);
        }

        @Override
        public int getCurrentPosition() {
            return mediaPlayer.getCurrentPosition();
        }

        @Override
        public int getDuration() {
            return mediaPlayer.getDuration();
        }

        @Override
        public void reset() {
            mediaPlayer.reset();
        }

        /**
         * A released MediaPlayer cannot be used again, so this Wrapper is finished after this
         * call.
         */
        @Override
        public void release() {
            mediaPlayer.release();
        }
    }
}
