package com.allemex.core.media.format.adts;

import com.allemex.core.media.format.bitstream.BitStreamReader;
import com.allemex.core.media.format.bitstream.BitStreamWriter;

/**
 * This class represents an ADTS Header.
 * Each ADTS frame is preceded by the following header:
 * <pre>
<li>   12 bits sync word           (0xFFF = 4095)
<li>   1 bit mpeg version          (0 = MPEG4, 1 = MPEG2)
<li>   2 bits layer                (0x00)
<li>   1 bit protection bit        (0 = use CRC, 1 = no CRC)
<li>   2 bits profile              (0 = AAC Main, 1 = AAC LC, 2 = AAC SSR, 3 = reserved)
<li>   4 bits sampling frequency index
<li>   1 bit private bit
<li>   3 bit channel configuration
<li>   1 bit original/copy
<li>   1 bit home
<li>   1 bit copyright id bit
<li>   1 bit copyright id start
<li>   13 bits frame length  (length of frame including header bytes)
<li>   11 bits buffer full
<li>   2 bits number of raw data blocks - 1
<li>   16 bits CRC (only present if CRC is enabled)
 * </pre>
 * 
 * @see <a href="http://wiki.multimedia.cx/index.php?title=ADTS">MP4A AAC format</a>
 * @see <a href="http://wiki.multimedia.cx/index.php?title=MPEG-4_Audio#Channel_Configurations">MP4 Audio</a>
 */
public class ADTSHeader {
	public static final int ADTS_HEADER_SIZE = 7; // bytes
	// in Hz, by the sampling frequency index; 13 to 15 are reserved
	public static final float[] SAMPLING_FREQUENCIES = { 96000F, 88200F, 64000F, 48000F, 44100F, 32000F, 24000F, 22050F, 16000F, 12000F, 11025F, 8000F, 7350F };
	public int id; // 0 = MPEG4, 1 = MPEG2
	public int layer;
	public int protection_absent; // 1 bit
	public int profile; // 2 bits
	public int sampling_freq_index; // 4 bit
	public int private_bit;
	public int channel_config; // 3 bit
	public int original_copy;
	public int home;
	public int copyright_identification_bit;
	public int copyright_identification_start;
	public int aac_frame_length; // 13 bits
	public int adts_buffer_fullness; // 11 bits
	public int number_of_raw_data_block_in_frame; // 2 bits
	
	public ADTSHeader(){
		
	}

	public ADTSHeader( byte[] header ) throws InvalidADTSHeaderException {
		if( header.length == ADTS_HEADER_SIZE ){
			BitStreamReader brs = new BitStreamReader(header);
			int c;
			if( (c = brs.readbits(12)) != 0xfff ){
				throw new InvalidADTSHeaderException("Invalid sync bits. Expecting 0xfff, but got "+Integer.toHexString(c));
			} else {
				id = brs.readbits(1);
				layer = brs.readbits(2);
				protection_absent = brs.readbits(1);
				profile = brs.readbits(2);
				sampling_freq_index = brs.readbits(4);
				if( sampling_freq_index >= SAMPLING_FREQUENCIES.length ){
					throw new InvalidADTSHeaderException("Reserved ADTS sampling frequency index "+sampling_freq_index);
				}
				private_bit = brs.readbits(1);
				channel_config = brs.readbits(3);
				original_copy = brs.readbits(1);
				home = brs.readbits(1);
				copyright_identification_bit = brs.readbits(1);
				copyright_identification_start = brs.readbits(1);
				aac_frame_length = brs.readbits(13);
				if( aac_frame_length < ADTS_HEADER_SIZE ){
					throw new InvalidADTSHeaderException("Bad ADTS frame length "+aac_frame_length+". Expecting at least "+ADTS_HEADER_SIZE+" bytes.");
				}
				adts_buffer_fullness = brs.readbits(11);
				number_of_raw_data_block_in_frame = brs.readbits(2);
			}
		} else {
			throw new InvalidADTSHeaderException("Bad ADTS header length. Expecting "+ADTS_HEADER_SIZE+" bytes in length.");
		}
	}
	
	public byte[] getEncoded(){
		BitStreamWriter bsw = new BitStreamWriter( ADTS_HEADER_SIZE );
		bsw.write(0xfff, 12);
		bsw.write(id, 1);
		bsw.write(layer, 2);
		bsw.write(protection_absent, 1);
		bsw.write(profile, 2);
		bsw.write(sampling_freq_index, 4);
		bsw.write(private_bit, 1);
		bsw.write(channel_config, 3);
		bsw.write(original_copy, 1);
		bsw.write(home, 1);
		bsw.write(copyright_identification_bit, 1);
		bsw.write(copyright_identification_start, 1);
		bsw.write(aac_frame_length, 13);
		bsw.write(adts_buffer_fullness, 11);
		bsw.write(number_of_raw_data_block_in_frame, 2);
		return bsw.getEncoded();
	}
	public int getID() {
		return id;
	}
	public void setID(int id) {
		this.id = id;
	}
	public int getLayer() {
		return layer;
	}
	public void setLayer(int layer) {
		this.layer = layer;
	}
	public int getProtection_absent() {
		return protection_absent;
	}
	public void setProtection_absent(int protection) {
		this.protection_absent = protection;
	}
	public int getProfile() {
		return profile;
	}
	public void setProfile(int profile) {
		this.profile = profile;
	}
	public int getSampling_freq_index() {
		return sampling_freq_index;
	}
	public void setSampling_freq_index(int sampling_freq_index) {
		this.sampling_freq_index = sampling_freq_index;
	}
	public int getPrivate_bit() {
		return private_bit;
	}
	public void setPrivate_bit(int private_bit) {
		this.private_bit = private_bit;
	}
	public int getChannel_config() {
		return channel_config;
	}
	public void setChannel_config(int channel_config) {
		this.channel_config = channel_config;
	}
	public int getOriginal_copy() {
		return original_copy;
	}
	public void setOriginal_copy(int original_copy) {
		this.original_copy = original_copy;
	}
	public int getCopyright_identification_bit() {
		return copyright_identification_bit;
	}
	public void setCopyright_identification_bit(int copyright_identification_bit) {
		this.copyright_identification_bit = copyright_identification_bit;
	}
	public int getCopyright_identification_start() {
		return copyright_identification_start;
	}
	public void setCopyright_identification_start(int copyright_identification_start) {
		this.copyright_identification_start = copyright_identification_start;
	}
	public int getAac_frame_length() {
		return aac_frame_length;
	}
	public void setAac_frame_length(int aac_frame_length) {
		this.aac_frame_length = aac_frame_length;
	}
	public int getAdts_buffer_fullness() {
		return adts_buffer_fullness;
	}
	public void setAdts_buffer_fullness(int adts_buffer_fullness) {
		this.adts_buffer_fullness = adts_buffer_fullness;
	}
	public int getNumber_of_raw_data_block_in_frame() {
		return number_of_raw_data_block_in_frame;
	}
	public void setNumber_of_raw_data_block_in_frame(int number_of_raw_data_block_in_frame) {
		this.number_of_raw_data_block_in_frame = number_of_raw_data_block_in_frame;
	}
	public int getHome() {
		return home;
	}
	public void setHome(int home) {
		this.home = home;
	}
	
	
}
