package com.allemex.core.media.format.flv.amf;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents an AMF String value.
 * 
 */
public class AmfString extends AmfData implements Cloneable {
    public String value;

    /**
     * Constructs an uninitialized AmfString instance.
     */
    public AmfString() {
    }
    
    /**
     * Constructs an AmfString instance with the
     * specified value <code>value</code>.
     * 
     * @param value the value.
     */
    public AmfString(String value) {
        this.value = value;
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#initFromStream(java.io.DataInputStream) */
    public void initFromStream(DataInputStream dis) throws IOException {
        // readUTF reads a 2-byte big-endian length, then that many bytes of modified UTF-8.
        value = dis.readUTF();
    }

    /**
     * Returns the String value of this AmfString object.
     * @return the String value of this AmfString object.
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the String value of this AmfString object to <code>value</code>.
     * @param value the String value to set.
     */
    public void setValue(String value) {
        this.value = value;
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#getType() */
    public int getType() {
        return AmfData.TYPE_STRING;
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#getBytesInternal() */
    public byte[] getBytesInternal() {
        // Layout is the type byte, a 2-byte big-endian length of the encoded bytes, then the bytes
        // themselves. A 3-byte value encodes as 02 00 03 followed by those three bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        try {
            dos.writeByte(getType());
            // The high length byte comes first. A length of 300 (0x012C) is written as 01 2C. The
            // bytes are modified UTF-8, as initFromStream's readUTF expects.
            dos.writeUTF(value);
        } catch (IOException e) {
            // only a value of over 65535 encoded bytes, which the 2-byte length cannot hold
            throw new IllegalArgumentException(e.getMessage());
        }
        return bytes.toByteArray();
    }

    /* @see com.allemex.core.media.format.flv.amf.AmfData#clone() */
    @Override
    public AmfString clone() {
        // A shallow copy is enough because String is immutable.
        return (AmfString) super.clone();
    }
    
    /* @see Object#hashCode() */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((value == null) ? 0 : value.hashCode());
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
        if (!(obj instanceof AmfString)) {
            return false;
        }
        AmfString other = (AmfString) obj;
        // Two null values count as equal, and hashCode gives both 31.
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        }
        else if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }

}
