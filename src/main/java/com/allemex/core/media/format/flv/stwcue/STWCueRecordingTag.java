package com.allemex.core.media.format.flv.stwcue;

import com.allemex.core.media.format.flv.FlvMetaTag;
import com.allemex.core.media.format.flv.amf.AmfString;

/*
 *   This class extends STWCueMetaTag and describes recording cues
 *   with start, stop and abort actions.
 */

public class STWCueRecordingTag extends STWCueMetaTag {
	
	
	// cue parameters for recording metatags
	public static final String STWCUE_ACTION_RECORD_ACTION = "record_action";
	public static final String STWCUE_ACTION_RECORD_DURATION = "record_duration";
	public static final String STWCUE_ACTION_RECORD_CATEGORY = "record_category";
		public static final String STWCUE_ACTION_RECORD_PUBLISH_LOCATION = "record_publish_location";
	public static final String STWCUE_ACTION_RECORD_PUBLISH_USERNAME = "record_publish_username";
	public static final String STWCUE_ACTION_RECORD_PUBLISH_PASSWORD = "record_publish_password";
	public static final String STWCUE_ACTION_RECORD_EXTRACT_AUDIO = "record_extract_audio";
	public static final String STWCUE_ACTION_RECORD_FILE_NAME = "record_file_name";
	public static final String STWCUE_ACTION_RECORD_SCHEDULE_ID = "record_schedule_id";
	public static final String STWCUE_ACTION_RECORD_SCHEDULE_TYPE = "record_schedule_type";
	public static final String STWCUE_ACTION_RECORD_REMOVE_ADS = "record_remove_ads";

	// some parameters on the recording API have predefined options
	public static final String STWCUE_RECORD_ACTION_START = "start";
	public static final String STWCUE_RECORD_ACTION_STOP = "stop";
	public static final String STWCUE_RECORD_ACTION_ABORT = "abort";



	
	//
	// constructors (enable converting an flv-tag to a typed tag)
	//
	
	public STWCueRecordingTag() {
		// isARecordingMeta checks for this cue name.
		super(CUE_NAME_RECORDING);
	}
	
	public STWCueRecordingTag( FlvMetaTag meta ) {
		// Wraps any meta tag. Use isARecordingMeta to check that it really is a recording cue.
		super(meta);
	}
	
	/*
	 * This method tests if a metatag is both an "onCuePoint" cue and a recording cue
	 * and has the record_action set to the parameter-provided action.
	 * Returns true when all of the conditions are met, false otherwise.
	 */
	public boolean isARecordingMetaAction(String param_recording_meta_action) {
		
		AmfString ts_action;
		
		String ts_meta_type = this.getMetaType();
		String ts_cue_name = this.getCueName();
		String ts_action_value;
		
		// if parameters is null then this is not a recording meta, so exit
		if ( this.getParameters() == null ) {
			return false;
		}
		
		// A value that is not an AmfString throws ClassCastException.
		ts_action = (AmfString)(this.getParameters().get(STWCUE_ACTION_RECORD_ACTION));
		
		// if the recording action paramter is blank/none, then get out of here.
		if ( ts_action == null ) {
			return false;
		}
		
		ts_action_value = ts_action.getValue();
		
		// Meta type, cue name and action value must all be non-null before they are compared.
		if ( (ts_meta_type == null) || (ts_cue_name == null) || (ts_action_value == null) ) {
			return false;
		} else {
			// All comparisons are case-sensitive. An action of "stop" matches only
			// STWCUE_RECORD_ACTION_STOP, and a null argument never matches.
			if ( (ts_meta_type.equals(AMF_CUE_POINT)) &&
				(ts_cue_name.equals(CUE_NAME_RECORDING)) && 
				(ts_action_value.equals(param_recording_meta_action)) ) {
				return true;
			} else {
				return false;
			}
		}	
	}

	/*
	 * This method tests if a metatag is a recording cue/meta
	 */
	public boolean isARecordingMeta() {
		
		String ts_meta_type = this.getMetaType();
		String ts_cue_name = this.getCueName();
		
		// Checks only the meta type and cue name, so a recording cue with no record_action still
		// returns true.
		if ( (ts_meta_type == null) || (ts_cue_name == null) ) {
			return false;
		} else {
			if ( (ts_meta_type.equals(AMF_CUE_POINT)) &&
				(ts_cue_name.equals(CUE_NAME_RECORDING)) ) {
				return true;
			} else {
				return false;
			}
		}

	}	
}
