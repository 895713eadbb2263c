/* Stand-in for the Google Cast framework's CastSession: a connected session and its media client. */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {

  private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

  public RemoteMediaClient getRemoteMediaClient() {
    return remoteMediaClient;
  }
}
