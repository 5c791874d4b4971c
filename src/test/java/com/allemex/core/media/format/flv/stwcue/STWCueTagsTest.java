/*
 * Sets every field of a stream-cue ad tag, encodes and decodes it, and rebuilds it through the
 * constructor that takes a decoded cue, so each getter is checked against its stored value. A
 * second test covers the defaults and how the bar-separated URL string maps to the URL array. A
 * third test shows that recording checks need both the recording cue name and a matching action
 * parameter.
 */
package com.allemex.core.media.format.flv.stwcue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allemex.core.media.format.flv.FlvCuePointTest;
import com.allemex.core.media.format.flv.stwcue.STWCueAdTag.AdType;

import java.util.Date;

import org.junit.Test;

/**
 * Stream cue tags.
 */
public class STWCueTagsTest {

	@Test
	public void adTagReadsBackAfterWriteAndDecode() throws Exception {
		STWCueAdTag ad = new STWCueAdTag();
		ad.setAdId("ad-7");
		ad.setAdType(AdType.EndBreak);
		// Setting Unknown after EndBreak leaves EndBreak in place, and EndBreak is what reads
		// back.
		ad.setAdType(AdType.Unknown);
		ad.setAdUrls(new String[] { "http://a", null, "http://b" });
		ad.setAdReplace(true);
		// AdReplace and AdReplaced are separate flags, so setting one to true and the other to
		// false keeps both values.
		ad.setAdReplaced(false);
		ad.setCached(true);
		ad.setCueDuration(1500);
		ad.setCueTitle("Spot");
		ad.setCueTimeStart(new Date(99000L));
		ad.setCueDisplay(true);

		STWCueAdTag back = new STWCueAdTag(FlvCuePointTest.decode(ad));
		assertEquals(STWCueAdTag.CUE_NAME, back.getCueName());
		assertEquals("ad-7", back.getAdId());
		assertEquals(AdType.EndBreak, back.getAdType());
		assertEquals("http://a|http://b", back.getAdUrl());
		assertArrayEquals(new String[] { "http://a", "http://b" }, back.getAdUrls());
		assertTrue(back.isAdReplace());
		assertFalse(back.isAdReplaced());
		assertTrue(back.isCached());
		assertEquals(1500, back.getCueDuration());
		assertEquals("Spot", back.getCueTitle());
		assertEquals(new Date(99000L), back.getCueTimeStart());
		assertTrue(back.isCueDisplay());
	}

	@Test
	public void adUrlSplitsOnBarAndUnsetValuesDefault() {
		STWCueAdTag ad = new STWCueAdTag();
		assertEquals(AdType.Unknown, ad.getAdType());
		assertFalse(ad.isCached());
		assertEquals(0, ad.getCueDuration());
		assertEquals(0, ad.getAdUrls().length);
		// An empty URL string makes getAdUrl return null rather than an empty string.
		ad.setAdUrl("");
		assertEquals(null, ad.getAdUrl());
		// Three bar-separated URLs produce three array entries, and the joined string reads back
		// unchanged.
		ad.setAdUrl("x|y|z");
		assertEquals("x|y|z", ad.getAdUrl());
		assertArrayEquals(new String[] { "x", "y", "z" }, ad.getAdUrls());
		// a shorter list leaves none of the longer one's numbered urls
		ad.setAdUrl("v|w");
		assertArrayEquals(new String[] { "v", "w" }, ad.getAdUrls());
		ad.setAdUrls(new String[] { "u" });
		assertArrayEquals(new String[] { "u" }, ad.getAdUrls());
		ad.setAdType(AdType.TargetSpot);
		assertEquals(AdType.TargetSpot, ad.getAdType());
	}

	@Test
	public void recordingChecksNeedTheCueNameAndAction() throws Exception {
		STWCueRecordingTag recording = new STWCueRecordingTag();
		// A new recording tag already carries the recording cue name, but no action matches until
		// the action parameter is set.
		assertTrue(recording.isARecordingMeta());
		assertFalse(recording.isARecordingMetaAction(STWCueRecordingTag.STWCUE_RECORD_ACTION_START));
		recording.setStringParameter(STWCueRecordingTag.STWCUE_ACTION_RECORD_ACTION, "start");

		// The action survives encoding, and only the start check matches "start".
		STWCueRecordingTag back = new STWCueRecordingTag(FlvCuePointTest.decode(recording));
		assertTrue(back.isARecordingMeta());
		assertTrue(back.isARecordingMetaAction(STWCueRecordingTag.STWCUE_RECORD_ACTION_START));
		assertFalse(back.isARecordingMetaAction(STWCueRecordingTag.STWCUE_RECORD_ACTION_STOP));

		// Wrapping a track cue keeps the track name, so the recording checks fail even though the
		// action parameter is set.
		STWCueRecordingTag other = new STWCueRecordingTag(new STWCueMetaTag(STWCueMetaTag.CUE_NAME_TRACK));
		other.setStringParameter(STWCueRecordingTag.STWCUE_ACTION_RECORD_ACTION, "start");
		assertFalse(other.isARecordingMeta());
		assertFalse(other.isARecordingMetaAction(STWCueRecordingTag.STWCUE_RECORD_ACTION_START));
	}
}
