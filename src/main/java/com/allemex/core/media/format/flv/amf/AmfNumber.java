package com.allemex.core.media.format.flv.amf;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An AMF number is a type byte followed by an IEEE 754 double in big-endian order.
 */
public class AmfNumber extends AmfData implements Cloneable {
    public double value;
    
    /**
     * Constructs an uninitialized AMFNumber instance.
     */
    public AmfNumber() {
    }
    
    /**
     * Constructor that sets <code>value</code> to the
     * specified double value.
     * @param value the double value
     */
    public AmfNumber(double value) {
        this.value = value;
    }

    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#initFromStream(java.io.DataInputStream) */
    public void initFromStream(DataInputStream dis) throws IOException {
        // Reads eight big-endian bytes, in the same order that writeDouble writes them.
        value = dis.readDouble();        
    }

    /**
     * Returns the value of this object.
     * @return the value of this object.
     */
    public double getValue() {
        return value;
    }

    /**
     * Sets the value of this object to <code>value</code>.
     * @param value the value to set.
     */
    public void setValue(double value) {
        this.value = value;
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#getType() */
    public int getType() {
        return AmfData.TYPE_NUMBER;
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#getBytesInternal() */
    public byte[] getBytesInternal() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        try {
            // Nine bytes in total: 00, then the double's bits. 1.0 gives 00 3F F0 00 00 00 00 00
            // 00.
            dos.writeByte(getType());
            dos.writeDouble(value);
        } catch (IOException e) {
            // cannot happen
        }
        return bytes.toByteArray();
    }
    
    @Override
    public AmfNumber clone() {        
        return (AmfNumber) super.clone();
    }
    
    /* @see Object#hashCode() */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(value);
        // Folds the 64-bit pattern into 32 bits, which matches Double.hashCode.
        result = prime * result + (int) (temp ^ (temp >>> 32));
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
        if (!(obj instanceof AmfNumber)) {
            return false;
        }
        AmfNumber other = (AmfNumber) obj;
        // Comparing bits makes NaN equal to NaN and 0.0 unequal to -0.0, unlike ==. This keeps
        // equals consistent with hashCode.
        if (Double.doubleToLongBits(value) != Double.doubleToLongBits(other.value)) {
            return false;
        }
        return true;
    }        
}
