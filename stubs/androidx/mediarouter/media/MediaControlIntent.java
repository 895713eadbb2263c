/* Stand-in for androidx.mediarouter's MediaControlIntent (not served by any registry reached here). */
package androidx.mediarouter.media;

public final class MediaControlIntent {
  public static final String CATEGORY_REMOTE_PLAYBACK = "android.media.intent.category.REMOTE_PLAYBACK";
}
