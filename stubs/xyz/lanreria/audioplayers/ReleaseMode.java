/* Stand-in for the audio player plugin's release modes: what a player does when it finishes. */
package xyz.lanreria.audioplayers;

public enum ReleaseMode {
    RELEASE,
    LOOP,
    STOP
}
