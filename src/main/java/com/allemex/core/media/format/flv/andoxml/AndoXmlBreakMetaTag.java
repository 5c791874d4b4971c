/*
 * Describes an ad-break cue point named "Ads". Its type, time, image URL, ad id and replacement
 * flag are kept as string parameters on the inherited FlvCuePoint, the cache flag as an
 * AmfBoolean, and free-form properties as an AmfMixedArray of AmfStrings. The constructor sets the
 * type, a zero duration, an empty image URL and cached true, so those parameters exist from the
 * start. Each getter reads back the form its setter wrote.
 */
package com.allemex.core.media.format.flv.andoxml;

import com.allemex.core.media.format.flv.FlvCuePoint;
import com.allemex.core.media.format.flv.amf.AmfBoolean;
import com.allemex.core.media.format.flv.amf.AmfMixedArray;
import com.allemex.core.media.format.flv.amf.AmfString;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * A Cue Point marking the start or end of an ad break
 */
public class AndoXmlBreakMetaTag extends FlvCuePoint {
	
	public enum BreakType { BreakStart, BreakEnd }
	
	public AndoXmlBreakMetaTag( BreakType type ) {
		super("Ads");
		setBreakType(type);
		setDuration(0);
		setImageUrl(null);
		setCached(true);
	}
	
	public void setBreakType(BreakType type) {
		// A null type throws NullPointerException from the enum switch.
		switch (type) {
		case BreakStart:
			this.setStringParameter("Type", "BREAK" );
			break;
		case BreakEnd:
			this.setStringParameter("Type", "ENDBREAK" );
			break;
		}
	}

	public void setDuration(long millis) {
		this.setStringParameter("Time", Long.toString(millis));
	}

	public long getDuration() {
		String millis = this.getStringParameter("Time");
		// A missing Time reads as 0, and a stored "1500" returns 1500.
		return (millis==null) ? 0 : Integer.parseInt(millis);
	}

	public void setImageUrl(String imgurl) {
		// A null URL is stored as an empty string, so after construction getImageUrl returns ""
		// rather than null.
		this.setStringParameter( "IMGURL", imgurl != null ? imgurl : "" );
	}

	public String getImageUrl() {
		return this.getStringParameter( "IMGURL" );
	}
	
	//
	// STW parameters, prefixed with stw_
	//

	public void setCached(boolean cached ) {
		this.setParameter( "stw_cached", new AmfBoolean(cached)); 
	}
	
	public boolean isCached() {
		AmfBoolean value = (AmfBoolean) this.getParameter("stw_cached");
		return (value==null) ? false : value.getValue();
	}
	
	/**
	 * Sets the break ad id; null is ignored
	 */
	public void setAdId( String id ) {
		if ( id != null ) {
			this.setStringParameter( "BreakAdId", id );
		}
	}

	public String getAdId() {
		return this.getStringParameter("BreakAdId");
	}

	public void setAdReplaced( boolean replaced ) {
		// Any value other than "1", or no value at all, reads back as false in isAdReplaced.
		this.setStringParameter( "BreakAdIsReplacement", (replaced) ? "1" : "0" );
	}
	
	public boolean isAdReplaced( ) {
		String value = this.getStringParameter( "BreakAdIsReplacement" );
		return ("1".equals(value));
	}

	public void setProperties( Properties props ) {
		// A null argument leaves any earlier Properties parameter in place.
		if ( props != null ) {
			AmfMixedArray array = new AmfMixedArray();
			for ( Iterator iter = props.keySet().iterator(); iter.hasNext(); ) {
				String key = (String) iter.next();
				String value = props.getProperty(key);
				// name cannot contain special characters
				key = key.replaceAll( "[^a-zA-Z0-9_]", "_" );
				// add property to array
				array.putValue( key, new AmfString(value));
			}
			this.setParameter( "Properties", array );
		}
	}
	
	public Properties getProperties( ) {
		Properties result = null;
		// Returns null when no Properties parameter exists; each stored value must be an
		// AmfString, or the cast throws.
		AmfMixedArray array = (AmfMixedArray) this.getParameter( "Properties");
		if ( array != null ) {
			result = new Properties();
			String key, value;
			Map values = array.getValues();
			for ( Iterator iter = values.keySet().iterator(); iter.hasNext(); ) {
				key = (String) iter.next();
				value = ((AmfString)values.get(key)).getValue();
				result.setProperty( key, value );
			}
		}
		return result;
	}
	
}
