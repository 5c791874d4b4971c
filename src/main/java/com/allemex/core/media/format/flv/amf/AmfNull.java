package com.allemex.core.media.format.flv.amf;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The null object represents a null AMF value. It has a length of one byte and consists
 * only of the AMF encoded null type.
 * 
 */
public class AmfNull extends AmfData implements Cloneable {
    /* @see com.allemex.core.media.format.flv.amf.AmfData#getType() */
    public int getType() {
        return AmfData.TYPE_NULL;
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#initFromStream(java.io.DataInputStream) */
    public void initFromStream(DataInputStream dis) throws IOException {
        // nothing to init
    }
    
    /**
     * Returns <code>null</code> by default.
     * 
     * @return <code>null</code> by default.
     */
    public Object getValue() {
        // Always null, whatever was read.
        return null;
    }

    /* @see com.allemex.core.media.format.flv.amf.AmfData#getBytesInternal() */
    public byte[] getBytesInternal() {
        // A single byte, the type code 0x05. There is no payload to read or write.
        return new byte[] { (byte) getType() };
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#clone() */
    @Override
    public AmfNull clone() {
        return (AmfNull) super.clone();
    }

    /* @see Object#hashCode() */
    @Override
    public int hashCode() {
        // All instances are equal, so they all share one hash.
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
        if (!(obj instanceof AmfNull)) {
            return false;
        }
        AmfNull other = (AmfNull) obj;
        if (getType() != other.getType()) {
            return false;
        }
        return true;
    }    
}
