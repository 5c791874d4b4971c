package com.allemex.core.media.format.flv.amf;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The end of object object represents the end of an object, and is used to terminate a set of name/value pairs.
 * It consist of a UTF8 empty string followed by an AMF encoded Object End marker type.
 * 
 */
public class AmfEndOfObject extends AmfData implements Cloneable {

    /** Byte representation of this object. */
    public static final byte[] BYTES;
    static {
        // An empty UTF key (two zero length bytes) followed by the 0x09 marker. Containers append
        // this after their entries, so it supplies both the closing key and the marker.
        byte[] data = new byte[3];
        data[0] = 0x00;
        data[1] = 0x00;
        data[2] = (byte) AmfData.TYPE_ENDOFOBJECT;
        BYTES = data;       
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#getType() */
    public int getType() {
        return AmfData.TYPE_ENDOFOBJECT;
    }

    /* @see com.allemex.core.media.format.flv.amf.AmfData#initFromStream(java.io.DataInputStream) */
    public void initFromStream(DataInputStream dis) throws IOException {
        // nothing to init!        
    }

    /**
     * Returns the shared static array. Callers must not modify it, or every later end marker
     * changes.
     */
    public byte[] getBytesInternal() {
        return BYTES;
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#clone() */
    @Override
    public AmfEndOfObject clone() {
        return (AmfEndOfObject) super.clone();
    }

    /* @see Object#hashCode() */
    @Override
    public int hashCode() {
        // Every instance is equal to every other, so a constant hash keeps equals and hashCode
        // consistent.
        return 31;
    }

    /* @see Object#equals(java.lang.Object) */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AmfEndOfObject)) {
            return false;
        }
        AmfEndOfObject other = (AmfEndOfObject) obj;
        if (getType() != other.getType()) {
            return false;
        }
        return true;
    }    
    
}
