/*
 * Models the AMF undefined value, which has no payload. Reading consumes nothing from the stream,
 * and serialising writes only the single type-marker byte.
 */
package com.allemex.core.media.format.flv.amf;

import java.io.DataInputStream;
import java.io.IOException;

public class AmfUndefined extends AmfData implements Cloneable {
	public void initFromStream(DataInputStream stream) throws IOException {
	}

	public int getType() {
		return AmfData.TYPE_UNDEFINED;
	}

	public byte[] getBytesInternal() {
		// The one-byte array holds only the TYPE_UNDEFINED marker.
		byte[] bytes = new byte[1];
		bytes[0] = (byte) AmfData.TYPE_UNDEFINED;
		return bytes;
	}

	public AmfUndefined clone() {
		return (AmfUndefined) super.clone();
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		// The hash is always 31 (31 * 1 + 0), which matches equals treating every AmfUndefined as
		// equal.
		result = prime * result + 0;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof AmfUndefined))
			return false;
		AmfUndefined other = (AmfUndefined) obj;
		if (AmfData.TYPE_UNDEFINED != other.getType())
			return false;
		return true;
	}
}
