package com.allemex.core.media.format;

/**
 * Volume Normalization Methods.
 * 
 */

public enum VolumeNormalizationMethod {

  FIXED("fixed"), R128("r128"), A85("a85"), RG("rg"), RG2("rg2");

  public String value;

  VolumeNormalizationMethod(String newValue) {
    this.value = newValue;
  }

  /**
   * @param newValue Volume method text string value.
   * @return Volume method enum.
   */
  public static VolumeNormalizationMethod fromValue(String newValue) {
    // Returns null both for null and for unmatched text. There is no unknown constant, so callers
    // must check for null. Matching ignores case.
    if (newValue == null) {
      return null;
    }
    for (VolumeNormalizationMethod value : VolumeNormalizationMethod.values()) {
      if (value.getValue().equalsIgnoreCase(newValue)) {
        return value;
      }
    }
    return null;
  }

  /**
   * @param newValue Volume method name.
   * @return Volume method enum.
   */
  public static VolumeNormalizationMethod fromName(String newValue) {
    if (newValue == null) {
      return null;
    }
    // Same null rules, matching constant names ignoring case, so "rg2" gives RG2.
    for (VolumeNormalizationMethod value : VolumeNormalizationMethod.values()) {
      if (value.name().equalsIgnoreCase(newValue)) {
        return value;
      }
    }
    return null;
  }

  /**
   * Get the enum's text string value.
   * 
   * @return Enum's text string value.
   */
  public String getValue() {
    return value;
  }
}
