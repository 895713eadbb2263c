/* Stand-in for the Google Cast framework's CastOptions: the receiver application to launch. */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {

  private final String receiverApplicationId;

  private CastOptions(Builder builder) {
    receiverApplicationId = builder.receiverApplicationId;
  }

  public String getReceiverApplicationId() {
    return receiverApplicationId;
  }

  public static class Builder {
    private String receiverApplicationId;

    public Builder setReceiverApplicationId(String receiverApplicationId) {
      this.receiverApplicationId = receiverApplicationId;
      return this;
    }

    /** The stand-in plays media the same way whatever the media options. */
    public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
      return this;
    }

    public CastOptions build() {
      return new CastOptions(this);
    }
  }
}
