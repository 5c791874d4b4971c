package com.allemex.core.media.format;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Base class for supporting various multimedia formats.
 * 
 */
@SuppressWarnings("checkstyle:visibilitymodifier")
public abstract class MediaInputStream extends InputStream {
  /**
   * Raw stream kept so setSeekDone can wrap it again; reading it directly skips any bytes still
   * held in pushback.
   */
  public InputStream source;
  public PushbackInputStream pushback;

  public boolean seekDone = false;
  public boolean headerRead = false;
  public long frameIndex;
  public byte[] buffer;
  public boolean endOfStream = false;
  
  /**
   * Constructor which accepts the source InputStream to decode.
   * 
   * @param source Source InputStream to decode.
   */

  public MediaInputStream(InputStream source) {
    this.source = source;
    // Up to 16384 bytes can be pushed back, and a larger unread throws IOException. Closing
    // pushback also closes source.
    pushback = new PushbackInputStream(source, 16384); 
  }

  @Override
  public void close() throws IOException {
    // super.close runs in finally, so it still happens when closing pushback throws.
    try {
      if (pushback != null) {
        pushback.close();
      }
    } finally {
      super.close();
    }
  }

  /**
   * Has the header of the multimedia stream been read?
   * 
   * @return <code>true</code> if the header has been processed, <code>false</code> otherwise
   */
  public boolean isHeaderRead() {
    return headerRead;
  }

  /**
   * Set the header read indicator which indicates if the header has been processed.
   * 
   * @param newValue <code>true</code> to set the header read indicator, <code>false</code> to clear
   */
  public void setHeaderRead(boolean newValue) {
    headerRead = newValue;
  }

  /**
   * Request a buffer of at least the requested size.
   * 
   * @param length Requested size to have available.
   * @return Buffer to hold the requested number of bytes.
   */
  public byte[] requestBuffer(int length) {
    // Grows only when there is no buffer or it is too small. Old contents are copied, so bytes
    // already held survive. Requests above 524288 throw.
    if (buffer == null || buffer.length < length) {
      if (length > 524288) {
        throw new IllegalArgumentException(
            "Invalid buffer size specified (requested: " + length + " max: " + 524288);
      }
      int size;
      // Starts from double the current size for large requests, otherwise from 16384, then doubles
      // until it fits. With 16384 held, asking for 20000 gives 32768; with none held, asking for
      // 40000 gives 65536.
      if (buffer != null && length >= 16384) {
        size = buffer.length * 2;
      } else {
        size = 16384;
      }
      while (size < length) {
        size*=2;
      }
      // Caps the doubling; since length is at most 524288, the capped size still fits the request.
      if (size > 524288) {
        size = 524288;
      }
      byte[] newBuffer = new byte[size];
      if (buffer != null) {
        System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
      }
      buffer = newBuffer;
    }
    return buffer;
  }
  
  @Override
  public int read() throws IOException {
    return pushback.read();
  }

  @Override
  public int read(byte[] buff) throws IOException {
    return pushback.read(buff);
  }

  @Override
  public int available() throws IOException {
    return pushback.available();
  }

  /**
   * PushbackInputStream does not support mark: markSupported reports false and reset throws
   * IOException.
   */
  @Override
  public synchronized void mark(int readlimit) {
    pushback.mark(readlimit);
  }

  @Override
  public boolean markSupported() {
    return pushback.markSupported();
  }

  @Override
  public int read(byte[] buf, int off, int len) throws IOException {
    return pushback.read(buf, off, len);
  }

  /**
   * Read the specified number of bytes as requested or end of stream has been reached.
   * 
   * @param buf - buffer to hold the bytes
   * @param off - offset to read from
   * @param len - requested length to read
   * @return number of bytes read of <code>-1</code> if end of stream encountered prior
   *     to requested read.
   * @throws IOException if I/O error occurs.
   */
  public int readFully(byte[] buf, int off, int len) throws IOException {
    int amount, total = 0;
    // An end of stream met after a partial read is reported on the next call, which returns -1
    // without reading and clears the flag.
    if (endOfStream) {
      endOfStream = false;
      return -1;
    }
    // Loops because a single read may return fewer bytes than asked.
    while (total < len) {
      amount = read(buf, off + total, len - total);
      if (amount < 0) {
        endOfStream = true;
        break;
      }
      total += amount;
    }
    // No bytes read, including a zero len, gives -1.
    if (total <= 0) {
      total = -1;
    }
    return total;
  }

  @Override
  public synchronized void reset() throws IOException {
    pushback.reset();
  }

  /**
   * Skips bytes pushed back with unread before skipping in the underlying stream.
   */
  @Override
  public long skip(long n) throws IOException {
    return pushback.skip(n);
  }

  /**
   * "Unread" some previous read bytes.  Pushes the specified bytes so they will be
   * the next ones read.
   * 
   * @param buffer - bytes to be pushed back to the buffer
   * @throws IOException if I/O error occurs.
   */
  public void unread(byte[] buffer) throws IOException {
    pushback.unread(buffer);
  }

