/*
 * Reads and writes FLV video tags, whose variable header is a flag byte (codec in the low nibble,
 * frame type in the high nibble) followed, for AVC only, by a packet type byte and a 24-bit
 * composition time. While parsing, FlvTag.readHeader calls readVariableTagHeader, which decodes
 * these bytes into the enum fields and returns them raw to become part of the cached header. While
 * building, getVariableHeaderBytes encodes the same fields back, and FlvTag places the result
 * after the fixed header. The body comes only from the stream or from setMediaFrame.
 */
package com.allemex.core.media.format.flv;

import com.allemex.core.media.format.MediaFrame;
import com.allemex.core.media.format.MediaInputStream;
import com.allemex.core.media.utils.ByteUtils;

import java.io.IOException;

/**
 * The FlvVideoTag is a container that wraps raw video frames into Flv tag.
 */
public class FlvVideoTag extends FlvTag implements Cloneable {

    /**
     * Names only; the switches in the two header methods map them to high-nibble codes 1 to 5.
     */
    public static enum FrameType {
        /**
         * Do not use this constant directly, if you don't know what to use, use
         * <tt>FlvVideoTag.FrameType.KeyFrame</tt> instead.
         */
        Unknown,
        /**
         * KeyFrame has type 0x10.
         */
        KeyFrame,
        /**
         * InterFrame has type 0x20.
         */
        InterFrame,
        /**
         * DisposableInterFrame has type 0x30.
         */
        DisposableInterFrame,
        /**
         * GeneratedKeyFrame has type 0x40.
         */
        GeneratedKeyFrame,
        /**
         * VideoInfo has type 0x50.
         */
        VideoInfo
    }

    /**
     * The switches map these to low-nibble codes 2 to 7; enum order is not used.
     */
    public static enum Codec {
        /**
         * Do not use this constant directly, if you don't know what to use, use
         * <tt>FlvVideoTag.Codec.AVC</tt> instead.
         */
        Unknown,
        /**
         * SorensenH263 has type 0x2;
         */
        SorensenH263,
        /**
         * ScreenVideo has type 0x3;
         */
        ScreenVideo,
        /**
         * On2VP6 has type 0x4;
         */
        On2VP6,
        /**
         * On2VP6Alpha has type 0x5;
         */
        On2VP6Alpha,
        /**
         * ScreenVideo2 has type 0x6;
         */
        ScreenVideo2,
        /**
         * AVC has type 0x7;
         */
        AVC
    }

    /**
     * Only meaningful for AVC, where it is encoded in the byte after the flag.
     */
    public static enum AvcPacketType {
        /**
         * Do not use this constant directly, if you don't know what to use, use
         * <tt>FlvVideoTag.AvcPacketType.NALU</tt> instead.
         */
        Unknown,
        /**
         * SequenceHeader has type 0x00.
         */
        SequenceHeader,
        /**
         * NALU has type 0x01.
         */
        NALU,
        /**
         * EndOfSequence has type 0x02.
         */
        EndOfSequence
    }

    /**
     * Set by readVariableTagHeader while the FlvTag constructor runs; because these fields have no
     * initializers, the subclass constructor does not overwrite them afterwards.
     */
    public FrameType frameType;
    public Codec codec;

    // optional
    public AvcPacketType avcPacketType;
    // S24, a signed 24 bit integer stored most significant byte first, 3 bytes in total
    public int avcCompositionTime;

    public FlvVideoTag() {
    }

    /**
     * All parsing happens in the superclass constructor through the overridden
     * readVariableTagHeader.
     */
    public FlvVideoTag(MediaInputStream in) throws IOException, FlvException {
        super(in);
    }

    @Override
    public void reset() {
        // avcPacketType and avcCompositionTime keep their values.
        super.reset();

        codec = FlvVideoTag.Codec.Unknown;
        frameType = FlvVideoTag.FrameType.Unknown;
    }

