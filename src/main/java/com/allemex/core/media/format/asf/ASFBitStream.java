package com.allemex.core.media.format.asf;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is a simple bitstream object to read
 * Windows Media frames from a Microsoft ASF Windows Media 
 * Audio (wma) file.
 */
public class ASFBitStream {
	public InputStream stream;
	public ASFHeader header = null;
	public int frameSize;
	public boolean headerParsed = false;
	public boolean headerSent = false;
	
	public ASFBitStream(InputStream stream){
		this.stream = stream;
	}
	
	public ASFHeader readHeader() throws ASFBitstreamException {
		return new ASFHeader(stream);
	}
	
	public int getFrameSize() throws ASFBitstreamException {
		if( !headerParsed ){
			header = new ASFHeader(stream);
			
			if (header.getHeaderLen() == 0 )  // header could not be read completely
				return 0;
			
			setFrameSize(header.getPacketSize()); //also send data packet that come right after header
			headerParsed = true;
		}
		
		if (!headerSent)
			return header.getHeaderLen();
		
		return frameSize;
	}
	
	public void setFrameSize(int frameSize){ 
		this.frameSize = frameSize; 
	}
	
	public float getMS_per_frame(){
		if (header == null)
			return 0.0f;
		return header.getMsPerFrame();
	}
	
	public int getFrameBytes(byte[] buf) throws ASFBitstreamException {
		try {
			
			if( !headerParsed ){                                                   
				header = new ASFHeader(stream);
				
				if (header.getHeaderLen() == 0 )  // header could not be read completely
					return 0;
				
				setFrameSize(header.getHeaderLen());  
				headerParsed = true;                                               
			}
			
			// send the header first
			if(!headerSent){
				headerSent = true;
				System.arraycopy(header.getHeaderData(), 0, buf, 0, header.getHeaderLen());
				setFrameSize(header.getPacketSize()); // now set the packet size, that's the real data we want
				return header.getHeaderLen();
			}
			return stream.read(buf, 0, frameSize);
		} catch (IOException e){
			throw new ASFBitstreamException("Error reading ASF frame "+e.getMessage(), e);
		}
	}
}
