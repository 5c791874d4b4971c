package com.allemex.core.media.format.flv;

import com.allemex.core.media.format.MediaFrame;
import com.allemex.core.media.format.MediaInputStream;

import java.io.IOException;

/**
 * The Class FlvAudioTag.
 * 
 */
public class FlvAudioTag extends FlvTag implements Cloneable {

	// The audio format
	public SoundFormat format;
	//	Sampling rate. The following values are defined:
	//		* 0 = 5.5 kHz
	//		* 1 = 11 kHz
	//		* 2 = 22 kHz
	//		* 3 = 44 kHz
	public SoundRate rate;
	//		Sampling resolution. The following values are defined:
	//		* 0 = snd8Bit
	//		* 1 = snd16Bit
	public SoundSize size; 
	/**
	 * The header byte packs four fields: bits 7-4 are the format, bits 3-2 the rate, bit 1 the
	 * size and bit 0 the channels.
	 */
	public SoundType type;
	public AacPacketType packetType;
	

	/**
	 * Instantiates a new empty flv audio tag.
	 */
	public FlvAudioTag() {
		super();
	}

	
	/**
	 * Instantiates a new flv audio tag.
	 * 
	 * @param is the input stream to read from
	 * @throws IOException Signals that an I/O exception has occurred in reading the stream
	 * @throws FlvException Thrown if the data is not a valid FLV audio tag
	 */
	public FlvAudioTag(MediaInputStream is) throws IOException, FlvException {
		super(is);
	}
	
	/* (non-Javadoc)
	 * @see com.allemex.core.media.format.flv.FlvTag#reset()
	 */
	public void reset() {
		super.reset();
		format = null;
		rate = null;
		size = null;
		type = null;
	}

	/* (non-Javadoc)
	 * @see com.allemex.core.media.format.flv.FlvTag#readVariableTagHeader(com.allemex.core.media.format.MediaInputStream)
	 */
	public byte[] readVariableTagHeader(MediaInputStream is) throws IOException, FlvException {

		// Get the header byte
		int hdr = is.read();

		// Figure the audio format
		int fmt = (hdr & 0xF0) >> 4;

		// Set our audio format
		switch(fmt) {
		// Format codes not listed here become Unknown. getVariableHeaderBytes writes Unknown back
		// as 0.
		case 0:
			format = SoundFormat.Uncompressed;
			break;
		case 1:
			format = SoundFormat.ADPCM;
			break;
		case 2:
			format = SoundFormat.MP3;
			break;
		case 5:
			format = SoundFormat.NellymoserMono;
			break;
		case 6:
			format = SoundFormat.Nellymoser;
			break;
		case 10:
			format = SoundFormat.AAC;
			break;
		default:
			format = SoundFormat.Unknown;
		}

		// Get the audio rate
		int rt = (hdr & 0x0C) >> 2;
		// Two bits can only hold 0-3, so every value has a case here.
		switch(rt) {
		case 0:
			this.rate = SoundRate.R55KHz;
			break;
		case 1:
			this.rate = SoundRate.R11KHz;
			break;
		case 2:
			this.rate = SoundRate.R22KHz;
			break;
		case 3:
			this.rate = SoundRate.R44KHz;
			break;
		default:
			this.rate = SoundRate.Unknown;
		}

		// Get the sound resolution
		int rs = (hdr & 0x02) >> 1;
		switch(rs) {
		case 0:
			this.size = SoundSize.S8Bit;
			break;
		default:
			this.size = SoundSize.S16bit;
		}

		// Any nonzero channel bit means stereo, and any nonzero size bit means 16-bit.
		int ch = (hdr & 0x01);
		switch(ch) {
		case 0:
			this.type = SoundType.Mono;
			break;
		default:
			this.type = SoundType.Stereo;
		}

		byte[] hb;
		
		// AAC tags carry one more header byte. A value of 0 marks a sequence header, and every
		// other value counts as raw data.
		if (format == SoundFormat.AAC) {
			// For AAC the following byte is the packet type
			int apt = is.read();
			if (apt == 0)
				packetType = AacPacketType.SequenceHeader;
			else
				packetType = AacPacketType.RawData;
			hb = new byte[] { (byte)hdr, (byte)apt };
		}
		else {
			hb = new byte[] { (byte)hdr };
		}
		return hb;
	}
	
	/* (non-Javadoc)
	 * @see com.allemex.core.media.format.flv.FlvTag#getType()
	 */
	public byte getType() {
		// Tag type code for audio. FlvInputStream creates this class for type 8.
		return TYPE_AUDIO;
	}