  /**
   * "Unread" some previous read bytes.  Pushes the specified bytes so they will be
   * the next ones read.
   * 
   * @param buffer - bytes to be pushed back to the buffer
   * @param off - start read back point in the buffer
   * @param len - length of the buffer to be published back.
   * @throws IOException if I/O error occurs.
   */
  public void unread(byte[] buffer, int off, int len) throws IOException {
    pushback.unread(buffer, off, len);
  }

  /**
   * "Unread" a previous read byte.  Pushes the specified byte so it will be
   * the next one read.
   * 
   * @param value - byte to be pushed back to the buffer
   * @throws IOException if I/O error occurs.
   */
  public void unread(byte value) throws IOException {
    pushback.unread(value);
  }

  /**
   * Read the next multimedia frame.
   * 
   * @return Media frame just read from the stream.
   * @throws IOException if an error occurs while reading the stream.
   */
  public MediaFrame readFrame() throws IOException {
    MediaFrame frame;
    readFrame(frame = new MediaFrame());
    return frame;
  }

  /**
   * Read the next multimedia frame saving the frame values back into the
   * external MediaFrame.
   * 
   * @param frame Media Frame to store read values in and return to caller.
   * @return Result of the header read when it was not <code>0</code>, otherwise the
   *     result of the media frame read.
   * @throws IOException if an error occurs while reading the stream.
   */
  public int readFrame(MediaFrame frame) throws IOException {
    int rv = 0;
    frame.reset();
    // The header is read once. headerRead is set even when readHeaderFrame returns nonzero, so a
    // failed header is not retried. The header counts as a frame in frameIndex.
    if (!headerRead) {
      rv = readHeaderFrame(frame);
      headerRead = true;
      frameIndex++;
    }
    // A media frame is read only when the header step returned 0, and only a positive result
    // advances frameIndex.
    if (rv == 0 && (rv = readMediaFrame(frame)) > 0) {
      frameIndex++;
    }
    return rv;
  }

  /**
   * Read the multimedia header frame.
   *   
   * @param frame Media frame to store the header values into.
   * @return <code>0</code> to continue with reading a media frame, any other value is
   *     passed back to the caller.
   * @throws IOException if an error occurs while reading the stream.
   */
  public abstract int readHeaderFrame(MediaFrame frame) throws IOException;

  /**
   * Seek to the requested position in the stream.
   * 
   * @param pos Position to seek to in milliseconds
   * @throws IOException if an error occurs while reading the stream.
   */
  public void seekTo(int pos) throws IOException {
    // Default for formats that cannot seek.
    throw new IOException("seek not supported");
  }

  /**
   * Read the next multimedia frame.  The frame will be stored in the specified MediaFrame
   * 
   * @param frame Media frame to store results into and return to caller.
   * @return Indicator as to success or failure of the read; a positive value counts
   *     as a read frame.
   * @throws IOException if an error occurs while reading the stream.
   */
  public abstract int readMediaFrame(MediaFrame frame) throws IOException;
  
  /**
   * Get the frame index.  This value starts at 0 and increments as each frame is processed.
   * 
   * @return Frame index.
   */
  public long getFrameIndex() {
    return frameIndex;
  }
  
  /**
   * Is the stream indexed?  Indexed means that the format allows for quickly searching
   * for specific frames.
   * 
   * @return <code>true</code> if the stream can be quickly traversed, <code>false</code> 
   *     otherwise.
   */
  public abstract boolean isIndexed();
  
  /**
   * Is the stream able to be indexed?.  Indexed means that the format allows for quickly searching
   * for specific frames.  Typically this is only true following a reading of the stream to cache
   * the index frames.
   * 
   * @return <code>true</code> if the stream is able to be indexed, <code>false</code> 
   *     otherwise.
   */
  public abstract boolean isIndexable();

  /**
   * Is the stream able to be seeked to different offsets?.
   * 
   * @return <code>true</code> if the stream is able to seek, <code>false</code> 
   *     otherwise.
   */
  public abstract boolean isSeekable();

  /**
   * Is the stream able to be throttled?.
   * 
   * @return <code>true</code> if the stream is able to be locally throttled, <code>false</code> 
   *     otherwise.
   */
  public abstract boolean isThrottlable();

  /**
   * Get the content type of the stream, i.e. audio/mpeg version 2.
   * 
   * @return Content type.
   */
  public abstract String getContentType();

  /**
   * Set the overall content type (i.e. audio/mpeg version 2).  This allows updates
   * to the content information and population of the content type when a different more
   * sophisticated method of determining the content type.
   * 
   * @param newValue Updated content type.
   */
  public abstract void setContentType(String newValue);
  
  /**
   * Has the buffered data been seeked to an additional offset?
   * 
   * @return <code>true</code> once the seek has been completed.
   */
  public boolean isSeekDone() {
    return seekDone;
  }

  /**
   * Set the indicator as to whether the buffered data has been seeked to an additional offset.
   * 
   * @param newValue <code>true</code> once the seek has been completed.
   */
  public void setSeekDone(boolean newValue) {
    // Only the first change to true swaps in a new pushback over source, with the same 16384
    // bytes of pushback as the first. Bytes held in the old one are no longer read. Setting false
    // keeps the current pushback.
    if (!seekDone && newValue) {
      pushback = new PushbackInputStream(source, 16384);
    }
    seekDone = newValue;
  }

}
