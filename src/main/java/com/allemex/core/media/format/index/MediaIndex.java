package com.allemex.core.media.format.index;

/**
 * Frame index of a media file.
 */

public class MediaIndex {

    public int headerSize;
    public long fileSize;
    // per frame: absolute file offset, time in milliseconds and key frame flag
    public int[] fileOffsets;
    public int[] millisOffsets;
    public boolean[] keyFrames;

    public MediaIndex(int headerSize, long fileSize, int[] fileOffsets, int[] millisOffsets, boolean[] keyFrames) {
        this.headerSize = headerSize;
        this.fileSize = fileSize;
        this.fileOffsets = fileOffsets;
        this.millisOffsets = millisOffsets;
        this.keyFrames = keyFrames;
    }

    /**
     * Get the number of frames for the whole index
     */
    public final int getFrameCount() {
        return fileOffsets.length;
    }
    
    public final int getKeyFrameCount() {
        int count = 0;
        for (boolean keyFrame : keyFrames) {
            if (keyFrame) {
                count++;
            }
        }
        return count;
    }
    
    public final long getFileSize() { 
        return fileSize; 
    }
    
    public final int getHeaderSize() {
        return headerSize;
    }
    
    /**
     * Check if parameter frame is a KeyFrame
     */
    public final boolean isKeyFrame( int frameIndex ) {
        return keyFrames[frameIndex];
    }

    public final int getFileOffsetForFrame( int index ) {
        return fileOffsets[index];
    }
    
    /**
     * Retrieves the timestamp for a frame.
     */
    public final int getMillisOffsetForFrame( int index ) {
        return millisOffsets[index];
    }

    public final long getFileSizeAfterSeek( int seekInMilli ) {
        return headerSize + fileSize - fileOffsets[this.getIndexPositionForSeek(seekInMilli)];
    }
    
    public final int getIndexPositionForSeek( int seekInMilli ) {
        // The last key frame at or before the seek time, frame 0 when there is none.
        int position = 0;
        for (int i = 0; i < fileOffsets.length; i++) {
            if (keyFrames[i] && millisOffsets[i] <= seekInMilli) {
                position = i;
            }
        }
        return position;
    }
    
    /**
     * Check for seekable media index
     */
    public final boolean isSeekable() {
        return getKeyFrameCount() > 0;
    }
}
