/*
 * Loops one audio source with minimal gap by chaining two MediaPlayer instances built from the
 * same path or Uri. prepare or prepareAsync creates both players in the pending slots. As each one
 * finishes preparing, the prepared listener moves it into currPlayer, then nextPlayer. Once both
 * are set, _onPreparedBoth links current to next with setNextMediaPlayer and starts or pauses
 * according to the playing flag. When the current player completes, the platform has already
 * started the linked next one, so the completion listener promotes next to current and resets,
 * reinitialises and re-prepares the finished player, which re-enters the chain as the new next
 * player.
 */
package app.music.norbu.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * API wrapper for dual MediaPlayer's to achieve minimal-gap loop in multiple API levels.
 */
public class MediaPlayerGaplessLoopOnly implements MediaPlayerCommon {
    /**
     * The context is ignored; the context used for Uri sources and wake locks comes from
     * setDataSource or setWakeMode.
     */
    public static final MediaPlayerCommon.Factory FACTORY = new MediaPlayerCommon.Factory() {
        @Override
        public MediaPlayerCommon create(Context context) {
            return new MediaPlayerGaplessLoopOnly();
        }
    };

    /**
     * After either setDataSource overload only one of these two is set; _initBeforePrepare uses
     * path when present, otherwise uri with the stored context.
     */
    private Uri uri;
    private String path;
    /**
     * Held weakly, so getContext can return null once the context is gone; _initBeforePrepare then
     * passes null to the Uri overload and skips setWakeMode.
     */
    private WeakReference<Context> weakContext;
    public Context getContext() {
        return weakContext != null ? weakContext.get() : null;
    }

    /**
     * Requested state, set by start and cleared by pause and stop; _onPreparedBoth reads it to
     * decide whether a newly chained current player keeps playing or is paused.
     */
    private boolean playing = false;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    /**
     * Seek position in milliseconds waiting for a current player, with -1 meaning none. Example:
     * seekTo(5000) before preparation stores 5000; when the chain fills while playing,
     * _seekPosAndSetVolume seeks there and puts back -1.
     */
    private int shouldSeek = -1;
    private int wakeMode = PowerManager.PARTIAL_WAKE_LOCK;
    private AudioAttributes audioAttributes;
    private int streamType = AudioManager.STREAM_MUSIC;
    private PlaybackParams playbackParams;

    private MediaPlayer.OnPreparedListener userOnPreparedListener;
    private MediaPlayer.OnCompletionListener userOnCompletionListener;
    private MediaPlayer.OnSeekCompleteListener userOnSeekCompleteListener;

    /**
     * currPlayer is the one playing or paused; nextPlayer is prepared and linked to follow it.
     * Either may be null while players are still preparing.
     */
    private MediaPlayer currPlayer, nextPlayer;
    /**
     * Players being prepared; the prepared listener accepts only a player found in one of these
     * slots.
     */
    private MediaPlayer pendingPlayer1, pendingPlayer2;

    public MediaPlayerGaplessLoopOnly() {}

    /**
     * True only when both chain slots are filled, which is when the pair can be linked.
     */
    private boolean isChainPrepared() {
        return currPlayer != null && nextPlayer != null;
    }

    /**
     * Writes the chain players, this instance and the uri under one debug tag before the message
     * itself.
     */
    private void log(String message) {
        Log.d("MediaPlayerGaplessOnly",
                "currPlayer: "+currPlayer+"; nextPlayer: "+nextPlayer);
        Log.d("MediaPlayerGaplessOnly",
                "this: "+this+"; url: "+uri);
        Log.d("MediaPlayerGaplessOnly", message);
    }


    /**
     * Only stores the source and keeps any stored context; nothing reaches a MediaPlayer until the
     * next prepare or prepareAsync builds new players.
     */
    @Override
    public void setDataSource(final String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        uri = null;
        this.path = path;
    }

    @Override
    public void setDataSource(final Context context, final Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        this.uri = uri;
        this.path = null;
        weakContext = new WeakReference<>(context);
    }

