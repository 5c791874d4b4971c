package com.allemex.core.media.format;

/**
 * Exception class for media-related exceptions.
 */
public class MediaException extends Exception {

   /**
    * Constructor.
    */
   public MediaException() {
   }

   /**
    * Constructor.
    * @param message Message
    * @param cause Cause
    */
   public MediaException(String message, Throwable cause) {
      super(message, cause);
   }

   /**
    * Constructor.
    * @param message Message
    */
   public MediaException(String message) {
      super(message);
   }

   /**
    * Constructor.
    * @param cause Cause
    */
   public MediaException(Throwable cause) {
      super(cause);
   }

   /**
    * Keep this value unchanged as long as serialized instances must stay readable.
    */
   public static final long serialVersionUID = 8347518283428400964L;
}
