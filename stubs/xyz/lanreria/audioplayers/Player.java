/*
 * Stand-in for the audio player plugin's Player (not served by any registry reached here): the
 * package-private abstract methods that Player_public makes public.
 */
package xyz.lanreria.audioplayers;

import android.content.Context;

abstract class Player {

    abstract void release();

    abstract int setRate(double rate);

    abstract void configAttributes(boolean respectSilence, boolean stayAwake, Context context);

    abstract void play(Context context);

    abstract void setUrl(String url, boolean isLocal, Context context);

    abstract String getPlayerId();

    abstract boolean isActuallyPlaying();

    abstract void setReleaseMode(ReleaseMode releaseMode);

    abstract void pause();

    abstract void stop();

    abstract void setPlayingRoute(String playingRoute, Context context);

    abstract void setVolume(double volume);

    abstract int getDuration();

    abstract int getCurrentPosition();

    abstract void seek(int position);
}
