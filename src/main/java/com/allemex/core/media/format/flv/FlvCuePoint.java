package com.allemex.core.media.format.flv;

import com.allemex.core.media.format.flv.amf.AmfBoolean;
import com.allemex.core.media.format.flv.amf.AmfData;
import com.allemex.core.media.format.flv.amf.AmfMixedArray;
import com.allemex.core.media.format.flv.amf.AmfNumber;
import com.allemex.core.media.format.flv.amf.AmfString;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * The Class FlvCuePoint. Represents a data cue point that can be included in a FLV
 * data stream. A data cue point contains named properties of various types (string, number,
 * date etc) and meta data that associates it with a point in the FLV timeline. 
 * 
 */
public class FlvCuePoint extends FlvMetaTag {
	
	// The FLV meta data object name for a cue point
	public static final String AMF_CUE_POINT = "onCuePoint";

	/**
	 * The AMF tree is root {type: "event", name, parameters}. The parameters field is the same
	 * object that is stored under root.
	 */
	public String cueName;
	public AmfMixedArray root;
	public AmfMixedArray parameters;
	
	/**
	 * Instantiates a new flv cue point.
	 *
	 * @param cueName The cue name
	 */
	public FlvCuePoint(String cueName) {
		super(AMF_CUE_POINT);
		this.cueName = cueName;
		root = new AmfMixedArray();
		root.putValue("type", new AmfString("event"));
		root.putValue("name", new AmfString(cueName));
		parameters = new AmfMixedArray();
		// parameters goes into root by reference, so later setParameter calls change what root
		// holds.
		root.putValue("parameters", parameters);
		// Now that we have built up the name and parameter map set that as the amf object value
		this.setAmfData(root);
	}
	
	/**
	 * Builds a cue point object from a FlvMetaTag object. This is used during
	 * deserialization of a FlvMetaTag object from a stream. The meta tag object will
	 * represent a cue point if its data is in the correct format
	 * 
	 * @param rootTag  The FlvMetaTag object to build a cue point object from.
	 */
	public FlvCuePoint(FlvMetaTag rootTag) {
		// Expects the meta tag's AMF value to be a mixed array, with "parameters" also a mixed
		// array, or a ClassCastException follows. If "parameters" is missing, the field stays null
		// and the parameter getters throw a NullPointerException.
		super(rootTag);
		root = (AmfMixedArray)amfData;
		parameters = (AmfMixedArray) root.getValue("parameters");
		AmfData name = root.getValue("name");
		if (name != null) {
			this.cueName = ((AmfString) name).getValue();
		}
		invalidateBody();
	}

	/* (non-Javadoc)
	 * @see com.allemex.core.media.format.flv.FlvMetaTag#getMetaType()
	 */
	public String getMetaType() {
		return super.getMetaName();
	}
	
	/**
	 * Get cue name.
	 *
	 * @return cue name
	 */
	public String getCueName() {
		return cueName;
	}

	/**
	 * Get all parameters as a Map object.  
	 *
	 * @return The cue point parameters
	 */
	public Map<String,AmfData> getParameters() {
		return parameters.getValues();
	}

	/**
	 * Get parameter with name <code>name</code>
	 *
	 * @param name The parameter name
	 * @return The parameter or null if the parameter does not exist
	 */
	public AmfData getParameter(String name) {
		return parameters.getValue(name);
	}
	
	/**
	 * Get value of String parameter with name <code>name</code>
	 *
	 * @param name The parameter name
	 * @return The parameter or null if the parameter does not exist
	 * @throws ClassCastException If parameter is not a String
	 */
	public String getStringParameter(String name) {
		AmfString p = (AmfString)parameters.getValue(name);
		return (p == null) ? null : p.getValue();
	}

	
	/**
	 * Set a cue point parameter.
	 *
	 * @param name The parameter name
	 * @param data The parameter to set
	 */
	public void setParameter(String name, AmfData data) {
		parameters.putValue(name,data);
		// Every mutation in this class ends with this call after the tree changes.
		invalidateBody();
	}

	/**
	 * Set a cue point string parameter.
	 *
	 * @param name The parameter name
	 * @param value The value to set
	 */
	public void setStringParameter(String name, String value) {
		setParameter(name, new AmfString(value));		
	}
	
