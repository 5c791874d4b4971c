package com.allemex.core.media.format;

/**
 * Describes the aspect ratio of a movie.
 * 
 */
public enum VideoAspectRatio {
  /**
   * ASPECT_OTHER's ratio of -1.0 is a marker, not a real ratio.
   */
  ASPECT_4_3("aspect_4_3", 4.0 / 3.0), ASPECT_16_9("aspect_16_9", 16.0 / 9.0), ASPECT_OTHER("aspect_other", -1.0);

  public final String value;
  public final double ratio;

  /**
   * Enum constructor.
   * 
   * @param newValue Value of the enum
   * @param newRatio Decimal representation of the RATIO.
   */
  VideoAspectRatio(String newValue, double newRatio) {
    this.value = newValue;
    this.ratio = newRatio;
  }

  /**
   * Get the VideoAspectRatio given the enum's value.
   * 
   * @param value enum text string value.
   * @return {@link VideoAspectRatio} representitive of the value.
   */
  public static VideoAspectRatio fromValue(String value) {
    for (VideoAspectRatio rv : VideoAspectRatio.values()) {
      // Exact, case-sensitive match; null or unmatched text gives ASPECT_OTHER.
      if (rv.value.equals(value)) {
        return rv;
      }
    }
    return ASPECT_OTHER;
  }

  /**
   * Get the VideAspectRatio given a width and height.
   * 
   * @param width width of the content.
   * @param height height of the content.
   * @return {@link VideoAspectRatio} representitive of the aspect ratio.
   */
  public static VideoAspectRatio getVideoAspectRatio(int width, int height) {
    for (VideoAspectRatio rv : VideoAspectRatio.values()) {
      // Matches when height is within 8 pixels of width / ratio, trying constants in declaration
      // order. For 1920x1080, 1920 / (16/9) = 1080, so ASPECT_16_9; 640x480 gives ASPECT_4_3; 0x0
      // also gives ASPECT_4_3.
      if (Math.abs((width / rv.ratio) - height) <= 8) {
        return rv;
      }
    }
    return ASPECT_OTHER;
  }

  /**
   * Get the numeric ratio value of the enum.
   * 
   * @return numeric ratio value.
   */
  public double getRatio() {
    return ratio;
  }

  /**
   * Get the enum's text string value.
   * 
   * @return enum's text string value.
   */
  public String getValue() {
    return value;
  }
}
