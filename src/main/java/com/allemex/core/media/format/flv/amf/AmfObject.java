package com.allemex.core.media.format.flv.amf;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The object represents anonymous AMF objects.
 * 
 * An AMF object type consists of a set of AMF name/value pairs followed by an object end type.
 * The name is a UTF string consisting of a 2-byte code which describes the length, followed by
 * the bytes in the name. The value is an AMF type, which may be an object or a void type. Any
 * anonymous object can be encoded in this manner.
 * 
 */
public class AmfObject extends AmfData implements Cloneable {
    /**
     * Insertion order is kept and is used as the write order.
     */
    public Map<String, AmfData> values;
    
    /**
     * Constructs an uninitialized AMFObject instance.
     */
    public AmfObject() {
        values = new LinkedHashMap<String, AmfData>();
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#initFromStream(java.io.DataInputStream) */
    public void initFromStream(DataInputStream dis) throws IOException {
        // No count comes before the entries. Only the end marker, or running out of available
        // bytes, ends the read. Entries are added to the existing map.
        boolean done = false;
        do {
            // The end marker comes after an empty key, so a key is read before each value,
            // including the last one.
            String key = dis.readUTF();
            
            // read the value or end of object mark
            AmfData value = AmfDataFactory.getAmfData(dis);
            if (value instanceof AmfEndOfObject) {
                done = true;
            }
            else {
                // A duplicate key replaces the value but keeps the position where the key first
                // appeared.
                values.put(key, value);
            }            
        } while (!done && dis.available() > 0);
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#getType() */
    public int getType() {
        return AmfData.TYPE_OBJECT;
    }

    /**
     * Returns the map that maps a String to AmfData objects
     * that are contained by this object.
     * 
     * @return the map that maps a String to AmfData objects
     * that are contained by this object.
     * 
     */
    public Map<String, AmfData> getValues() {
        return values;
    }
    
    /**
     * Returns the AMF data object that is mapped from the given name. May
     * return null when no object is mapped to the given name. 
     * 
     * @param name the name.
     * @return the AMF data object that is mapped from the given name, or null.
     */
    public AmfData getValue(String name) {
        return values.get(name);
    }
    
    /**
     * Maps the AmfData object to the given name. 
     * @param name the name of the AMF data object.
     * @param data the AMF data object.
     */
    public void putValue(String name, AmfData data) {
        values.put(name, data);
    }

    /* @see com.allemex.core.media.format.flv.amf.AmfData#getBytesInternal() */
    public byte[] getBytesInternal() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        try {
            // Unlike the mixed array, no count follows the type byte. {"a": true} encodes as 03,
            // 00 01 61, 01 01, 00 00 09, which is nine bytes.
            dos.writeByte(getType());
            Iterator<Entry<String, AmfData>> it = values.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, AmfData> entry = it.next();
                AmfData data = entry.getValue();
                dos.writeUTF(entry.getKey());
                // The value bytes include the value's own type byte, so nested objects and arrays
                // are embedded directly.
                dos.write(data.getBytes());
            }
            // Writes the empty closing key and the 0x09 marker together.
            dos.write(AmfEndOfObject.BYTES);
        } catch (IOException e) {
            // cannot happen
        }
        return bytes.toByteArray();
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#clone() */
    @Override
    public AmfObject clone() {
        AmfObject clone = (AmfObject) super.clone();
        clone.values = new LinkedHashMap<String, AmfData>();
        Iterator<Entry<String, AmfData>> it = values.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, AmfData> entry = it.next();
            // Null values stay null. All other values are cloned, so the copy shares no value
            // objects with this object.
            clone.putValue(entry.getKey(), entry.getValue() == null ? null : entry.getValue().clone());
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
        if (!(obj instanceof AmfObject)) {
            return false;
        }
        AmfObject other = (AmfObject) obj;
        if (values == null) {
            if (other.values != null) {
                return false;
            }
        }
        else if (!values.equals(other.values)) {
            // Map equality ignores insertion order, so objects that are equal here may still
            // encode to different bytes.
            return false;
        }
        return true;
    }        
}
