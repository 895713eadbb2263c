/*
 * Hands media to the Cast session: setUri picks a URI, builds Cast metadata from the title and
 * preview, and has the current session's remote media client load it.
 */
package app.music.norbu.chromecast;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.images.WebImage;

/**
 * Loads media on the connected Cast session.
 */
public class ChromeCastManager {

  private final CastContext castContext;

  public ChromeCastManager(Context context) {
    this.castContext = CastContext.getSharedInstance(context);
  }

  /**
   * The video is loaded when given, else the audio. With no connected session, or neither URI,
   * nothing is loaded.
   */
  public void setUri(String videoUri, String audioUri, Info info) {
    // The session is looked up on every call rather than stored, so a session connected after this
    // manager was built is still used.
    CastSession session = castContext.getSessionManager().getCurrentCastSession();
    String uri = videoUri != null ? videoUri : audioUri;
    if (session == null || uri == null) {
      return;
    }
    MediaMetadata metadata = new MediaMetadata(
        videoUri != null ? MediaMetadata.MEDIA_TYPE_MOVIE : MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
    metadata.putString(MediaMetadata.KEY_TITLE, info.title);
    if (info.preview != null) {
      metadata.addImage(new WebImage(Uri.parse(info.preview)));
    }
    session.getRemoteMediaClient().load(new MediaInfo.Builder(uri).setMetadata(metadata).build());
  }

  public static class Info {
    public final String title;
    public final String preview;

    public Info(String title, String preview) {
      this.title = title;
      this.preview = preview;
    }
  }
}
