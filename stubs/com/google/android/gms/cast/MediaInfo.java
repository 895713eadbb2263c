/* Stand-in for Google Cast's MediaInfo: the content to play and its metadata. */
package com.google.android.gms.cast;

/**
 * Keeps only content ID and metadata; Cast's MediaInfo also has stream type.
 */
public class MediaInfo {

  private final String contentId;
  private final MediaMetadata metadata;

  private MediaInfo(Builder builder) {
    contentId = builder.contentId;
    metadata = builder.metadata;
  }

  public String getContentId() {
    return contentId;
  }

  public MediaMetadata getMetadata() {
    return metadata;
  }

  public static class Builder {
    private final String contentId;
    private MediaMetadata metadata;

    public Builder(String contentId) {
      this.contentId = contentId;
    }

    public Builder setMetadata(MediaMetadata metadata) {
      this.metadata = metadata;
      return this;
    }

    public MediaInfo build() {
      return new MediaInfo(this);
    }
  }
}