    @Override
    public byte[] readVariableTagHeader(MediaInputStream in) throws IOException, FlvException {
        // Example: flag 0x17 decodes to AVC and KeyFrame; 0x22 decodes to SorensenH263 and
        // InterFrame.
        int flag = in.read();

        switch (flag & 0x0F) {
        case 7:
            codec = Codec.AVC;
            break;
        case 2:
            codec = Codec.SorensenH263;
            break;
        case 3:
            codec = Codec.ScreenVideo;
            break;
        case 4:
            codec = Codec.On2VP6;
            break;
        case 5:
            codec = Codec.On2VP6Alpha;
            break;
        case 6:
            codec = Codec.ScreenVideo2;
            break;
        default:
            codec = Codec.Unknown;
        }
        switch ((flag & 0xF0) >> 4) {
        case 1:
            frameType = FrameType.KeyFrame;
            break;
        case 2:
            frameType = FrameType.InterFrame;
            break;
        case 3:
            frameType = FrameType.DisposableInterFrame;
            break;
        case 4:
            frameType = FrameType.GeneratedKeyFrame;
            break;
        case 5:
            frameType = FrameType.VideoInfo;
            break;
        default:
            frameType = FrameType.Unknown;
        }

        // Non-AVC tags have a one-byte variable header.
        if (codec != Codec.AVC) {
            return new byte[] { (byte)flag };
        } else {
            // AVC adds four bytes: packet type at index 0, then the composition time at 1 to 3.
            byte[] avcField = new byte[COMPOSITION_TIME_BYTES_AVAILABLE + AVC_VIDEO_TAG_FIELD_SIZE];
            in.readFully(avcField, 0, avcField.length);
            if (avcField[0] == 0x00) {
                avcPacketType = AvcPacketType.SequenceHeader;
            } else if (avcField[0] == 0x01) {
                avcPacketType = AvcPacketType.NALU;
            } else if (avcField[0] == 0x02) {
                avcPacketType = AvcPacketType.EndOfSequence;
            } else {
                avcPacketType = AvcPacketType.Unknown;
            }

            // Read most significant byte first, the same way DataSize is read.
            avcCompositionTime = ByteUtils.bytesToInt24(avcField, 1, true);

            // Returns the flag plus the four AVC bytes as read, so the cached header reproduces
            // the stream; readHeader then subtracts these 5 bytes from bodySize.
            byte[] toReturn = new byte[VIDEO_HEADER_FLAG_SIZE + AVC_VIDEO_TAG_FIELD_SIZE +
                    COMPOSITION_TIME_BYTES_AVAILABLE];
            toReturn[0] = (byte)flag;
            toReturn[1] = avcField[0]; // AVCPacketType
            // composition time
            toReturn[2] = avcField[1];
            toReturn[3] = avcField[2];
            toReturn[4] = avcField[3];
            return toReturn;
        }
    }

    /**
     * These sizes give a 1-byte variable header for non-AVC tags and a 5-byte one for AVC.
     */
    private static final int VIDEO_HEADER_FLAG_SIZE = 1;
    private static final int AVC_VIDEO_TAG_FIELD_SIZE = 1;
    private static final int COMPOSITION_TIME_BYTES_AVAILABLE = 3;

