package com.allemex.core.media.format.flv;

import com.allemex.core.media.format.IndexedMediaInputStream;
import com.allemex.core.media.format.MediaFrame;
import com.allemex.core.media.format.index.MediaIndex;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The Class FlvInputStream.
 *  
 */

public class FlvInputStream extends IndexedMediaInputStream {
	
	// The FLV header
	public FlvHeader header;
	
	// Stays true while only codec sequence header tags have been read
	public boolean headerFlag = true;
	
	// The number of FLV tags read from the stream
	public long tagsRead = 0;

	/**
	 * Instantiates a new FLV input stream with an index.
	 * 
	 * @param is the is
	 * @throws IOException Signals that an I/O exception has occurred in reading the stream or index
	 * @throws FlvException Thrown if the stream or index contents are not FLV format data.
	 */
	public FlvInputStream(FileInputStream is, MediaIndex theIndex) throws IOException, FlvException {
		super(is, theIndex);
	}

	/**
	 * Instantiates a new flv input stream.
	 * 
	 * @param is the is
	 */
	public FlvInputStream(InputStream is) {
		super(is);
	}

	/**
	 * Read the next frame from the stream into a new <code>FlvMediaFrame</code>.
	 *  
	 * @return the media frame
	 */
	public MediaFrame readFrame() throws IOException {
		MediaFrame mf = new FlvMediaFrame();
		readFrame(mf);
		return mf;
	}

	/**
	 * Gets the next FLV tag from the input stream. The return value will be null if no more tags are
	 * available. This method will consume data from the stream if a valid tag was read. The full stream
	 * position will be before the next tag when this method returns.
	 * 
	 * @return The next FLV tag from the stream
	 * @throws IOException Error reading the stream
	 * @throws FlvException Thrown if the data is not a valid FLV tag
	 */
	public FlvTag getNextTag() throws IOException, FlvException {
		FlvTag tag = null;
	
		// Setup an 11 byte array to do a lookahead for data identifier
		byte[] hb = new byte[FlvTag.FIXED_HEADER_SIZE];
		// Reads the 11-byte tag header ahead and pushes it back so the tag constructor sees the
		// whole tag. Any positive read count is treated as a tag.
		int rb = this.readFully(hb, 0, FlvTag.FIXED_HEADER_SIZE);
		if (rb > 0) {
			// Get the type code
			byte ttype = hb[0];
			// Treat type 0x44 as a metadata tag
			if (ttype == FlvTag.TYPE_CACHEABLE_META) {
				// The rewritten type also goes into the pushed-back bytes, so FlvMetaTag reads
				// type 18.
				ttype = FlvTag.TYPE_META;
				hb[0] = ttype;
			}
			// Unread the type code byte
			this.unread(hb, 0, FlvTag.FIXED_HEADER_SIZE);
			// Read into the correct tag type based on the identifier
			switch(ttype) {
			case FlvTag.TYPE_AUDIO:
				tag = new FlvAudioTag(this);
				break;
			case FlvTag.TYPE_VIDEO:
				tag = new FlvVideoTag(this);
				break;
			case FlvTag.TYPE_META:
				tag = new FlvMetaTag(this);
				break;
			default:
				// Unlisted types are still read as a generic FlvTag so that the stream stays
				// aligned on tag boundaries.
				tag = new FlvTag(this);				
			}
			// Get and discard the next four bytes (tag size)
			byte[] nb = new byte[4];
			// The four-byte trailer after each tag is consumed and not checked.
			this.readFully(nb,0,4);
			tagsRead++;
		}
		return tag;
	}
	
	/**
	 * Return the FLV header for this stream
	 * @return The FLV header
	 */
	public FlvHeader getHeader() {
		return header;
	}

	/**
	 * Return the number of FLV media tags read from the stream
	 * @return The number of FLV tags read
	 */
	public long getTagsRead() {
		return tagsRead;
	}
	
