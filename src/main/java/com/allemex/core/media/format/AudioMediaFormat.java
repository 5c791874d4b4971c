/*
 * Describes one audio stream: its codec, cue point type, bitrate, sample rate, channel count,
 * duration, an optional tag and further audio tracks, on top of the container and size kept by
 * MediaFormat. isAudioCompatible looks only at the codec and the three numeric stream fields.
 * equals and hashCode cover every field here plus the superclass's container and size. clone
 * shares the track list and the tag with the original instead of duplicating them.
 */
package com.allemex.core.media.format;

import java.util.ArrayList;
import java.util.List;

public class AudioMediaFormat extends MediaFormat implements Cloneable {
	public AudioCodec audioCodec = AudioCodec.UNKNOWN;
	public CuePointType cuePointType = CuePointType.UNKNOWN;
	public int audioBitrate;
	public int audioSampleRate;
	public int audioChannels;
	
	public long duration;
	public InfoTag infoTag;
	
	/**
	 * Starts as an empty mutable list; the setter can swap in another list or null, and hashCode
	 * and equals both accept null here.
	 */
	public List<AudioMediaFormat> additionalAudioTracks = new ArrayList<AudioMediaFormat>();
		
   /**
    * Compares exactly four fields, so two MP3 formats at 128000 bitrate, 44100 Hz and 2 channels
    * are compatible even if their containers, durations, cue points, tags or extra tracks differ;
    * a null destFormat throws NullPointerException.
    */
   public boolean isAudioCompatible(AudioMediaFormat destFormat) {
		return (audioCodec == destFormat.audioCodec &&
				audioBitrate == destFormat.audioBitrate &&
				audioSampleRate == destFormat.audioSampleRate &&
				audioChannels == destFormat.audioChannels);
	}


	public AudioCodec getAudioCodec() {
		return audioCodec;
	}


	public void setAudioCodec(AudioCodec audioCodec) {
		this.audioCodec = audioCodec;
	}


	public CuePointType getCuePointType() {
		return cuePointType;
	}


	public void setCuePointType(CuePointType cuePointType) {
		this.cuePointType = cuePointType;
	}
	
	/**
	 * A rejected name leaves cuePointType as it was. A null name also throws.
	 */
	public void setCuePointTypeName(String cuePointTypeName) {
	   // fromString matches the value case-sensitively, so "stwcue" sets STWCUE while "STWCUE" or
	   // "" maps to UNKNOWN and is rejected by the check below.
	   CuePointType type = CuePointType.fromString(cuePointTypeName);
	   if (type == null || type == CuePointType.UNKNOWN) {
	      throw new IllegalArgumentException("Invalid cue point type: " + cuePointTypeName);
	   }
	   this.cuePointType = type;
	}
	

	public int getAudioBitrate() {
		return audioBitrate;
	}


	public void setAudioBitrate(int audioBitrate) {
		this.audioBitrate = audioBitrate;
	}


	public int getAudioSampleRate() {
		return audioSampleRate;
	}


	public void setAudioSampleRate(int audioSampleRate) {
		this.audioSampleRate = audioSampleRate;
	}


	public int getAudioChannels() {
		return audioChannels;
	}


	public void setAudioChannels(int audioChannels) {
		this.audioChannels = audioChannels;
	}


	public void setDuration(long duration) {
		this.duration = duration;
	}


	public long getDuration() {
		return duration;
	}


	public InfoTag getInfoTag() {
		return infoTag;
	}


	public void setInfoTag(InfoTag infoTag) {
		this.infoTag = infoTag;
	}
	
	public List<AudioMediaFormat> getAdditionalAudioTracks() {
		return additionalAudioTracks;
	}


	public void setAdditionalAudioTracks(List<AudioMediaFormat> additionalAudioTracks) {
		this.additionalAudioTracks = additionalAudioTracks;
	}


	/**
	 * super.clone already copies every field shallowly, and the assignments below write the same
	 * values again; additionalAudioTracks and infoTag therefore point at the same objects as the
	 * original, so adding a track to the clone's list also adds it to the original's.
	 */
	public Object clone() {
		AudioMediaFormat clone;
		try {
			clone = (AudioMediaFormat)super.clone();
		} catch (CloneNotSupportedException e) {
			clone = new AudioMediaFormat();
		}
		
		clone.setSize(this.getSize());
		clone.setContainer(this.getContainer());
		clone.duration = this.duration;
		clone.audioBitrate = this.audioBitrate;
		clone.audioChannels = this.audioChannels;
		clone.audioCodec = this.audioCodec;
		clone.audioSampleRate = this.audioSampleRate;
		clone.cuePointType = this.cuePointType;
		clone.additionalAudioTracks = this.additionalAudioTracks;
		
		return clone;
	}
	
   @Override
   public MediaType getMediaType() {
      return MediaType.AUDIO;
   }

	@Override
	public String toString() {
		return "AudioMediaFormat [audioCodec=" + audioCodec
				+ ", cuePointType=" + cuePointType + ", audioBitrate=" + audioBitrate + ", audioSampleRate=" + audioSampleRate
				+ ", audioChannels=" + audioChannels + ", duration=" + duration 
				+ ", infoTag=" + infoTag + ", additionalAudioTracks=" + additionalAudioTracks + "]";
	}


	/**
	 * Begins from the container-and-size hash of MediaFormat and then folds in each field with
	 * multiplier 31; duration is reduced to an int by XOR-ing its high and low 32 bits. It uses
	 * the same fields as equals, so equal objects hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((additionalAudioTracks == null) ? 0 : additionalAudioTracks.hashCode());
		result = prime * result + audioBitrate;
		result = prime * result + audioChannels;
		result = prime * result + ((audioCodec == null) ? 0 : audioCodec.hashCode());
		result = prime * result + audioSampleRate;
		result = prime * result + ((cuePointType == null) ? 0 : cuePointType.hashCode());
		result = prime * result + (int) (duration ^ (duration >>> 32));
		result = prime * result + ((infoTag == null) ? 0 : infoTag.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// super.equals already returns false for null or for a different runtime class, so the
		// getClass check below never rejects anything that reaches it; enum fields are compared by
		// identity.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AudioMediaFormat other = (AudioMediaFormat) obj;
		if (additionalAudioTracks == null) {
			if (other.additionalAudioTracks != null) {
				return false;
			}
		} else if (!additionalAudioTracks.equals(other.additionalAudioTracks)) {
			return false;
		}
		if (audioBitrate != other.audioBitrate) {
			return false;
		}
		if (audioChannels != other.audioChannels) {
			return false;
		}
		if (audioCodec != other.audioCodec) {
			return false;
		}
		if (audioSampleRate != other.audioSampleRate) {
			return false;
		}
		if (cuePointType != other.cuePointType) {
			return false;
		}
		if (duration != other.duration) {
			return false;
		}
		if (infoTag == null) {
			if (other.infoTag != null) {
				return false;
			}
		} else if (!infoTag.equals(other.infoTag)) {
			return false;
		}
		return true;
	}


	
	
}