    @Override
    public byte[] getVariableHeaderBytes() {
        byte[] vHeader;
        // The length must agree with what readVariableTagHeader returns for the same codec, since
        // both feed the header and DataSize.
        if (codec == Codec.AVC) {
            vHeader = new byte[VIDEO_HEADER_FLAG_SIZE + AVC_VIDEO_TAG_FIELD_SIZE +
                    COMPOSITION_TIME_BYTES_AVAILABLE];
        } else {
            vHeader = new byte[VIDEO_HEADER_FLAG_SIZE];
        }

        // Codes stay -1 for Unknown, and -1 | (-1 << 4) gives flag byte 0xFF; AVC with KeyFrame
        // gives 7 | 1 << 4 = 0x17.
        int codecCode = -1;
        switch (codec) {
        case AVC:
            codecCode = 7;
            break;
        case SorensenH263:
            codecCode = 2;
            break;
        case ScreenVideo:
            codecCode = 3;
            break;
        case On2VP6:
            codecCode = 4;
            break;
        case On2VP6Alpha:
            codecCode = 5;
            break;
        case ScreenVideo2:
            codecCode = 6;
            break;
        case Unknown:

        default:
            // invalid, but let it go
        }
        int frameTypeCode = -1;
        switch (frameType) {
        case KeyFrame:
            frameTypeCode = 1;
            break;
        case InterFrame:
            frameTypeCode = 2;
            break;
        case DisposableInterFrame:
            frameTypeCode = 3;
            break;
        case GeneratedKeyFrame:
            frameTypeCode = 4;
            break;
        case VideoInfo:
            frameTypeCode = 5;
            break;
        case Unknown:
        default:
            // invalid, but let it go
        }
        vHeader[0] = (byte)(codecCode | (frameTypeCode << 4));
        if (codec == Codec.AVC) { // AVC specific
            // Packet types other than the three named ones are written as NALU (1).
            byte avcPacket = 1;
            switch (avcPacketType) {
            case SequenceHeader:
                avcPacket = 0;
                break;
            case NALU:
                avcPacket = 1;
                break;
            case EndOfSequence:
                avcPacket = 2;
                break;
            default:
                avcPacket = 1;
            }
            vHeader[1] = avcPacket;
            // For other packet types the composition time bytes stay zero from allocation.
            if (avcPacketType == AvcPacketType.NALU) {
                ByteUtils.intToBytes24(avcCompositionTime, vHeader, 2, true);
            }// other packet types don't have composition time
        }
        return vHeader;
    }

    @Override
    public byte[] getBodyBytesInternal() {
        // The body is not derived from fields; without a stream or setMediaFrame it stays empty.
        return new byte[0];
    }

    public Codec getCodec() {
        return codec;
    }

    public FrameType getFrameType() {
        return frameType;
    }

    public AvcPacketType getAvcPacketType() {
        return avcPacketType;
    }

    /**
     * Setters of the header fields leave any cached header in place; call invalidateHeader so
     * getHeader reflects the new value.
     */
    public void setAvcPacketType(AvcPacketType avcPacketType) {
        this.avcPacketType = avcPacketType;
    }

    public int getAvcCompositionTime() {
        return avcCompositionTime;
    }

    public void setAvcCompositionTime(int avcCompositionTime) {
        this.avcCompositionTime = avcCompositionTime;
    }

    public void setCodec(Codec codec) {
        this.codec = codec;
    }

    public void setFrameType(FrameType frameType) {
        this.frameType = frameType;
    }

    public void setMediaFrame(MediaFrame frame) {
        // The three-argument setBody avoids a copy when the frame fills its array; setTimeStamp
        // then drops the cached header, so DataSize and the timestamp are rebuilt from the new
        // body.
        setBody(frame.getBytes(), 0, frame.getSize());
        // the frame timestamp is a long, the tag keeps an int
        setTimeStamp((int)frame.getTimestamp());
    }

    @Override
    public byte getType() {
        return TYPE_VIDEO;
    }

    @Override
    public FlvVideoTag clone() {
        // FlvTag.clone already copies the byte caches; the enum and int fields need no deep copy.
        return (FlvVideoTag)super.clone();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Adds the video fields to the base hash so it stays consistent with equals.
        int result = super.hashCode();
        result = prime * result + avcCompositionTime;
        result = prime * result + ((avcPacketType == null) ? 0 : avcPacketType.hashCode());
        result = prime * result + ((codec == null) ? 0 : codec.hashCode());
        result = prime * result + ((frameType == null) ? 0 : frameType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The base comparison, including cached bytes, runs before the video fields are compared.
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof FlvVideoTag))
            return false;
        FlvVideoTag other = (FlvVideoTag)obj;
        if (avcCompositionTime != other.avcCompositionTime)
            return false;
        if (avcPacketType == null) {
            if (other.avcPacketType != null)
                return false;
        } else if (!avcPacketType.equals(other.avcPacketType))
            return false;
        if (codec == null) {
            if (other.codec != null)
                return false;
        } else if (!codec.equals(other.codec))
            return false;
        if (frameType == null) {
            if (other.frameType != null)
                return false;
        } else if (!frameType.equals(other.frameType))
            return false;
        return true;
    }

}
