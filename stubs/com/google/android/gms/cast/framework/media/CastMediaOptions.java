/* Stand-in for the Google Cast framework's CastMediaOptions, built with the defaults. */
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {

  public static class Builder {
    public CastMediaOptions build() {
      return new CastMediaOptions();
    }
  }
}