	/* (non-Javadoc)
	 * @see com.allemex.core.media.format.flv.FlvTag#getVariableHeaderBytes()
	 */
	public byte[] getVariableHeaderBytes() {
		
		byte[] vhb = new byte[1];
		
		int fmt = 0;
		
		// Set the formatting info
		switch(this.format) {
		// This switch is the inverse of the mapping in readVariableTagHeader. format, rate, size
		// and type must all be set, because switching on a null enum throws a
		// NullPointerException.
		case Uncompressed:
			fmt = 0;
			break;
		case ADPCM:
			fmt = 1;
			break;
		case MP3:
			fmt = 2;
			break;
		case NellymoserMono:
			fmt = 5;
			break;
		case Nellymoser:
			fmt = 6;
			break;
		case AAC:
			fmt = 10;
			break;
		default:
			fmt = 0;
		}

		int rt = 0;
		switch(this.rate) {
		case R55KHz:
			rt = 0;
			break;
		case R11KHz:
			rt = 1;
			break;
		case R22KHz:
			rt = 2;
			break;
		case R44KHz:
			rt = 3;
			break;
		default:
			rt = 0;
		}

		int rs = 0;
		switch(this.size) {
		case S8Bit:
			rs = 0;
			break;
		default:
			rs = 1;
		}

		int ch = 0;
		switch(this.type) {
		case Mono:
			ch = 0;
			break;
		default:
			ch = 1;
		}

		// Example: AAC (10), 44 kHz (3), 16-bit (1) and stereo (1) give (10<<4)|(3<<2)|(1<<1)|1 =
		// 0xAF.
		vhb[0] = (byte) ((fmt << 4) | (rt << 2) | (rs << 1) | ch);

		if (format == SoundFormat.AAC) {
			byte[] aacvhb = new byte[2];
			aacvhb[0] = vhb[0];
			// Any packet type other than SequenceHeader, including null, is written as 1.
			aacvhb[1] = (byte) ((packetType == AacPacketType.SequenceHeader) ? 0 : 1);
			vhb = aacvhb;
		}
		return vhb;
	}

	/**
	 * @see com.allemex.core.media.format.flv.FlvTag#getBodyBytesInternal()
	 */
	public byte[] getBodyBytesInternal() {
		return new byte[0];
	}
	
	/**
	 * Get the sound format
	 * @return The sound format
	 */
	public SoundFormat getSoundFormat() {
		return format;
	}

	/**
	 * Get the sound rate
	 * @return The sound rate
	 */
	public SoundRate getSoundRate() {
		return rate;
	}

	/**
	 * Get the sound size
	 * @return The sound size
	 */
	public SoundSize getSoundSize() {
		return size;
	}
	
	/**
	 * Get the sound type
	 * @return The sound type
	 */
	public SoundType getSoundType() {
		return type;
	}

	/**
	 * Set the sound type
	 * @param type
	 */
	public void setSoundType(SoundType type) {
		this.type = type;
	}

	/**
	 * Set the sound size
	 * @param size
	 */
	public void setSoundSize(SoundSize size) {
		this.size = size;
	}

	/**
	 * Set the soundrate
	 * @param rate
	 */
	public void setSoundRate(SoundRate rate) {
		this.rate = rate;
	}

	/**
	 * Set the sound format
	 * @param format
	 */
	public void setSoundFormat(SoundFormat format) {
		this.format = format;
	}
	
	/**
	 * Get the AAC packet type. Only applies when the sound format is AAC. 
	 * 
	 * @return The AAC packet type
	 * @throws IllegalStateException Thrown if tag does not represent AAC audio
	 */
	public AacPacketType getAacPacketType() {
		if (format == SoundFormat.AAC)
			return packetType;
		else
			throw new IllegalStateException("Tag is not in AAC format");
	}
	
	/**
	 * Set the AAC packet type. Only applies when the sound format is AAC. 
	 * 
	 * @param packetType
	 * @throws IllegalStateException Thrown if tag does not represent AAC audio
	 */
	public void setAacPacketType(AacPacketType packetType) {
		// setSoundFormat(AAC) must be called first, or this throws.
		if (format == SoundFormat.AAC)
			this.packetType = packetType;
		else
			throw new IllegalStateException("Tag is not in AAC format");
	}
	

	/**
	 * Set the tag body and timestamp from a media frame
	 * @param frame  The media frame to take the data from
	 */
	public void setMediaFrame(MediaFrame frame) {
		// The long frame timestamp is narrowed to int, so values outside the int range wrap.
		setBody(frame.getBytes(), 0, frame.getSize());
		setTimeStamp((int)frame.getTimestamp());
	}

	public FlvAudioTag clone() {
		return (FlvAudioTag)super.clone();
	}


	/**
	 * Combines the same five fields that equals compares, which keeps the two consistent.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((packetType == null) ? 0 : packetType.hashCode());
		result = prime * result + ((format == null) ? 0 : format.hashCode());
		result = prime * result + ((rate == null) ? 0 : rate.hashCode());
		result = prime * result + ((size == null) ? 0 : size.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}


	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof FlvAudioTag))
			return false;
		FlvAudioTag other = (FlvAudioTag) obj;
		if (packetType == null) {
			if (other.packetType != null)
				return false;
		} else if (!packetType.equals(other.packetType))
			return false;
		if (format == null) {
			if (other.format != null)
				return false;
		} else if (!format.equals(other.format))
			return false;
		if (rate == null) {
			if (other.rate != null)
				return false;
		} else if (!rate.equals(other.rate))
			return false;
		if (size == null) {
			if (other.size != null)
				return false;
		} else if (!size.equals(other.size))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}


	/**
	 * Defines an enumeration for the different sound formats. 
	 */
	public static enum SoundFormat {
		Unknown,
		Uncompressed,
		ADPCM,
		MP3,
		NellymoserMono,
		Nellymoser,
		AAC
	}
	
	/**
	 * Defines an enumeration for the different sound rates. 
	 */
	public static enum SoundRate {
		Unknown,
		R55KHz,
		R11KHz,
		R22KHz,
		R44KHz
	}
	
	/**
	 * Defines an enumeration for the different sound sizes. 
	 */
	public static enum SoundSize {
		S8Bit,
		S16bit
	}

	/**
	 * Defines the different types of sound. 
	 */
	public static enum SoundType {
		Mono,
		Stereo
	}
	
	/**
	 * Only byte 0 maps to SequenceHeader when reading. All other values map to RawData.
	 */
	public static enum AacPacketType {
		SequenceHeader,
		RawData
	}

}
