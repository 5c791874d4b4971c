package com.allemex.core.media.format.asf;

import com.allemex.core.media.utils.HexDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * This class represents a WMV/WMA file header in the ASF container file.
 */
public class ASFHeader {
	public static byte[] expectedHeaderGuid = HexDecoder.hexStringToByteArray("3026B2758E66CF11A6D900AA0062CE6C");
	public static byte[] expectedFilePropsGuid = HexDecoder.hexStringToByteArray("A1DCAB8C47A9CF118EE400C00C205365");
	public int headerLen = 0;
	public byte[] headerData = null;
	public int packetSize = 0;
	public int dataRate = 0;
	public float msPerFrame;
	
	public ASFHeader( InputStream fIn ) throws ASFBitstreamException {
		fIn.mark(32); // mark the start, in case we need to reset
		
		byte[] buffer = new byte[32];
		byte[] guid = new byte[16];
		long headerObjects;
		try {		
			int n = fIn.read(buffer);
			
			if ( n != 32 ) {
				fIn.reset();
				return;
			}
			
			System.arraycopy(buffer, 0, guid, 0, 16); // use guid

			if ( !Arrays.equals(guid, expectedHeaderGuid) )
				throw new ASFBitstreamException("Invalid ASF header file");
			
			// we'll use these to locate the file props offset part of the header
			long declaredHeaderLen = fourBytesToLongLittle(buffer, 16); // header length
			if ( declaredHeaderLen < 32 || declaredHeaderLen > Integer.MAX_VALUE - 50 )
				throw new ASFBitstreamException("Invalid ASF header length "+declaredHeaderLen);
			headerLen = (int)declaredHeaderLen;
			headerObjects = fourBytesToLongLittle(buffer, 24); // number of objects in the header			
			headerLen += 50; // read 50 bytes beyond the declared header length
			
			// copy the bytes read so far to the header holder
			headerData = new byte[headerLen];
			System.arraycopy(buffer, 0, headerData, 0, 32);
			
			// the rest of the header; a read may return less than asked, so read on to its end
			int r;
			n = 0;
			while ( n < headerLen-32 && (r = fIn.read( headerData, 32+n, headerLen-32-n )) > 0 )
				n += r;
			
			//there is more header than we can actually read
			if ( n != headerLen-32 ) {
				headerLen = 0;
				fIn.reset();
				return;
			}
			
			// now we are looking for the File Properties Object so we can extract
			// packetSize and dataRate
			final int propertiesHeaderLen = 104;
			boolean foundFileProps = false;
			int filePropertyOffset = 30; // the file props marker offset
			byte[] tempGuid = new byte[16]; // temporary storage for the guid
			for ( int i = 0; i < headerObjects && foundFileProps == false; i++ ){	
				if ( filePropertyOffset > headerLen - 20 )
					break;
				System.arraycopy(headerData, filePropertyOffset, tempGuid, 0, 16); // use guid
				if ( !Arrays.equals(tempGuid, expectedFilePropsGuid) ) {
					long objectLen = fourBytesToLongLittle(headerData, filePropertyOffset+16);
					if ( objectLen == 0 || objectLen > headerLen - filePropertyOffset )
						break;
					filePropertyOffset += (int)objectLen; // this object's length, move forward
				} else 
					foundFileProps = true;
			}
			if ( foundFileProps == false ) // didn't find it
				throw new ASFBitstreamException("cannot find File_Properties_Object in header");
			else if ( filePropertyOffset > headerLen - propertiesHeaderLen )
				throw new ASFBitstreamException("Invalid File_Properties_Object in header");
			else {
				/* now pull out a few things from the file properties offset */
				packetSize = (int)fourBytesToLongLittle(headerData, filePropertyOffset+propertiesHeaderLen-8);
				dataRate = (int)fourBytesToLongLittle(headerData, filePropertyOffset+propertiesHeaderLen-4); //bits per second
				msPerFrame = 1000*packetSize/(dataRate/8f);
			}
		} catch (IOException e){
			throw new ASFBitstreamException("Error reading header of ASF file "+e.getMessage());
		}
	}
	
	/**
	 * Converts 4 bytes to a long. This always returns a non-negative long value.
	 */
	public static long fourBytesToLongLittle(byte b[], int offset)
		throws IllegalArgumentException
	{
		if (b == null || b.length - offset < 4)
			throw new IllegalArgumentException(
					"Input must be at least 4 bytes");

		long result = 0;
		for (int i = 3; i > 0; i--) {
			result |= b[offset + i] & 0xFF;
			result <<= 8;
		}

		return result | (b[offset] & 0xFF);
	}
	public byte[] getHeaderData() {
		return headerData;
	}

	public int getHeaderLen() {
		return headerLen;
	}

	public int getPacketSize() {
		return packetSize;
	}
	public float getMsPerFrame(){
		return msPerFrame;
	}
}