	/**
	 * Read the header frame of the media stream. For the FlvInputStream the header is a special
	 * frame that has a timestamp of zero.
	 * 
	 * @return The size of the FLV header
	 * @throws IOException Error reading the flv header
	 */
	public int readHeaderFrame(MediaFrame frame) throws IOException {
		try {
			// The IllegalStateException is not caught by the FlvException handler below.
			if (header != null)
				throw new IllegalStateException("Attempted to read header twice");
			header = new FlvHeader(this);
			
			byte[] hb = header.getBytes();
			// The frame holds the header bytes plus four zero bytes for the first trailer. The
			// method returns the header length, which is 9, not the frame length.
			byte[] frameBytes = new byte[hb.length + 4];
			System.arraycopy(hb, 0, frameBytes, 0, hb.length);
			// Set the bytes
			frame.setBytes(frameBytes, frameBytes.length);
			// Set the timestamp
			frame.setTimestamp(0);
			frame.setHeader(true);
			return hb.length;
		}
		catch(FlvException fex) {
			throw new IOException("Error reading FLV header: " + fex.getMessage());
		}
	}


	/**
	 * Read a FLV media frame from the input stream. This method returns the size of the tag read
	 * or 0 if there are no more tags or the tag could not be read. For the FlvInputStream the
	 * media frame is the next FlvTag in the stream.
	 * 
	 * @param frame  The media frame to read the data into
	 * @return The size of the tag read or 0 if there are no more frames
	 */
	public int readMediaFrame(MediaFrame frame) throws IOException {
		FlvTag tag;
		byte[] frameBytes;
		byte[] tagBytes;
		byte ttype;
		int trailerIndex;

		frame.setBytes(null, 0);
		// Marks the tag start so that a bad tag can rewind there. Only 32768
		// bytes can be rewound.
		this.mark(32768);

		try {
			tag = getNextTag();
		
			// If there are no more tags return 0
			if (tag == null) return 0;
			
            // A zero body size (such as an AVC end of sequence) is consumed and skipped; the
            // next tag is read in its place.
            if(tag.bodySize == 0) {
                return readMediaFrame(frame);
            }
			
			// Get the tag bytes
			tagBytes = tag.getBytes();

			// Construct new tag buffer that includes the tag size
			frameBytes = new byte[tagBytes.length+4];
			System.arraycopy(tagBytes, 0, frameBytes, 0, tagBytes.length);
			// The last three trailer bytes hold the low 24 bits of the tag length, and the first
			// trailer byte stays 0. For example, a 300-byte tag gives 00 00 01 2C.
			trailerIndex = frameBytes.length - 3;
			frameBytes[trailerIndex] = (byte)((tagBytes.length >>> 16) & 0xFF);
			trailerIndex++;
			frameBytes[trailerIndex] = (byte)((tagBytes.length >>> 8) & 0xFF);
			trailerIndex++;
			frameBytes[trailerIndex] = (byte)(tagBytes.length & 0xFF);

			// Set the bytes
			frame.setBytes(frameBytes, frameBytes.length);

			// Set the size of the frame
			frame.setSize(frameBytes.length);
			
			// Set the timestamp
			frame.setTimestamp(tag.getTimeStamp());
			if (frame instanceof FlvMediaFrame) {
				((FlvMediaFrame) frame).setFlvTag(tag);
			}
			
			// Set the header flag
			ttype = frame.getBytes()[0];
			if (ttype == FlvTag.TYPE_VIDEO) {
				// Video tags starting 0x17 0x00 and audio tags starting 0xAF 0x00 keep the flag.
				// Any other audio or video tag clears it permanently, and other tag types leave it
				// unchanged. This needs at least 13 bytes in the frame.
				if (!(frame.getBytes()[11] == (byte)0x17 && frame.getBytes()[12] == (byte)0x00)) {
					headerFlag = false;
				}
	
			}
			if (ttype == FlvTag.TYPE_AUDIO) {
				if (!(frame.getBytes()[11] == (byte)0xAF && frame.getBytes()[12] == (byte)0X00)) {
					headerFlag = false;
				}
	
			}
			frame.setHeader(headerFlag);

			if (ttype == FlvTag.TYPE_VIDEO) {
				// The upper four bits of the first video body byte are the frame type. A value of
				// 1 marks a key frame.
				int ftype = (tagBytes[11] >>> 4) & 0x0F;
				if (ftype == 1) {
					frame.setKeyFrame(true);
				}
			}	
		}
		catch(FlvException fex) {
			this.reset();
			return 0; 
		} 
		
		// The return value excludes the 4-byte trailer, while the frame size includes it.
		return tagBytes.length;
	}

    public String getContentType() {
		return "application/flv";
	}

	/**
	 * The content type is fixed, and this setter ignores its argument.
	 */
	public void setContentType(String contentType) {        
	}
	
	public boolean isThrottlable(){
	    return true;
	}


}
