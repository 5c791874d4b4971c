/*
 * Models one FLV tag as header and body byte caches that are either parsed from a stream or
 * rebuilt lazily from fields. The stream constructor calls readHeader, which reads the 11 fixed
 * bytes and gives subclasses a hook to read extra header bytes, and then readTagBody, which reads
 * bodySize bytes. For output, getBytes joins getHeader and getBody. When a cache is null,
 * getHeaderBytes rebuilds the header from getType, getVariableHeaderBytes, getBodySize and the
 * timestamp, and getBody fills the body from getBodyBytesInternal. Setters clear the caches so
 * stale bytes are not reused.
 */
package com.allemex.core.media.format.flv;

import com.allemex.core.media.format.MediaInputStream;
import com.allemex.core.media.utils.ByteUtils;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * <h3>FLV Tag Structure</h3>
 * 
 * <p>
 * Every FLV tag has a 11 bytes header with the layout as follows;
 * </p>
 * 
 * <pre>
 * Field		Type	Comment
 * TagType		UI8		Audio (8), Video (9), Script data (18)
 * DataSize		UI24	Length of the data in the Data field.
 * Timestamp	UI24	Lower 24 bits of the timestamp.
 * TimestampExt	UI8		Extension of the Timestamp field.
 * StreamID		UI24	The stream id - always 0.
 * </pre>
 */
public class FlvTag implements Cloneable {

    /**
     * Tag type values stored in header byte 0; subclasses return their own constant from getType.
     */
    public static final byte TYPE_AUDIO = 8;
    public static final byte TYPE_VIDEO = 9;
    public static final byte TYPE_META = 18;
    public static final byte TYPE_CACHEABLE_META = 68;

    /**
     * Fixed part of every header: type (1), DataSize (3), timestamp (3), extension (1) and stream
     * id (3).
     */
    public static final int FIXED_HEADER_SIZE = 11;

    public byte type = 0;
    /**
     * Counts body bytes only; readHeader subtracts any variable header bytes that the stream's
     * DataSize included.
     */
    public int bodySize = 0;
    public int timeStamp = 0;

    // cached header and body bytes
    public byte[] headerBytes;
    /**
     * Null means the bytes must be rebuilt: getHeader and getBody regenerate them on demand, and
     * the invalidate methods clear them.
     */
    public byte[] bodyBytes;

    public FlvTag() {
    }

    /**
     * The header is read first so bodySize is known before exactly that many body bytes are read.
     */
    public FlvTag(MediaInputStream in) throws IOException, FlvException {
        readHeader(in);
        readTagBody(in);
    }

    /**
     * Shares the source's cached arrays rather than copying them, unlike clone.
     */
    public FlvTag(FlvTag that) {
        this.type = that.type;
        this.bodySize = that.bodySize;
        this.timeStamp = that.timeStamp;
        this.headerBytes = that.headerBytes;
        this.bodyBytes = that.bodyBytes;
    }

    /**
     * Leaves type unchanged and clears both caches.
     */
    public void reset() {
        this.bodySize = 0;
        this.timeStamp = 0;
        this.headerBytes = null;
        this.bodyBytes = null;
    }

    /*
     * Read header with Data field of variable size: Audio and Video tag
     */
    public byte[] readVariableTagHeader(MediaInputStream in) throws IOException, FlvException {
        // Base tags have no variable header; subclasses read their extra bytes here and return
        // them so readHeader can append them to headerBytes.
        return null;
    }

    public void readTagBody(MediaInputStream in) throws IOException, FlvException {
        // A negative size, such as a DataSize smaller than the variable header already read, is
        // clamped to zero and no body is read.
        if (bodySize < 0) {
            bodySize = 0; // ignore error
            return;
        }
        bodyBytes = new byte[bodySize];
        // A zero size still stores an empty array, so getBody will not regenerate it.
        if (bodySize > 0 && in.readFully(bodyBytes, 0, bodySize) < 0) {
            throw new EOFException();
        }

    }

