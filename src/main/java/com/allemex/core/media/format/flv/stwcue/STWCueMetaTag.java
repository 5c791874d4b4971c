/*
 * Base cue point for typed cues: it defines the cue name constants and keeps title, duration,
 * start timestamp, display flag and cache flag as parameters on the inherited FlvCuePoint.
 * Subclasses pass a cue name to the first constructor. The second constructor wraps an existing
 * FlvMetaTag so its parameters can be read through these typed accessors. Duration is kept as a
 * decimal string and the cache flag as an AmfBoolean, so reading either back needs the stored form
 * to match.
 */
package com.allemex.core.media.format.flv.stwcue;

import com.allemex.core.media.format.flv.FlvCuePoint;
import com.allemex.core.media.format.flv.FlvMetaTag;
import com.allemex.core.media.format.flv.amf.AmfBoolean;

import java.util.Date;

/**
 * This class is used to tag metaFlv places that we consider interesting
 * 
 * @see STWCueAdTag
 */

public class STWCueMetaTag extends FlvCuePoint {
	
	// cue parameters
	public static final String CUE_NAME_TRACK  		= "track";
	/**
	 * Same value as STWCueAdTag.CUE_NAME, which that subclass passes to the constructor.
	 */
	public static final String CUE_NAME_AD    		= "ad";
	public static final String CUE_NAME_SPEECH  	= "speech";
	public static final String CUE_NAME_AUDIO   	= "audio";
	public static final String CUE_NAME_SIDEKICK  	= "sidekick";
	public static final String CUE_NAME_CUSTOM    	= "custom";
	public static final String CUE_NAME_RECORDING   = "recording";
	
	// cue meta-data
	public static final String PARAM_CACHED         = "stw_cached";
	public static final String PARAM_CUE_TITLE      = "cue_title";
	public static final String PARAM_CUE_DURATION   = "cue_time_duration";
	public static final String PARAM_CUE_TIME_START = "cue_time_start";
	public static final String PARAM_CUE_DISPLAY    = "cue_display";
	
	/**
	 * Subclass constructor
	 */
	public STWCueMetaTag( String name ) {
		super(name);
	}
	
	/**
	 * Convenience constructor to handle copy scenario
	 */
	public STWCueMetaTag( FlvMetaTag meta ) {
		super(meta);
	}
	
	/**
	 * Sets the cache state flag
	 */
	public void setCached( boolean cached ) {		
		// Uses the same "stw_cached" key and AmfBoolean form as the Ando break tag.
		this.setParameter( PARAM_CACHED, new AmfBoolean(cached)); 
	}
	
	/**
	 * Returns the cache state flag, false when not set
	 */
	public boolean isCached() {
		// A parameter that is not an AmfBoolean throws ClassCastException here.
		AmfBoolean value = (AmfBoolean) this.getParameter(PARAM_CACHED);
		return (value==null) ? false : value.getValue();
	}
	
	public void setCueDuration( int millis ) {
		this.setStringParameter( PARAM_CUE_DURATION, Integer.toString(millis));
	}
	
	public int getCueDuration() {
		String millisString = this.getStringParameter(PARAM_CUE_DURATION);
		// A missing value reads as 0, "2500" returns 2500, and a non-numeric string throws
		// NumberFormatException.
		return (millisString==null) ? 0 : Integer.parseInt(millisString);
	}
	
	public String getCueTitle() {
		return this.getStringParameter(PARAM_CUE_TITLE);
	}
	
	public void setCueTitle( String cueTitle) {
		this.setStringParameter( PARAM_CUE_TITLE, cueTitle );
	}
	
	public void setCueTimeStart( Date cueDate ) {
		this.setTimestampParameter( PARAM_CUE_TIME_START, cueDate );
	}
	
	public Date getCueTimeStart() {
		return this.getTimestampParameter(PARAM_CUE_TIME_START);
	}
	
	public void setCueDisplay( boolean display) {
		this.setBooleanParameter( PARAM_CUE_DISPLAY, display );
	}
	
	public boolean isCueDisplay() {
		return this.getBooleanParameter( PARAM_CUE_DISPLAY );
	}
}
