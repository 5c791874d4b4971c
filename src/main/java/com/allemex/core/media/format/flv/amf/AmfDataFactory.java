package com.allemex.core.media.format.flv.amf;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InvalidObjectException;

/**
 * Creates and initializes the correct AMF data classes when you ask
 * for a new Java class representation of a data type. 
 * 
 */
public final class AmfDataFactory {
    /**
     * Reads and instantiates the correct AMF value from the input stream. The type of the data is determined by
     * the first byte of the data available in the underlying input stream.
     *  
     * @param dis input stream for reading.
     * @return and instance of the correct AMF value that has been read from input stream.
     * @throws IOException
     */
    public static AmfData getAmfData(DataInputStream dis) throws IOException {
        // read returns -1 at end of stream. That value matches no case, so the result is an
        // InvalidObjectException rather than an EOFException.
        int type = dis.read();
        // The type byte is consumed here, so every initFromStream starts on the payload.
        AmfData data = createAmfType(type);
        data.initFromStream(dis);
        return data;
    }
    
    /**
     * Creates a new instance of the specified Amf type.
     * @param type the specified Amf type.
     * @return a new instance of the specified Amf type.
     * @throws InvalidObjectException
     */
    public static AmfData createAmfType(int type) throws InvalidObjectException {
        // Codes with no case here, such as 0x04 and 0x07, are rejected like any other unknown
        // code.
        switch (type) {
            case AmfData.TYPE_NUMBER:	    return new AmfNumber();
            case AmfData.TYPE_BOOLEAN:	    return new AmfBoolean();
            case AmfData.TYPE_STRING:	    return new AmfString();
            case AmfData.TYPE_OBJECT:       return new AmfObject();
            case AmfData.TYPE_NULL:         return new AmfNull();
            case AmfData.TYPE_UNDEFINED:    return new AmfUndefined();
            case AmfData.TYPE_MIXEDARRAY:   return new AmfMixedArray();
            case AmfData.TYPE_ENDOFOBJECT:  return new AmfEndOfObject();
            case AmfData.TYPE_ARRAY:        return new AmfArray();
            default: throw new InvalidObjectException("Unsupported AMF data type " + Integer.toHexString(type));
        }        
    }
}
