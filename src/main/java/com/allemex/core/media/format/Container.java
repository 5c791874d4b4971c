/*
 * Lists the known container formats, each with a short value, a file extension including the dot,
 * and a MIME content type. Each of the four static lookups scans values() in declaration order
 * with a case-insensitive match. Each returns null for null input and UNKNOWN when nothing
 * matches.
 */
package com.allemex.core.media.format;

/**
 * Media container formats.
 *
 */
public enum Container {
	UNKNOWN("unknown", "", "application/octet-stream"),
	MP3("mp3", ".mp3", "audio/mpeg"),
	ADTS("adts", ".aac", "audio/aac"),
	FLV("flv", ".flv", "video/x-flv"),
	ASF("asf", ".asf", "video/x-ms-asf"),
	MP4("mp4", ".mp4", "video/mp4"),
	JPG("jpg", ".jpg", "image/jpeg"),
	PNG("png", ".png", "image/png"),
	GIF("gif", ".gif", "image/gif"),
	/**
	 * HTML's value and extension are "txt" and ".txt", so fromValue("html") gives UNKNOWN, while
	 * fromName("html") and fromContentType("text/html") both give HTML.
	 */
	HTML("txt", ".txt", "text/html"),
	SWF("swf", ".swf", "application/x-shockwave");
	
	public String value;
	public String extension;
	public String contentType;
	
	private Container(String value, String extension, String contentType) {
		this.value = value;
		this.extension = extension;
		this.contentType = contentType;
	}
	
	public static Container fromValue(String container) {
	   if (container == null)
	      return null;
		for (Container f : values()) {
			if (f.getValue().equalsIgnoreCase(container))
				return f;
		}
		
		return Container.UNKNOWN;
	}

   /**
    * The extension must include the leading dot: ".MP4" gives MP4, but "mp4" matches no extension
    * and gives UNKNOWN.
    */
   public static Container fromExtension(String extension) {
      if (extension == null)
         return null;
      for (Container f : values()) {
         if (f.getExtension().equalsIgnoreCase(extension))
            return f;
      }
      
      return Container.UNKNOWN;
   }
   
   public static Container fromName(String name) {
      if (name == null)
         return null;
      for (Container f : values()) {
         if (f.name().equalsIgnoreCase(name))
            return f;
      }
      
      return Container.UNKNOWN;
   }
   
   /**
    * Only the bare MIME string matches; "audio/mpeg; charset=x" equals none of the stored types
    * and falls through to UNKNOWN.
    */
   public static Container fromContentType(String contentType) {
      if (contentType == null)
         return null;
      for (Container f : values()) {
         if (f.getContentType().equalsIgnoreCase(contentType))
            return f;
      }
      
      return Container.UNKNOWN;
   }
   
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	
	public String getExtension() {
		return extension;
	}
	
   public String getContentType() {
      return contentType;
   }
   
   
}
