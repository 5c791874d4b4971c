package com.allemex.core.media.format.index;

/**
 * Frame index of a media file.
 */

public class MediaIndex {

    /**
     * Get the number of frames for the whole index
     */
    public final int getFrameCount() {
        return 0;
    }
    
    public final int getKeyFrameCount() { return 0; }
    
    public final long getFileSize() { 
        return 0L; 
    }
    
    public final int getHeaderSize() {
        return 0;
    }
    
    /**
     * Check if parameter frame is a KeyFrame
     */
    public final boolean isKeyFrame( int frameIndex ) {
        throw null;
    }

    public final int getFileOffsetForFrame( int index ) {
        throw null;
    }
    
    /**
     * Retrieves the timestamp for a frame.
     */
    public final int getMillisOffsetForFrame( int index ) {
        throw null;
    }

    public final long getFileSizeAfterSeek( int seekInMilli ) {
        this.getIndexPositionForSeek(seekInMilli);
        throw null;
    }
    
    public final int getIndexPositionForSeek( int seekInMilli ) {
        // Returns 0 for every seek time.
        return 0;
    }
    
    /**
     * Check for seekable media index
     */
    public final boolean isSeekable() {
        // Always false, so callers that seek only when the index is seekable never seek through
        // this class.
        return false;
    }
}
