package com.allemex.core.media.format;

import java.util.ArrayList;
import java.util.List;

/**
 * Video format specific definitions.
 * 
 */
@SuppressWarnings("checkstyle:visibilitymodifier")
public class VideoMediaFormat extends AudioMediaFormat {

  /**
   * Defaults are UNKNOWN and ASPECT_OTHER rather than null, though the setters accept null.
   */
  public VideoCodec videoCodec = VideoCodec.UNKNOWN;
  public VideoAspectRatio videoAspectRatio = VideoAspectRatio.ASPECT_OTHER;
  public int width, height;
  public float frameRate;
  public int videoBitRate;
  /**
   * The setter may replace this with null; equals and hashCode allow that.
   */
  public List<VideoMediaFormat> additionalVideoTracks = new ArrayList<VideoMediaFormat>();

  /**
   * Get the video codec.
   * 
   * @returns Video codec.
   */
  public VideoCodec getVideoCodec() {
    return videoCodec;
  }

  /**
   * Get the video aspect ratio.
   * 
   * @returns Video aspect ratio
   */
  public VideoAspectRatio getVideoAspectRatio() {
    return videoAspectRatio;
  }

  /**
   * Pixel width.
   * 
   * @return Width of the video in pixels.
   */
  public int getWidth() {
    return width;
  }

  /**
   * @return Height of the video in pixels.
   */
  public int getHeight() {
    return height;
  }

  /**
   * Get the frame rate.
   * 
   * @return frames per second.
   */
  public float getFrameRate() {
    return frameRate;
  }

  /**
   * Set the Video codec identifier.
   * @param newValue Video codec identifier.
   */
  public void setVideoCodec(VideoCodec newValue) {
    videoCodec = newValue;
  }

  /**
   * Set the Video aspect ratio.
   * @param newValue Video aspect ratio.
   */
  public void setVideoAspectRatio(VideoAspectRatio newValue) {
    videoAspectRatio = newValue;
  }

  /**
   * Set the pixel width of the video.
   * @param newValue Pixel width.
   */
  public void setWidth(int newValue) {
    width = newValue;
  }

  /**
   * Set the pixel height of the video.
   * @param newValue Pixel height.
   */
  public void setHeight(int newValue) {
    height = newValue;
  }

  /**
   * Set the frame rate (frames per second).
   * @param newValue Frame rate (frames per second).
   */
  public void setFrameRate(float newValue) {
    frameRate = newValue;
  }

  /**
   * Get the Video bit rate.
   * @return Video bit rate.
   */
  public int getVideoBitRate() {
    return videoBitRate;
  }

  /**
   * Set the Video bit rate.
   * @param newValue Video bit rate.
   */
  public void setVideoBitRate(int newValue) {
    videoBitRate = newValue;
  }

  /**
   * Get the additional video tracks.  A media format can have multiple video tracks
   * but the player can only process one at a time.  Additional tracks can be
   * selected as the primary video track to be presented.
   * 
   * @return List of additional video tracks.
   */
  public List<VideoMediaFormat> getAdditionalVideoTracks() {
    return additionalVideoTracks;
  }

  /**
   * Set additional video tracks (if present).
   * 
   * @param newValue List of additional video tracks.
   */
  public void setAdditionalVideoTracks(List<VideoMediaFormat> newValue) {
    // Stores the given list itself, so later changes by the caller show through this object.
    this.additionalVideoTracks = newValue;
  }

  @Override
  public Object clone() {
    // Fields are copied again after super.clone. The track list is assigned by reference, so the
    // clone and the original share one list and a change to it shows in both.
    VideoMediaFormat mf = (VideoMediaFormat)super.clone();
    mf.videoCodec     = videoCodec;
    mf.videoAspectRatio = videoAspectRatio;
    mf.width      = width;
    mf.height     = height;
    mf.frameRate  = frameRate;
    mf.videoBitRate = videoBitRate;
    mf.additionalVideoTracks = additionalVideoTracks;
    return mf;
  }

  @Override
  public MediaFormat.MediaType getMediaType() {
    return MediaFormat.MediaType.VIDEO;
  }

  @Override
  public String toString() {
    return "VideoMediaFormat [videoCodec=" + videoCodec + ", videoAspectRatio=" + videoAspectRatio
        + ", width=" + width + ", height=" + height + ", frameRate=" + frameRate + ", videoBitRate="
        + videoBitRate + ", additionalVideoTracks=" + additionalVideoTracks + "]";
  }
  
  /**
   * Uses the same fields as equals, plus the superclass hash, so equal objects hash alike. The
   * list hash follows its elements, so changing the list changes the hash.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((additionalVideoTracks == null) ? 0 : additionalVideoTracks.hashCode());
    result = prime * result + Float.floatToIntBits(frameRate);
    result = prime * result + height;
    result = prime * result + ((videoAspectRatio == null) ? 0 : videoAspectRatio.hashCode());
    result = prime * result + videoBitRate;
    result = prime * result + ((videoCodec == null) ? 0 : videoCodec.hashCode());
    result = prime * result + width;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // obj.getClass() below relies on super.equals having returned false for null.
    if (!super.equals(obj)) {
      return false;
    }
    // Exact class match: a subclass instance never equals a VideoMediaFormat.
    if (VideoMediaFormat.class != obj.getClass()) {
      return false;
    }
    VideoMediaFormat other = (VideoMediaFormat) obj;
    if (additionalVideoTracks == null) {
      if (other.additionalVideoTracks != null) {
        return false;
      }
    } else if (!additionalVideoTracks.equals(other.additionalVideoTracks)) {
      return false;
    }
    // Compares float bits, so NaN equals NaN while 0.0 and -0.0 differ, matching hashCode.
    if (Float.floatToIntBits(frameRate) != Float.floatToIntBits(other.frameRate)) {
      return false;
    }
    if (height != other.height) {
      return false;
    }
    if (videoAspectRatio != other.videoAspectRatio) {
      return false;
    }
    if (videoBitRate != other.videoBitRate) {
      return false;
    }
    if (videoCodec != other.videoCodec) {
      return false;
    }
    if (width != other.width) {
      return false;
    }
    return true;
  }
}