    /**
     * Looping is built into the chain, so true does nothing and false is rejected with
     * UnsupportedOperationException.
     */
    @Override
    public void setLooping(boolean looping) {
        if(!looping) {
            throw new UnsupportedOperationException("Supports only LOOP mode");
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        if (context != null) {
            weakContext = new WeakReference<>(context);
        }
        wakeMode = mode;
        // Only the current player is changed at once. Every other player picks up the stored value
        // the next time _initBeforePrepare runs on it; the same holds for the setters below, except
        // that the next player also takes the volume at once and the playback params when it
        // becomes current.
        if (currPlayer != null) {
            currPlayer.setWakeMode(context, mode);
        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        streamType = streamtype;
        if (currPlayer != null) {
            currPlayer.setAudioStreamType(streamtype);
        }
    }

    @Override
    public void setAudioAttributes(final AudioAttributes audioAttributes) throws IllegalArgumentException {
        this.audioAttributes = audioAttributes;
        if (currPlayer != null) {
            currPlayer.setAudioAttributes(audioAttributes);
        }
    }

    @Override
    public void setPlaybackParams(final PlaybackParams params) {
        playbackParams = params;
        if (currPlayer != null) {
            currPlayer.setPlaybackParams(params);
        }
    }
    /**
     * Creates and keeps a default PlaybackParams on the first call, so later callers and
     * _initBeforePrepare share that same object.
     */
    @Override
    public PlaybackParams getPlaybackParams() {
        if (playbackParams == null) {
            playbackParams = new PlaybackParams();
        }
        return playbackParams;
    }

    /**
     * Listeners given here are only stored; the internal listeners installed on each MediaPlayer
     * forward to them.
     */
    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        userOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        userOnCompletionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(final MediaPlayer.OnSeekCompleteListener listener) {
        userOnSeekCompleteListener = listener;
    }


    // Internal

    private final MediaPlayer.OnSeekCompleteListener _onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(final MediaPlayer mediaPlayer) {
            if (userOnSeekCompleteListener != null) {
                userOnSeekCompleteListener.onSeekComplete(mediaPlayer);
            }
        }
    };

    private final MediaPlayer.OnPreparedListener _onPreparedListener = new MediaPlayer.OnPreparedListener() {
        // A player must first be found in a pending slot and then takes the first empty chain
        // slot, current before next. A player matching no pending slot, or a third one arriving
        // while both chain slots are full, is released instead.
        @Override
        public void onPrepared(final MediaPlayer mediaPlayer) {
            if (pendingPlayer1 == mediaPlayer)  {
                pendingPlayer1 = null;
            } else if (pendingPlayer2 == mediaPlayer) {
                pendingPlayer2 = null;
            } else {
                log("*** CRITICAL *** Unknown player prepared!");
                _release(mediaPlayer);
                return;
            }

            if (currPlayer == null) {
                currPlayer = mediaPlayer;
            } else if (nextPlayer == null) {
                nextPlayer = mediaPlayer;
            }  else {
                log("*** CRITICAL *** Player chain already exists! Wild 3rd player appears!");
                _release(mediaPlayer);
                return;
            }

            // This fires for the first pair and again after every loop, when the re-prepared
            // player fills the next slot, so the user prepared listener is called on each loop.
            if(isChainPrepared()) {
                _onPreparedBoth();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener _onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(final MediaPlayer mediaPlayer) {
            // A mismatch is only logged; the rotation still goes ahead with the player passed in.
            if (mediaPlayer != currPlayer) {
                log("*** CRITICAL *** [onCompletion] mp:"+mediaPlayer+" != curr:"+currPlayer+" !!!");
            }

            currPlayer = nextPlayer;
            nextPlayer = null;
            // It still has the playback params it was prepared with. Later ones are set only now,
            // as setting them on a prepared player starts it.
            if (currPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                currPlayer.setPlaybackParams(getPlaybackParams());
            }

            // The finished player gets the stored source and settings again; if that fails, every
            // player is released and looping stops.
            try {
                _reset(mediaPlayer);
                _initBeforePrepare(mediaPlayer);
            } catch (IOException e) {
                log(e.getMessage());
                release();
                return;
            }

            // Put back in a pending slot so the prepared listener accepts it as the new next
            // player.
            if (pendingPlayer1 == null) {
                pendingPlayer1 = mediaPlayer;
            } else if (pendingPlayer2 == null) {
                pendingPlayer2 = mediaPlayer;
            }  else {
                log("*** CRITICAL *** No free pending player slot!");
                _release(mediaPlayer);
                return;
            }

            mediaPlayer.prepareAsync();
        }
    };

    /**
     * Returning false leaves the error unhandled, and MediaPlayer then calls the completion
     * listener, so a failed player goes through the same rotation as one that finished.
     */
    private final MediaPlayer.OnErrorListener _onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    /**
     * Applies the stored source, internal listeners, audio settings, wake mode and volume to an
     * idle player; used both for new players and for players recycled after completion.
     * setDataSource can throw IOException.
     */
    private void _initBeforePrepare(final MediaPlayer mediaPlayer) throws IOException {
        if(path != null) {
            mediaPlayer.setDataSource(path);
        } else {
            mediaPlayer.setDataSource(getContext(), uri);
        }
        mediaPlayer.setOnSeekCompleteListener(_onSeekCompleteListener);
        mediaPlayer.setOnPreparedListener(_onPreparedListener);
        mediaPlayer.setOnCompletionListener(_onCompletionListener);
        mediaPlayer.setOnErrorListener(_onErrorListener);

        // Below Lollipop only the stream type is applied. From Lollipop the attributes are used once
        // set, and from M playback params are set too, defaulting to new PlaybackParams when none were
        // given.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mediaPlayer.setAudioStreamType(streamType);
        } else {
            if (audioAttributes != null) mediaPlayer.setAudioAttributes(audioAttributes);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mediaPlayer.setPlaybackParams(getPlaybackParams());
            }
        }

        if (getContext() != null) mediaPlayer.setWakeMode(getContext(), wakeMode);
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * On failure the new player is released before the exception is passed on, so the caller never
     * receives a half-initialised player.
     */
    private MediaPlayer _createMediaPlayer() throws IOException {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            _initBeforePrepare(mediaPlayer);
        } catch (IOException e) {
            mediaPlayer.release();
            throw e;
        }
        return mediaPlayer;
    }

    /**
     * Linking is repeated each time the chain fills, because a recycled player has replaced the
     * previous next player.
     */
    private void _onPreparedBoth() {
        currPlayer.setNextMediaPlayer(nextPlayer);

        // After a loop handoff the current player is already playing and start is skipped. A first
        // pair prepared while playing is false is started and then paused at once, leaving it in
        // the paused state that start() resumes.
        if (!currPlayer.isPlaying()) currPlayer.start();

        if (!playing) {
            currPlayer.pause();
        } else {
            _seekPosAndSetVolume();
        }

        if (userOnPreparedListener != null) {
            userOnPreparedListener.onPrepared(currPlayer);
        }
    }

    /**
     * The pending seek is applied once and then cleared; the volume is reapplied from the stored
     * fields each time.
     */
    private void _seekPosAndSetVolume() {
        if (shouldSeek != -1) {
            currPlayer.seekTo(shouldSeek);
            shouldSeek = -1;
        }
        currPlayer.setVolume(leftVolume, rightVolume);
    }


    // Facade for MediaPlayer

    @Override
    public void prepare() throws IOException, IllegalStateException {
        // Drops any earlier players first, so each call builds a fresh pair.
        release();

        MediaPlayer mp1, mp2;
        try {
            // Held in the pending slots, as the prepared listener takes only those into the chain.
            mp1 = pendingPlayer1 = _createMediaPlayer();
            mp2 = pendingPlayer2 = _createMediaPlayer();
        } catch (IOException e) {
            release();
            throw e;
        }

        // Both are prepared synchronously on the calling thread; an exception here reaches the
        // caller with the players still in the pending slots.
        mp1.prepare();
        mp2.prepare();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        release();

        try {
            pendingPlayer1 = _createMediaPlayer();
            pendingPlayer2 = _createMediaPlayer();
        } catch (IOException e) {
            // The failure is logged and everything released; no exception reaches the caller.
            log(e.getMessage());
            release();
            return;
        }

        pendingPlayer1.prepareAsync();
        pendingPlayer2.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        playing = true;
        // If the chain is not ready yet, only the flag is set; _onPreparedBoth then keeps the pair
        // playing and applies the pending seek once both players are prepared.
        if (currPlayer != null && !currPlayer.isPlaying()) {
            currPlayer.start();
            _seekPosAndSetVolume();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        playing = false;
        // With no current player only the flag changes, so a chain that fills later is paused
        // right after it starts.
        if (currPlayer != null && currPlayer.isPlaying()) {
            currPlayer.pause();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        // Stops both chain players but keeps them in their slots, then calls the user completion
        // listener with the current player; pending players keep preparing.
        playing = false;
        if (currPlayer != null) {
            currPlayer.stop();
        }
        if (nextPlayer != null) {
            nextPlayer.stop();
        }
        if (userOnCompletionListener != null && currPlayer != null) {
            userOnCompletionListener.onCompletion(currPlayer);
        }
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        // Without a current player the position is stored and applied when playback begins.
        if(currPlayer == null) {
            shouldSeek = msec;
        } else {
            currPlayer.seekTo(msec);
            shouldSeek = -1;
        }
    }

    @Override
    public void setVolume(float left, float right) {
        // Both chain players take the volume, because the next one starts playing without passing
        // through _initBeforePrepare again.
        leftVolume = left;
        rightVolume = right;
        if (currPlayer != null) {
            currPlayer.setVolume(left, right);
        }
        if (nextPlayer != null) {
            nextPlayer.setVolume(left, right);
        }
    }

    /**
     * Returns 0 here, and getDuration returns -1, while no current player exists.
     */
    @Override
    public int getCurrentPosition() {
        return currPlayer == null ? 0 : currPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return currPlayer == null ? -1 : currPlayer.getDuration();
    }


    /**
     * Listeners are cleared before stop and reset, so callbacks from this player no longer reach
     * the internal listeners while it is torn down.
     */
    private void _reset(final MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnSeekCompleteListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.stop();
        mediaPlayer.reset();
    }

    @Override
    public void reset() {
        if (currPlayer != null) {
            currPlayer.reset();
        }
        if (nextPlayer != null) {
            nextPlayer.reset();
        }
    }

    private void _release(final MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return;
        }
        _reset(mediaPlayer);
        mediaPlayer.release();
    }

    @Override
    public void release() {
        _release(pendingPlayer1);
        pendingPlayer1 = null;
        _release(pendingPlayer2);
        pendingPlayer2 = null;

        if (currPlayer != null && userOnCompletionListener != null) {
            userOnCompletionListener.onCompletion(currPlayer);
        }
        _release(currPlayer);
        currPlayer = null;

        _release(nextPlayer);
        nextPlayer = null;
    }
}
