/*
 * Re-declares the inherited playback operations of Player as abstract, so any concrete subclass
 * must supply URL setup, attribute configuration, play, pause, stop, seeking, volume, rate,
 * routing, release mode and position queries.
 */
package xyz.lanreria.audioplayers;

import android.content.Context;

/**
 * An abstract class may override an inherited method with an abstract one, so subclasses must
 * implement each method below even if Player already defines it.
 */
public abstract class Player_public extends Player {

    @Override
    public abstract void release();

    @Override
    public abstract int setRate(double rate);

    @Override
    public abstract void configAttributes(boolean respectSilence, boolean stayAwake, Context context);

    @Override
    public abstract void play(Context context);

    @Override
    public abstract void setUrl(String url, final boolean isLocal, Context context);

    @Override
    public abstract String getPlayerId();

    @Override
    public abstract boolean isActuallyPlaying();

    @Override
    public abstract void setReleaseMode(ReleaseMode releaseMode);

    @Override
    public abstract void pause();

    @Override
    public abstract void stop();

    @Override
    public abstract void setPlayingRoute(String playingRoute, Context context);

    @Override
    public abstract void setVolume(double volume);

    @Override
    public abstract int getDuration();

    @Override
    public abstract int getCurrentPosition();

    @Override
    public abstract void seek(int position);

}
