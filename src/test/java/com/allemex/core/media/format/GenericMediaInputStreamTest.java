/*
 * Checks that GenericMediaInputStream hands back its input unchanged. A 40000-byte pattern is read
 * frame by frame into a reused MediaFrame, each frame is appended to a buffer, and the joined
 * result must equal the input, with every timestamp at zero.
 */
package com.allemex.core.media.format;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Passing a stream through unparsed.
 */
public class GenericMediaInputStreamTest {

	@Test
	public void inputComesBackInOrderWithTimestampZero() throws Exception {
		byte[] input = new byte[40000];
		for (int i = 0; i < input.length; i++) {
			input[i] = (byte) (i * 7);
		}
		GenericMediaInputStream in = new GenericMediaInputStream(new ByteArrayInputStream(input));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MediaFrame frame = new MediaFrame();
		int n;
		int frames = 0;
		while ((n = in.readFrame(frame)) > 0) {
			assertEquals(n, frame.getSize());
			assertEquals(0, frame.getTimestamp());
			out.write(frame.getBytes(), 0, n);
			frames++;
		}
		assertEquals(-1, n);
		// Requiring more than one frame checks that the 40000 bytes are split across several reads
		// rather than returned in one.
		assertTrue(frames > 1);
		assertArrayEquals(input, out.toByteArray());
	}
}
