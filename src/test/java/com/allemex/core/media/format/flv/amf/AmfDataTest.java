/*
 * Round-trips a nested AMF tree through getBytes and AmfDataFactory and expects an equal value
 * back. It checks that clone copies deeply, so that changing the copy leaves the source untouched.
 * It also checks that the decoder refuses an unknown type marker and a negative array length.
 */
package com.allemex.core.media.format.flv.amf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InvalidObjectException;

import org.junit.Test;

/**
 * Encoding and decoding AMF values.
 */
public class AmfDataTest {

	/**
	 * Reads exactly one value, whose class is chosen by the leading type byte.
	 */
	static AmfData decode(byte[] bytes) throws IOException {
		return AmfDataFactory.getAmfData(new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	/**
	 * A fresh tree is built on each call, so one test can compare a mutated copy against an
	 * untouched tree. The object is stored twice, once directly and once as a clone. The string
	 * carries accented and surrogate-pair characters.
	 */
	static AmfMixedArray everyType() {
		AmfObject object = new AmfObject();
		object.putValue("number", new AmfNumber(2.5));
		object.putValue("undefined", new AmfUndefined());
		object.putValue("null", new AmfNull());
		AmfArray array = new AmfArray();
		array.addValue(object);
		array.addValue(new AmfString("t\u00e9xt \uD83D\uDE00"));
		array.addValue(new AmfBoolean(true));
		AmfMixedArray root = new AmfMixedArray();
		root.putValue("array", array);
		root.putValue("object", object.clone());
		root.putValue("empty", new AmfArray());
		root.putValue("flag", new AmfBoolean(false));
		return root;
	}

	@Test
	public void everyTypeRoundTripsToAnEqualValue() throws Exception {
		AmfMixedArray root = everyType();
		assertEquals(root, decode(root.getBytes()));
		// A lone byte of 9 decodes to the end-of-object value, with no payload after it.
		assertEquals(new AmfEndOfObject(), decode(new byte[] { 9 }));
	}

	@Test
	public void cloneSharesNothing() {
		AmfMixedArray root = everyType();
		AmfMixedArray copy = root.clone();
		assertEquals(root, copy);
		AmfArray array = (AmfArray) copy.getValue("array");
		// The object inside the copied array must be a separate instance, or the edits below would
		// show up in the source too.
		assertNotSame(((AmfArray) root.getValue("array")).getValues().get(0), array.getValues().get(0));
		((AmfObject) array.getValues().get(0)).putValue("number", new AmfNumber(3));
		((AmfBoolean) array.getValues().get(2)).setValue(false);
		array.addValue(new AmfNull());
		// The source still equals a freshly built tree, so the number change, the boolean change
		// and the added element all stayed in the copy.
		assertEquals(everyType(), root);
		assertNotEquals(root, copy);
	}

	@Test
	public void unknownTypeAndNegativeArrayLengthAreRefused() throws Exception {
		try {
			decode(new byte[] { 4 });
			fail();
		} catch (InvalidObjectException e) {
			// type 4 has no class
		}
		try {
			// Four 0xFF bytes read as a signed int give -1, which the decoder reports as an
			// invalid length.
			decode(new byte[] { AmfData.TYPE_ARRAY, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF });
			fail();
		} catch (IOException e) {
			assertEquals("Invalid AMF array length -1", e.getMessage());
		}
	}
}
