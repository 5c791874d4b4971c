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
 * The mixed array object represents mixed arrays consisting of both string keys and numeric types.
 * The mixed array object sends a size hint and any values that it contains in the following format:
 *  - a 32-bit integer followed by a variable number of key/value pairs and followed by an object end type.
 *  
 */
public class AmfMixedArray extends AmfData implements Cloneable {

    /**
     * Insertion order is kept and is the order in which entries are written.
     */
    public Map<String, AmfData> values;
    
    /**
     * Constructs a new uninitialized AmfMixedArray instance.
     */
    public AmfMixedArray() {
        values = new LinkedHashMap<String, AmfData>();
    }
    
    public void initFromStream(DataInputStream dis) throws IOException {
        // The leading count is only a hint and is discarded. The end marker alone ends the
        // entries.
        dis.readInt();
        boolean done = false;
        // The loop also stops when no bytes are reported as available, so a stream that ends
        // without a marker yields only the entries read so far. Entries are added to the existing
        // map.
        do {
            // The end marker arrives as an empty key followed by type 0x09, so a key is read
            // before every value, including the marker.
            String key = dis.readUTF();
            AmfData value = AmfDataFactory.getAmfData(dis);
            if (value instanceof AmfEndOfObject) {
                // The marker itself is not stored.
                done = true;
            }
            else {
                values.put(key, value);
            }
        } while (!done && dis.available() > 0);
    }    
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#getType() */
    public int getType() {
        return AmfData.TYPE_MIXEDARRAY;
    }
    
    /**
     * Returns the map that maps a String to AmfData objects
     * that are contained by this mixed array.
     * 
     * @return the map that maps a String to AmfData objects
     * that are contained by this mixed array.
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
            dos.writeByte(getType());
            // The written count is the number of key/value pairs and excludes the end marker.
            // {"a": true} encodes as 08, 00 00 00 01, 00 01 61, 01 01, 00 00 09, which is thirteen
            // bytes.
            dos.writeInt(values.size());
            Iterator<Entry<String, AmfData>> it = values.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, AmfData> entry = it.next();
                AmfData data = entry.getValue();
                // Keys are written as a 2-byte length followed by modified UTF-8 bytes.
                dos.writeUTF(entry.getKey());
                dos.write(data.getBytes());
            }
            dos.write(AmfEndOfObject.BYTES);
        } catch (IOException e) {
            // cannot happen
        }
        return bytes.toByteArray();
    }
    
    /* @see com.allemex.core.media.format.flv.amf.AmfData#clone() */
    @Override
    public AmfMixedArray clone() {
        AmfMixedArray clone = (AmfMixedArray) super.clone();
        clone.values = new LinkedHashMap<String, AmfData>();
        Iterator<Entry<String, AmfData>> it = values.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, AmfData> entry = it.next();
            // Null values stay null. All other values are cloned, so the copy shares no value
            // objects with this array.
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
        if (!(obj instanceof AmfMixedArray)) {
            return false;
        }
        AmfMixedArray other = (AmfMixedArray) obj;
        if (values == null) {
            if (other.values != null) {
                return false;
            }
        }
        else if (!values.equals(other.values)) {
            // Map equality ignores insertion order, so two arrays that are equal here can still
            // serialize to different bytes.
            return false;
        }
        return true;
    }  
    
}
