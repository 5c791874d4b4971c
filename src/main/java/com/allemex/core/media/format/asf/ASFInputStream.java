package com.allemex.core.media.format.asf;

import com.allemex.core.media.format.IndexedMediaInputStream;
import com.allemex.core.media.format.MediaFrame;
import com.allemex.core.media.format.index.MediaIndex;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements a simple input stream for ASF Windows Media 
 * streams.
 */
public class ASFInputStream extends IndexedMediaInputStream {
	public ASFBitStream bitStream;
	public long timestamp = 0;
	public byte[] frameBuffer = new byte[16384];
	public String contentType;
	
	public ASFInputStream(InputStream inputStream) {
		super(inputStream);
		bitStream = new ASFBitStream( inputStream );
	}
	
	public ASFInputStream( FileInputStream fileStream, MediaIndex theIndex ){
		super(fileStream,theIndex);
		bitStream = new ASFBitStream( fileStream );
	}
	public int readHeaderFrame(MediaFrame frame) throws IOException {
		// the header is delivered as the first media frame
		return 0;
	}
	
	public int readMediaFrame(MediaFrame frame) throws IOException {
		try {
			// sized for the frame to come: the header first, then a packet
			frameBuffer = requestBuffer( bitStream.getFrameSize() );
			int frameSize = bitStream.getFrameBytes( frameBuffer );	
			timestamp = (long)(timestamp + bitStream.getMS_per_frame() * 100000.0);
			frame.setBytes(frameBuffer, frameSize);
			frame.setTimestamp(timestamp/100000);
			return frameSize;
		} catch (ASFBitstreamException e){
			throw new IOException("BitstreamException: "+e.getMessage());
		}
	}

	public float getFrameMillis() {	
		return bitStream.getMS_per_frame();
	}
	public String getContentType(){
		return contentType;
	}
	public void setContentType( String type ){
		contentType = type;
	}
	public boolean isThrottlable() {
		return true;
	}
}
