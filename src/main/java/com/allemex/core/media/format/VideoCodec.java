package com.allemex.core.media.format;

/**
 * Video Codecs.
 *
 */

public enum VideoCodec {
  H264("h264"), ON2_VP6("on2_vp6"), UNKNOWN("unknown");

  public String value;

  /**
   * Video codec constructor.
   * @param newValue Value of the enum.
   */
  VideoCodec(String newValue) {
    this.value = newValue;
  }

  /**
   * Get the video codec based upon the text string value.
   * 
   * @param newValue Video Codec text string value.
   * @return {@link VideoCodec} enum.
   */
  public static VideoCodec fromValue(String newValue) {
    // Null input gives null, but unmatched text gives UNKNOWN. Matching ignores case.
    if (newValue == null) {
      return null;
    }
    for (VideoCodec value : VideoCodec.values()) {
      if (value.getValue().equalsIgnoreCase(newValue)) {
        return value;
      }
    }
    return UNKNOWN;
  }

  /**
   * Get the video codec based upon the enums name.
   * 
   * @param newValue Name of the enum
   * @return Video codec
   */
  public static VideoCodec fromName(String newValue) {
    if (newValue == null) {
      return null;
    }
    // Matches constant names ignoring case, so "on2_vp6" gives ON2_VP6.
    for (VideoCodec value : VideoCodec.values()) {
      if (value.name().equalsIgnoreCase(newValue)) {
        return value;
      }
    }
    return UNKNOWN;
  }

  /**
   * Get the Video codec's text string value.
   * @return video codec text string value.
   */
  public String getValue() {
    return value;
  }
}
