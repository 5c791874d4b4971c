package com.allemex.core.media.format.flv;

import com.allemex.core.media.format.MediaInputStream;
import com.allemex.core.media.format.flv.amf.AmfData;
import com.allemex.core.media.format.flv.amf.AmfDataFactory;
import com.allemex.core.media.format.flv.amf.AmfNull;
import com.allemex.core.media.format.flv.amf.AmfString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents the FlvTag that contains a meta data information and they mostly used in
 * conjunction with FlvAudioTag and/or FlvVideoTag.
 * <p>
 * <code>Base Meta Data Block</code>
 * </p>
 * 
 * <pre>
 *  Field            Type                    Comment 				Required
 *  Type				UI8					18						Yes
 *  DataSize			UI24					3 bytes					Yes
 *  TS					UI24					0x000000				Yes
 *  StreamID			UI24                    0x000000	 			Yes
 *  MetaName			String                                          Yes                 
 *  MetaData			Map<String,Object>                              Yes
 * </pre>
 * 
 */
public class FlvMetaTag extends FlvTag implements Cloneable {

    public String metaName;
    public AmfData amfData;

    public FlvMetaTag(String metaName) {
        this.metaName = metaName;
        // AmfNull gives the body something to encode when no data is supplied.
        amfData = new AmfNull();
    }

    public FlvMetaTag(String metaName, AmfData amfData) {
        this.metaName = metaName;
        this.amfData = amfData;
    }

    public FlvMetaTag(FlvMetaTag that) {
        super(that);
        this.metaName = that.metaName;
        // Shares amfData and the cached byte arrays with that, so changing one tag's AmfData
        // changes the other. Use clone for separate copies.
        this.amfData = that.amfData;
    }

    public FlvMetaTag(MediaInputStream in) throws IOException, FlvException {
        super(in);
        // The base constructor has already read the header and filled bodyBytes, so the metadata
        // can only be parsed after it returns.
        readMetaData();
    }

    public String getMetaName() {
        return metaName;
    }

    public void setMetaName(String metaName) {
        this.metaName = metaName;
        // Drops the cached body, so the next getBody re-encodes it with the new name.
        invalidateBody();
    }

    @Override
    public void reset() {
        super.reset();
        metaName = null;
        amfData = null;
    }

    @Override
    public byte getType() {
        return TYPE_META;
    }

    /**
     * Writes the same layout that readMetaData parses: the name as an AMF string, then the encoded
     * amfData.
     */
    @Override
    public byte[] getBodyBytesInternal() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.write(new AmfString(metaName).getBytes());
            dos.write(amfData.getBytes());
        } catch (IOException e) {
        }
        return bos.toByteArray();
    }

    /**
     * This method sets an AmfData instance to this meta tag.
     * 
     * @param amfData
     *            - AmfData.
     */
    public void setAmfData(AmfData amfData) {
        this.amfData = amfData;
        // Drops the cached body, so the next getBody re-encodes it with the new data.
        invalidateBody();
    }

    /**
     * Please note that the subclasses need to implement AmfData::clone() method to clone the meta
     * data correctly.
     * 
     * @return the AmfData instance.
     */
    public AmfData getAmfData() {
        return amfData;
    }

    @Override
    public FlvMetaTag clone() {
        FlvMetaTag that = (FlvMetaTag)super.clone();
        // super.clone already copies the byte caches; this also copies the data. amfData must be
        // non-null here, which does not hold after reset.
        that.amfData = this.amfData.clone();
        return that;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((amfData == null) ? 0 : amfData.hashCode());
        result = prime * result + ((metaName == null) ? 0 : metaName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof FlvMetaTag))
            return false;
        FlvMetaTag other = (FlvMetaTag)obj;
        if (amfData == null) {
            if (other.amfData != null)
                return false;
        } else if (!amfData.equals(other.amfData))
            return false;
        if (metaName == null) {
            if (other.metaName != null)
                return false;
        } else if (!metaName.equals(other.metaName))
            return false;
        return true;
    }

    /**
     * Parses the cached body as two AMF values: a string, which becomes metaName, then any value,
     * which becomes amfData. If the first value is not an AmfString, the cast throws
     * ClassCastException. Any bytes after the second value are ignored. bodyBytes must be
     * non-null.
     */
    public final void readMetaData() throws IOException {
        DataInputStream amfIn = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bodyBytes);
            amfIn = new DataInputStream(bis);
            AmfString name = (AmfString)AmfDataFactory.getAmfData(amfIn);
            metaName = name.getValue();
            amfData = AmfDataFactory.getAmfData(amfIn);
        } finally {
            if (amfIn != null) {
                amfIn.close();
            }
        }
    }

}
