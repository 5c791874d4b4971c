package com.allemex.core.media.format.flv.stwcue;

import com.allemex.core.media.format.flv.FlvMetaTag;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class is used to tag metaFlv places that we consider ad places
 */

public class STWCueAdTag extends STWCueMetaTag {

	public static final String CUE_NAME 			 = "ad";
	public static final String PARAM_AD_ID           = "ad_id";
	public static final String PARAM_AD_TYPE         = "ad_type";
	public static final String PARAM_AD_URL          = "ad_url";
	
	// where N is a number between 1,2,3,4...
	public static final String PARAM_AD_URLS_PREFIX  = "ad_url_";

	// set to true if you want this ad succeeding host-ads to replace them
	public static final String PARAM_AD_REPLACE      = "ad_replace";
	
	// set to true if this ad has replaced host-ads
	public static final String PARAM_AD_REPLACED     = "ad_is_replacement";
	
	public enum AdType { Break, EndBreak, TargetSpot, Unknown	}

	/**
	 * Create a new ad-specific STWCue
	 */
	public STWCueAdTag() {
		super(CUE_NAME);
	}
	
	/**
	 * Convenience constructor to handle copy scenario
	 */
	public STWCueAdTag( FlvMetaTag meta ) {
		super(meta);
	}
	
	public void setAdId( String id ) {
		this.setStringParameter( PARAM_AD_ID, id );
	}
	
	public String getAdId() {
		return this.getStringParameter( PARAM_AD_ID );
	}
	
	/**
	 * Unknown has no mapping, so it leaves any existing ad_type untouched. A null type throws from
	 * the switch.
	 */
	public void setAdType( AdType type ) {
		String adtype = null;
		switch ( type ) {
			case Break:
				adtype = "break";
				break;
			case EndBreak:
				adtype = "endbreak";
				break;
			case TargetSpot:
				adtype = "targetspot";
				break;
		}
		if ( adtype != null  ) {
			this.setStringParameter( PARAM_AD_TYPE, adtype );
		}
	}
	
	/**
	 * A missing or unrecognized ad_type reads as Unknown.
	 */
	public AdType getAdType() {
		AdType adtype = AdType.Unknown;
		
		String val = this.getStringParameter( PARAM_AD_TYPE );
		if ( "break".equals(val)) {
			adtype = AdType.Break;
		} else if ("endbreak".equals(val)) {
			adtype = AdType.EndBreak;
		} else if ("targetspot".equals(val)) {
			adtype = AdType.TargetSpot;
		}
		return adtype;
	}

	/**
	 * Get the main ad-url.
	 */
	public String getAdUrl() {
		return this.getStringParameter( PARAM_AD_URL );
	}
	public void setAdUrl( String adurl ) {
		// Null or empty input writes nothing.
		if ( adurl != null && adurl.length() > 0 ) {
			// primary information
			this.setStringParameter( PARAM_AD_URL, adurl );
			
			// secondary information (the | could separate the urls)
			StringTokenizer st = new StringTokenizer( adurl, "|" );
			int n=1;
			while (st.hasMoreTokens()) {
				String str = st.nextToken();
				this.setStringParameter( PARAM_AD_URLS_PREFIX+Integer.toString(n), str );
				n++;
			}
			// drop the numbered urls left from a longer list
			while ( getParameters().remove( PARAM_AD_URLS_PREFIX+Integer.toString(n) ) != null ) {
				n++;
			}
		}
	}
	
	/**
	 * Sets the numbered ad-urls and the joined main ad-url; null entries are skipped
	 */
	public void setAdUrls( String[] urls ) {
		
		StringBuilder list = null;
		int n=1;
		// A null array throws NullPointerException here.
		for (String url : urls) {
			// Null entries are skipped without using up a number. For {"a", null, "b"} this writes
			// ad_url_1="a", ad_url_2="b" and ad_url="a|b".
			if ( url != null ) {
				// secondary information (the | could separate the urls)
				if ( list == null ) {
					list = new StringBuilder();
				} else {
					list.append('|');
				}
				this.setStringParameter( PARAM_AD_URLS_PREFIX+Integer.toString(n), url );
				n++;
				list.append(url);
			}
		}
		// An empty or all-null array leaves ad_url unchanged.
		if ( list != null ) {
			this.setStringParameter( PARAM_AD_URL, list.toString() );
			// drop the numbered urls left from a longer list
			while ( getParameters().remove( PARAM_AD_URLS_PREFIX+Integer.toString(n) ) != null ) {
				n++;
			}
		}
	}
	
	/**
	 * The AdUrls enable multiple candidates for a single SpotPlacement
	 */
	public String[] getAdUrls( ) {
		ArrayList<String> list = new ArrayList<String>();
		String url;
		int n=1;
		// Reading stops at the first missing number, so entries must run contiguously from
		// ad_url_1. Without ad_url_1 the result is an empty array.
		while ( (url = this.getStringParameter( PARAM_AD_URLS_PREFIX+Integer.toString(n) )) != null ) {
			list.add(url);
			n++;
		}
		return list.toArray( new String[list.size()] );
	}

	public boolean isAdReplace( ) {
		return getBooleanParameter( PARAM_AD_REPLACE );
	}
	public void setAdReplace( boolean replace ) {
		setBooleanParameter( PARAM_AD_REPLACE, replace );
	}
	
	public boolean isAdReplaced( ) {
		return getBooleanParameter( PARAM_AD_REPLACED );
	}
	public void setAdReplaced( boolean replaced ) {
		setBooleanParameter( PARAM_AD_REPLACED, replaced );
	}
}
