/*
 * Lists the kinds of cue points with their string values. Unlike the other lookups in this
 * package, fromString matches exact case; null input gives null and an unmatched string gives
 * UNKNOWN.
 */
package com.allemex.core.media.format;

/**
 * Types of cue points supported for media.
 *
 */
public enum CuePointType {
	UNKNOWN(""),
	NONE("none"),
	STWCUE("stwcue"),
	ANDOXML("andoxml");
	
	public String value;
	
	private CuePointType(String value) {
		this.value = value;
	}
	
	public static CuePointType fromString(String name) {
	   if (name == null)
	      return null;
		for (CuePointType f : values()) {
			if (f.getValue().equals(name))
				return f;
		}
		
		return CuePointType.UNKNOWN;
	}
	
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
}
