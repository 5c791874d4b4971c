package com.allemex.core.media.format;

/**
 * Audio codecs, each keyed by a lowercase string value. Lookups ignore case, return null for null
 * input and fall back to UNKNOWN.
 */
public enum AudioCodec {
	MP3("mp3"),
	HEAACV1("aac_hev1"),
	HEAACV2("aac_hev2"),
	AACLC("aac_lc"),
	WMA("wma"),
	UNKNOWN("unknown");
	
	public String value;
	
	private AudioCodec(String value) {
		this.value = value;
	}
	
	/**
	 * Return the enum given the codec value. If the value does not map
	 * to a known audio codec, UNKNOWN is returned.
	 * @param audioCodec The codec value.
	 * @return An AudioCodec enum, or null if the value is null.
	 */
	public static AudioCodec fromValue(String audioCodec) {
	   if (audioCodec == null)
	      return null;
		// The scan includes UNKNOWN itself, so the value "unknown" maps to UNKNOWN by a direct
		// match.
		for (AudioCodec codec : values()) {
			if (codec.getValue().equalsIgnoreCase(audioCodec))
				return codec;
		}
		
		return UNKNOWN;
	}


   /**
    * Return the enum given the constant name. If the name does not map
    * to a known audio codec, UNKNOWN is returned.
    * @param audioCodec The codec name.
    * @return An AudioCodec enum, or null if the name is null.
    */
   public static AudioCodec fromName(String audioCodec) {
      if (audioCodec == null)
         return null;
      for (AudioCodec codec : values()) {
         // Matches constant names such as "HEAACV1", not stored values such as "aac_hev1".
         if (codec.name().equalsIgnoreCase(audioCodec))
            return codec;
      }

      return UNKNOWN;
   }
   
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
}
