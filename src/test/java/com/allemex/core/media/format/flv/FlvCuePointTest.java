/*
 * Tests FlvCuePoint by encoding a cue point to tag bytes, decoding them with FlvInputStream and
 * reading the typed parameters back. It also checks how the boolean, int and timestamp getters
 * treat AMF values, strings and missing names.
 */
package com.allemex.core.media.format.flv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allemex.core.media.format.flv.amf.AmfBoolean;
import com.allemex.core.media.format.flv.amf.AmfNumber;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

/**
 * Cue points.
 */
public class FlvCuePointTest {

	/**
	 * The meta tag that FlvInputStream decodes out of the tag's bytes.
	 */
	public static FlvMetaTag decode(FlvTag tag) throws Exception {
		// The tag's bytes go to a fresh FlvInputStream, and the first tag it decodes is cast to a
		// meta tag.
		return (FlvMetaTag) new FlvInputStream(new ByteArrayInputStream(tag.getBytes())).getNextTag();
	}

	@Test
	public void typedParametersReadBackFromTheDecodedTag() throws Exception {
		FlvCuePoint cue = new FlvCuePoint("chapter");
		cue.setStringParameter("title", "Intro");
		cue.setBooleanParameter("live", true);
		cue.setIntParameter("count", -42);
		cue.setTimestampParameter("at", new Date(1234567890123L));
		Properties props = new Properties();
		// A property name with a dot and a dash comes back as "a_b_c", with underscores in their
		// place.
		props.setProperty("a.b-c", "v");
		cue.setParameters(props);

		// The cue point is rebuilt from the decoded meta tag, so every check below covers the
		// encode and decode round trip.
		FlvCuePoint back = new FlvCuePoint(decode(cue));
		assertEquals(FlvCuePoint.AMF_CUE_POINT, back.getMetaType());
		assertEquals("chapter", back.getCueName());
		assertEquals("Intro", back.getStringParameter("title"));
		assertTrue(back.getBooleanParameter("live"));
		assertEquals(-42, back.getIntParameter("count"));
		assertEquals(new Date(1234567890123L), back.getTimestampParameter("at"));
		assertEquals("v", back.getStringParameter("a_b_c"));
		assertEquals(cue.getParameters(), back.getParameters());
	}

	@Test
	public void booleanAndIntParametersAcceptTheirAmfTypesAndDefault() {
		FlvCuePoint cue = new FlvCuePoint("c");
		cue.setParameter("amfTrue", new AmfBoolean(true));
		cue.setStringParameter("one", "1");
		cue.setStringParameter("yes", "yes");
		cue.setParameter("number", new AmfNumber(7.9));
		assertTrue(cue.getBooleanParameter("amfTrue"));
		// getBooleanParameter accepts an AmfBoolean and the string "1", but "yes", a missing name
		// and a number all give false.
		assertTrue(cue.getBooleanParameter("one"));
		assertFalse(cue.getBooleanParameter("yes"));
		assertFalse(cue.getBooleanParameter("missing"));
		assertFalse(cue.getBooleanParameter("number"));
		// getIntParameter truncates the AmfNumber 7.9 to 7 and gives 0 for a missing name or a
		// boolean. getTimestampParameter gives null for a missing name.
		assertEquals(7, cue.getIntParameter("number"));
		assertEquals(0, cue.getIntParameter("missing"));
		assertEquals(0, cue.getIntParameter("amfTrue"));
		assertNull(cue.getTimestampParameter("missing"));
	}
}
