/*
 * Builds an ad-break cue, encodes and decodes it with FlvCuePointTest.decode, and reads it as a
 * generic FlvCuePoint. Its parameters are then copied into a break tag of the other type, and that
 * tag's typed getters are checked. The second test checks the values a new break reports before
 * anything is set.
 */
package com.allemex.core.media.format.flv.andoxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allemex.core.media.format.flv.FlvCuePoint;
import com.allemex.core.media.format.flv.FlvCuePointTest;
import com.allemex.core.media.format.flv.amf.AmfData;
import com.allemex.core.media.format.flv.andoxml.AndoXmlBreakMetaTag.BreakType;

import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * Ad-break tags.
 */
public class AndoXmlBreakMetaTagTest {

	@Test
	public void breakReadsBackAfterWriteAndDecode() throws Exception {
		AndoXmlBreakMetaTag tag = new AndoXmlBreakMetaTag(BreakType.BreakStart);
		tag.setDuration(30000);
		tag.setImageUrl("http://img");
		tag.setCached(false);
		tag.setAdId("b1");
		// Setting null after "b1" leaves "b1" in place, as the check on the read-back tag expects.
		tag.setAdId(null);
		tag.setAdReplaced(true);
		Properties props = new Properties();
		// The key "ad.id" reads back as "ad_id", and it is the only property that comes back.
		props.setProperty("ad.id", "9");
		tag.setProperties(props);

		FlvCuePoint decoded = new FlvCuePoint(FlvCuePointTest.decode(tag));
		assertEquals("Ads", decoded.getCueName());
		// A BreakStart tag is named "Ads" and carries the type string "BREAK".
		assertEquals("BREAK", decoded.getStringParameter("Type"));
		// The copy target starts as BreakEnd, and the getters after the loop read only values that
		// came from the copied parameters.
		AndoXmlBreakMetaTag back = new AndoXmlBreakMetaTag(BreakType.BreakEnd);
		assertEquals("ENDBREAK", back.getStringParameter("Type"));
		for (Map.Entry<String, AmfData> e : decoded.getParameters().entrySet()) {
			back.setParameter(e.getKey(), e.getValue());
		}
		assertEquals(30000, back.getDuration());
		assertEquals("http://img", back.getImageUrl());
		assertFalse(back.isCached());
		assertEquals("b1", back.getAdId());
		assertTrue(back.isAdReplaced());
		assertEquals("9", back.getProperties().getProperty("ad_id"));
		assertEquals(1, back.getProperties().size());
	}

	@Test
	public void newBreakHasItsDefaults() {
		AndoXmlBreakMetaTag tag = new AndoXmlBreakMetaTag(BreakType.BreakEnd);
		assertEquals(0, tag.getDuration());
		// An unset image URL reads as an empty string, while an unset ad id and unset properties
		// read as null.
		assertEquals("", tag.getImageUrl());
		assertTrue(tag.isCached());
		assertNull(tag.getAdId());
		assertFalse(tag.isAdReplaced());
		assertNull(tag.getProperties());
		tag.setAdReplaced(false);
		assertFalse(tag.isAdReplaced());
	}
}