	/**
	 * Set a cue point boolean parameter.
	 *
	 * @param name The parameter name
	 * @param value The value to set
	 */
	public void setBooleanParameter(String name, boolean value) {
		// Booleans are stored as the strings "true" or "false", not as AMF booleans.
		// getBooleanParameter reads both forms.
		setParameter(name, new AmfString((value ? "true" : "false")));		
	}

	/**
	 * Gets a boolean parameter. For this method to succeed the parameter
	 * should be either of type AMF String or AMF Boolean.
	 *
	 * @param name The cue point parameter name
	 * @return The boolean parameter value
	 */
	public boolean getBooleanParameter(String name) {
		// A missing parameter, or one of any other AMF type, yields false. Only the exact strings
		// "true" and "1" count as true.
		boolean val = false;
		AmfData ad = getParameter(name);
		if (ad != null) {
			if (ad instanceof AmfBoolean)
				val = ((AmfBoolean)ad).getValue();
			else if (ad instanceof AmfString)
				val = ("true".equals(((AmfString)ad).getValue()) || "1".equals(((AmfString)ad).getValue()));
		}
		return val;
	}

	/**
	 * Sets a integer parameter.
	 *
	 * @param name The cue point parameter name
	 * @param value The value to set
	 */
	public void setIntParameter(String name, long value) {
		// Integers are stored as decimal strings. For example, 42 is stored as "42".
		setStringParameter(name, Long.toString(value));		
	}

	/**
	 * Gets an integer parameter. For this method to succeed the parameter
	 * should be either of type AMF String or AMF Number.
	 *
	 * @param name The cue point parameter name
	 * @return The integer parameter value
	 */
	public long getIntParameter(String name) {
		// A missing parameter or another AMF type yields 0. A string that is not a decimal long
		// makes Long.parseLong throw a NumberFormatException.
		long val = 0;
		AmfData ad = getParameter(name);
		if (ad != null) {
			if (ad instanceof AmfNumber)
				val = (long)((AmfNumber)ad).getValue();
			else if (ad instanceof AmfString)
				val = Long.parseLong(((AmfString)ad).getValue());
		}
		return val;
	}
	
	/**
	 * Sets a timestamp parameter.
	 *
	 * @param name The cue point parameter name
	 * @param value The value to set
	 */
	public void setTimestampParameter(String name, Date value) {
		// Stored as a string of epoch milliseconds. A null value throws.
		setStringParameter(name, Long.toString(value.getTime()));
	}
	
	/**
	 * Gets a date parameter. For this method to succeed the parameter
	 * should be of type AMF String. The string value must be the timestamp
	 * value in milliseconds. 
	 *
	 * @param name The cue point parameter name
	 * @return The date parameter value or null if it is not set
 	 * @throws ClassCastException If parameter is not a String
	 */
	public Date getTimestampParameter(String name) {
		// A non-numeric string throws a NumberFormatException. A non-string parameter throws a
		// ClassCastException.
		String val = getStringParameter(name);
		Date d = null;
		if (val != null)
			d = new Date(Long.parseLong(val));
		return d;
	}
	
	/**
	 * Set parameters from a Java properties object.
	 *
	 * @param props  A properties object to read the cue parameters from
	 */
	public void setParameters(Properties props) {
		if (props != null) {
			Iterator<Object> it = props.keySet().iterator();
			while(it.hasNext()) {
				String name = (String)it.next();
				String val = props.getProperty(name);
				// Make sure the name is compliant
				name = name.replaceAll("[^a-zA-Z0-9_]", "_");
				setStringParameter(name, val);
			}
		}
	}
	

	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((root == null) ? 0 : root.hashCode());
		result = prime * result
				+ ((parameters == null) ? 0 : parameters.hashCode());
		return result;
	}


	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// FlvCuePoint.
		if (getClass() != obj.getClass())
			return false;
		FlvCuePoint other = (FlvCuePoint) obj;
		if (root == null) {
			if (other.root != null)
				return false;
		} else if (!root.equals(other.root))
			return false;
		if (parameters == null) {
			if (other.parameters != null)
				return false;
		} else if (!parameters.equals(other.parameters))
			return false;
		return true;
	}
}
