package com.allemex.core.media.format.flv.amf;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The array object represents arrays consisting of a set of numbered values.
 * The array object sends a length and any values that it contains in the following format:
 *  - a 32-bit integer followed by a variable number of AMF values. The array is represented as a 32-bit integer
 *  indicating the number of elements in the array. Each array entry is encoded by its type code and then
 *  the encoded value.
 * 
 */
public class AmfArray extends AmfData implements Cloneable {
    /**
     * Public and mutable; getValues returns this same list, so changes made through either one
     * alter what getBytesInternal writes.
     */
    public List<AmfData> values;

    /**
     * Constructs an uninitialzed array.
     */
    public AmfArray() {
        values = new ArrayList<AmfData>();
    }
    
    @Override
    public void initFromStream(DataInputStream dis) throws IOException {
        // The count is a signed 32-bit value. A negative count is rejected rather than read as an
        // empty array.
        int size = dis.readInt();
        if (size < 0) {
            throw new IOException("Invalid AMF array length " + size);
        }
        // A fresh list is made on every read, so reading into an instance again replaces its
        // earlier entries instead of appending to them.
        values = new ArrayList<AmfData>();
        for (int i = 0; i < size; i++) {
            // Each element carries its own type byte, which the factory consumes before reading
            // the value.
            AmfData v = AmfDataFactory.getAmfData(dis);
            values.add(v);
        }
    }
    
    /**
     * Returns the values contained in this array.
     * @return the values contained in this array.
     */
    public List<AmfData> getValues() {
        return values;
    }
    
    public void addValue(AmfData data) {
        values.add(data);
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#getType() */
    @Override
    public int getType() {
        return AmfData.TYPE_ARRAY;
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#getBytesInternal() */
    @Override
    public byte[] getBytesInternal() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        try {
            // Layout is the type byte, a 4-byte big-endian count, then each element's full
            // encoding. One AmfNull gives 0A 00 00 00 01 05, which is six bytes.
            dos.writeByte(getType());
            dos.writeInt(values.size());
            for (AmfData data : values) {
                dos.write(data.getBytes());
            }
        } catch (IOException e) {
            // cannot happen
        }
        return bytes.toByteArray();
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#clone() */
    @Override
    public AmfArray clone() {
        AmfArray clone = (AmfArray) super.clone();
        // Cloning the list keeps its runtime type. It is then emptied and refilled with element
        // clones, so the copy shares no elements with this array.
        clone.values = (List<AmfData>) ((ArrayList<AmfData>) values).clone();
        clone.values.clear();
        for (AmfData data : values) {
            clone.addValue(data.clone());
        }
        return clone;
    }
    
    /* @see Object#hashCode() */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((values == null) ? 0 : values.hashCode());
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
        if (!(obj instanceof AmfArray)) {
            return false;
        }
        AmfArray other = (AmfArray) obj;
        if (values == null) {
            if (other.values != null) {
                return false;
            }
        }
        else if (!values.equals(other.values)) {
            // List equality depends on order and compares elements with their own equals.
            return false;
        }
        return true;
    }
}
