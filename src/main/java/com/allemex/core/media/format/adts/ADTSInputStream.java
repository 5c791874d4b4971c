package com.allemex.core.media.format.adts;

import com.allemex.core.media.format.GenericMediaInputStream;
import com.allemex.core.media.format.MediaFrame;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements input stream for ADTS AAC audio file.
 * @see <a href="http://wiki.multimedia.cx/index.php?title=Understanding_AAC#ADTS">ADTS AAC frame structure</a>
 */
public class ADTSInputStream extends GenericMediaInputStream {
	// of the last frame read
	public float samplingFrequency = 22050F;

	public ADTSInputStream( InputStream inputStream ){
		super(inputStream);
	}

	public int readMediaFrame(MediaFrame frame) throws IOException {
		byte[] headerBuff = new byte[ ADTSHeader.ADTS_HEADER_SIZE ], frameBuff;
		if( readFully(headerBuff, 0, ADTSHeader.ADTS_HEADER_SIZE) != -1 ){
			if( headerBuff[0] == (byte) 0xff ){
				ADTSHeader header;
				try { header = new ADTSHeader( headerBuff ); } catch (InvalidADTSHeaderException e) {
					// we will assume this is trailing, bad bytes that don't require raising an IO exception, but will prevent further parsing...
					frame.setBytes(new byte[0], 0);
					return 0;
				}
				frameBuff = new byte[ header.getAac_frame_length() ];
				samplingFrequency = ADTSHeader.SAMPLING_FREQUENCIES[ header.getSampling_freq_index() ];
				
				int skipBytes = ADTSHeader.ADTS_HEADER_SIZE, toBeRead = header.getAac_frame_length() - ADTSHeader.ADTS_HEADER_SIZE;
				readFully(frameBuff, skipBytes, toBeRead);
				System.arraycopy(headerBuff, 0, frameBuff, 0, ADTSHeader.ADTS_HEADER_SIZE);
				frame.setBytes(frameBuff, header.getAac_frame_length());
				frame.setTimestamp((long) (getFrameIndex()*getFrameMillis()));
				frame.setHeader(false);
				frame.setKeyFrame(false);
				return header.getAac_frame_length();
			} else {
				throw new IOException("Cannot find sync byte in header");
			}
		}
		return -1;
	}

	public float getFrameMillis() {
		return (1024000F/samplingFrequency);
	}

}