    public int getHeaderSize() {
        // Reads the cache directly, so it needs a header that was read or set; getHeader builds
        // one instead.
        return headerBytes.length;

    }

    public byte[] getHeader() {
        return headerBytes == null ? getHeaderBytes() : headerBytes;
    }

    public void setHeader(byte[] header) {
        headerBytes = header;
    }

    public byte[] getHeaderBytes() {
        byte[] varPayloadHeader = getVariableHeaderBytes(); // if audio, this may be null
        int varPayloadHeaderSize = (varPayloadHeader != null) ? varPayloadHeader.length : 0;
        byte[] bytes = new byte[FIXED_HEADER_SIZE + varPayloadHeaderSize];
        bytes[0] = getType();
        // DataSize covers variable header plus body: an AVC tag with 5 variable bytes and 100 body
        // bytes gets a 16-byte header with DataSize 105.
        ByteUtils.intToBytes24(varPayloadHeaderSize + getBodySize(), bytes, 1, true);

        // bytes 4-6 hold the lower 24 bits of the timestamp, byte 7 holds the upper 8 bits
        int timestamp = getTimeStamp();
        // Timestamp 0x01020304 gives bytes 4-6 = 02 03 04 and byte 7 = 01; stream id bytes 8-10
        // stay zero from allocation.
        bytes[7] = (byte)((timestamp >>> 24) & 0x0FF);
        bytes[4] = (byte)((timestamp >>> 16) & 0x0FF);
        bytes[5] = (byte)((timestamp >>> 8) & 0x0FF);
        bytes[6] = (byte)((timestamp) & 0x0FF);

        if (varPayloadHeader != null) {
            System.arraycopy(varPayloadHeader, 0, bytes, FIXED_HEADER_SIZE, varPayloadHeader.length);
        }
        return bytes;
    }

    public byte[] getVariableHeaderBytes() {
        return null;
    }

    public byte[] getBody() {
        // getBodyBytesInternal is the subclass hook that serializes fields into a body.
        if (bodyBytes == null) {
            setBody(getBodyBytesInternal());
        }
        return bodyBytes;
    }

    public byte[] getBodyBytesInternal() {
        return new byte[0];
    }

    public void setBody(byte[] buffer) {
        this.bodyBytes = buffer;
        // Unlike the three-argument form, this goes through setBodySize, so overrides see the
        // change.
        setBodySize(buffer.length);
    }

    public void setBody(byte[] data, int offset, int length) {
        // A range covering the whole array is kept without copying, so later changes by the caller
        // show in the tag; otherwise the range is copied. Neither branch clears the cached header.
        if (offset == 0 && length == data.length) {
            bodyBytes = data;
            bodySize = length;
        } else {
            byte[] tmp = new byte[length];
            System.arraycopy(data, offset, tmp, 0, length);
            bodyBytes = tmp;
            bodySize = length;
        }
    }

    public int getBodySize() {
        // Builds the body first if needed, so the size matches the bytes that getHeaderBytes
        // counts in DataSize.
        if (bodyBytes == null) {
            setBody(getBodyBytesInternal());
        }
        return bodySize;
    }

    public void setBodySize(int bodySize) {
        this.bodySize = bodySize;
    }

    public byte[] getBytes() {
        byte[] header = getHeader();
        int headerSize = header.length;
        byte[] body = getBody();
        int bodySize = getBodySize();
        byte[] bytes = new byte[headerSize + bodySize];
        System.arraycopy(header, 0, bytes, 0, headerSize);
        // Copies getBodySize bytes, so the body array must be at least that long.
        System.arraycopy(body, 0, bytes, headerSize, bodySize);
        return bytes;
    }

    public int getSize() {
        return getHeader().length + getBody().length;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timestamp) {
        this.timeStamp = timestamp;
        // The timestamp is encoded in the header, so the cached header is dropped.
        invalidateHeader();
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
        invalidateHeader();
    }

