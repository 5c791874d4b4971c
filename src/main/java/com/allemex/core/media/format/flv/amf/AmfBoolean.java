package com.allemex.core.media.format.flv.amf;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The boolean object sends true/false values only. The AMF boolean object sends a single
 * byte for its true/false values. In this case, 0x00 is false and 0x01 is true.
 * 
 */
public class AmfBoolean extends AmfData implements Cloneable {
    public boolean value;

    /**
     * Constructs an uninitialized AMFBoolean instance.
     */
    public AmfBoolean() {
    }
    
    /**
     * Constructs a new AMFBoolean instance with <code>value</code> as it's
     * value.
     * 
     * @param value to set
     */
    public AmfBoolean(boolean value) {
        this.value = value;        
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#initFromStream(java.io.DataInputStream) */
    public void initFromStream(DataInputStream dis) throws IOException {
        // readBoolean treats any nonzero byte as true, so reading and then writing a value turns
        // it into 0x01.
        value = dis.readBoolean();
    }
    
    /**
     * Returns the value that is encapsulated in this object.
     * 
     * @return the value that is encapsulated in this object.
     */
    public boolean getValue() {
        return value;
    }
    
    /**
     * Sets the value that is encapsulated in this object.
     * 
     * @param value to encapsulate
     */
    public void setValue(boolean value) {
        this.value = value;
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#getType() */
    public int getType() {
        return AmfData.TYPE_BOOLEAN;
    }

    /* @see com.allemex.core.media.format.flv.amf.AmfData#getBytesInternal() */
    public byte[] getBytesInternal() {
        // Always two bytes: the type byte 0x01, then 0x01 or 0x00.
        return new byte[] { (byte) getType(), (byte) (value ? 0x01 : 0x00) };
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#clone() */
    @Override
    public AmfBoolean clone() {
        // A shallow copy is enough because the only state is a primitive.
        return (AmfBoolean) super.clone();
    }
    
    /* @see Object#hashCode() */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same constants as Boolean.hashCode: true hashes to 31 + 1231 = 1262 and false
        // to 1268.
        result = prime * result + (value ? 1231 : 1237);
        return result;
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
        if (!(obj instanceof AmfBoolean)) {
            return false;
        }
        AmfBoolean other = (AmfBoolean) obj;
        if (value != other.value) {
            return false;
        }
        return true;
    }    
}
