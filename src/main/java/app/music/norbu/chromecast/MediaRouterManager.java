/*
 * Builds a media-route selector that matches only routes offering remote playback.
 */
package app.music.norbu.chromecast;

import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;

@Deprecated
public class MediaRouterManager {

  public static final String TAG = "MediaRouterManager";

  public MediaRouterManager() {}

  /**
   * Package-private, and each call builds a new selector.
   */
  MediaRouteSelector createSelector() {
    return new MediaRouteSelector.Builder()
        .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
        .build();
  }
}