    @Override
    public String toString() {
        return "FlvTag" + " [" + "type=" + type + ", bodySize=" + bodySize +

                ", timeStamp=" + timeStamp + ", headerBytes=" + Arrays.toString(headerBytes) +

                ", bodyBytes=" + Arrays.toString(bodyBytes) + "]";
    }

    /* mark the header data invalid */
    public void invalidateHeader() {
        headerBytes = null;
    }

    /* mark the body data invalid */
    public void invalidateBody() {
        bodyBytes = null;
        bodySize = 0;
        // The header's DataSize counts the body, so the header is regenerated too.
        invalidateHeader();
    }

    @Override
    public FlvTag clone() {
        try {
            FlvTag that = (FlvTag)super.clone();
            // Arrays are deep-copied, so a clone's caches can change without touching the
            // original.
            that.headerBytes = this.headerBytes == null ? null : this.headerBytes.clone();
            that.bodyBytes = this.bodyBytes == null ? null : this.bodyBytes.clone();
            return that;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Cached arrays take part, so two tags with equal fields differ when only one has built
        // its header or body.
        result = prime * result + Arrays.hashCode(bodyBytes);
        result = prime * result + bodySize;
        result = prime * result + Arrays.hashCode(headerBytes);
        result = prime * result + timeStamp;
        result = prime * result + type;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof FlvTag))
            return false;
        FlvTag other = (FlvTag)obj;
        if (!Arrays.equals(bodyBytes, other.bodyBytes)) {
            return false;
        }
        if (bodySize != other.bodySize) {
            return false;
        }
        if (!Arrays.equals(headerBytes, other.headerBytes)) {
            return false;
        }
        if (timeStamp != other.timeStamp) {
            return false;
        }
        if (type != other.type) {
            return false;
        }
        return true;
    }

    public final void readHeader(MediaInputStream in) throws IOException, FlvException {
        byte[] fixedHeader = new byte[FIXED_HEADER_SIZE];
        if (in.readFully(fixedHeader, 0, FIXED_HEADER_SIZE) < 0) {
            throw new EOFException();
        }
        // 1st byte
        type = fixedHeader[0];
        // next 3 bytes after 1st byte
        bodySize = ByteUtils.bytesToInt24(fixedHeader, 1, true);

        // byte 7 is the timestamp extension (upper 8 bits), bytes 4-6 the lower 24 bits
        int t3 = fixedHeader[7];
        int t2 = fixedHeader[4];
        int t1 = fixedHeader[5];
        int t0 = fixedHeader[6];

        // Java bytes are signed; adding 256 turns, for example, 0xFF from -1 into 255, so shifting
        // does not spread sign bits into higher bytes.
        if (t3 < 0) {
            t3 += 256;
        }
        if (t2 < 0) {
            t2 += 256;
        }
        if (t1 < 0) {
            t1 += 256;
        }
        if (t0 < 0) {
            t0 += 256;
        }
        // Byte 7 becomes the top 8 bits, so an extension byte of 0x80 or more yields a negative
        // int.
        timeStamp = (t3 << 24) | (t2 << 16) | (t1 << 8) | t0;
        // Runs during construction, before any subclass field initializers, and may consume more
        // bytes from the stream.
        byte[] optHdr = readVariableTagHeader(in);
        if (optHdr != null) { // has optional header
            // The cache holds fixed plus variable bytes; because DataSize counted the variable
            // bytes, bodySize is then reduced by their length, e.g. 105 - 5 = 100.
            byte[] newHdr = new byte[fixedHeader.length + optHdr.length];
            System.arraycopy(fixedHeader, 0, newHdr, 0, fixedHeader.length);
            System.arraycopy(optHdr, 0, newHdr, fixedHeader.length, optHdr.length);
            headerBytes = newHdr;

            // update the bodySize = bodySize - optHdr.length.
            bodySize = bodySize - optHdr.length;
        } else { // has not optional header
            headerBytes = fixedHeader;
        }
    }

}
