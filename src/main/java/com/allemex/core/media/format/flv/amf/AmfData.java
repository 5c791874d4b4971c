package com.allemex.core.media.format.flv.amf;

import java.io.DataInputStream;
import java.io.IOException;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Base class for AMF (Action Message Format) data objects. Represents an AMF value. This class
 * is abstract and is overridden by the corresponding data type classes. You usually read AMF
 * data by using the <code>AmfDataFactory</code> class, which creates the correct object type
 * and initializes it from the stream.
 * 
 */
public abstract class AmfData implements Cloneable {
    /** A Double data type. */
    public static final int TYPE_NUMBER       = 0x00; 
    /** A Boolean data type. */
    public static final int TYPE_BOOLEAN      = 0x01;
    /** A String data type. */
    public static final int TYPE_STRING       = 0x02;
    /** An object data type. */
    public static final int TYPE_OBJECT       = 0x03;
    /** A Null data type. */
    public static final int TYPE_NULL         = 0x05;
    /** An undefined data type. */
    public static final int TYPE_UNDEFINED    = 0x06;
    /** An Array data object data type. */
    public static final int TYPE_MIXEDARRAY   = 0x08;
    /** The endOfObject piece of a data has been identified. */
    public static final int TYPE_ENDOFOBJECT  = 0x09;
    /** A more typical Array data type. */
    public static final int TYPE_ARRAY        = 0x0A;
    
    /**
     * Returns the bytes that represent the encapsulated value. The first byte is the type id
     * the rest of the array represents the value.
     * 
     * @return the bytes that represent the encapsulated value.
     */
    public byte[] getBytes() {
        // All serialization goes through this method. Each subclass puts its own type byte first,
        // and containers embed child output unchanged.
        return getBytesInternal();
    }
    
    /**
     * Returns the bytes that represent this objects value.
     * 
     * @return the bytes that represent this objects value.
     */
    public abstract byte[] getBytesInternal();
    
    /**
     * Returns the type of this AMFData object. One of the
     * <strong>AmfData.TYPE_X</strong> values in this file.
     * 
     * @return the type of this AMFData object. One of the
     *      <strong>AmfData.TYPE_X</strong> values in this file.
     */
    public abstract int getType();
    
    /**
     * Initializes the object with binary data from the given
     * DataInputStream. Called by the AmfDataFactory after it creates
     * the specific AmfData instance.
     * 
     * @param dis The bytestream to read.
     * @throws IOException
     *             if any dis read operation throws an IOException
     */
    public abstract void initFromStream(DataInputStream dis) throws IOException;
    
    /** @see Object#toString() */
    @Override
    public String toString() {
        // Lists every field by reflection, so subclasses get a readable form without overriding
        // this.
        return ToStringBuilder.reflectionToString(this);
    }
    
    /** @see Object#clone() */
    @Override
    public AmfData clone() {
        try {
            // Object.clone copies fields shallowly, and container subclasses replace their
            // collections afterwards. CloneNotSupportedException cannot occur because this class
            // implements Cloneable.
            return (AmfData) super.clone();
        } catch (CloneNotSupportedException e) {
            // cannot happen
            throw new AssertionError();
        }
    }

}
