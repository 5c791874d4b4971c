/*
 * Tests the buffering layer of a media input stream through GenericMediaInputStream. It covers how
 * requestBuffer sizes, keeps and caps its array, how readFully gathers short reads and signals the
 * end, how pushed-back bytes are served before the stream, and that readFrame reads the header
 * frame only once.
 */
package com.allemex.core.media.format;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/**
 * Buffering and re-reading a media stream.
 */
public class MediaInputStreamTest {

	@Test
	public void requestBufferGrowsKeepsItsBytesAndIsCapped() {
		GenericMediaInputStream in = new GenericMediaInputStream(new ByteArrayInputStream(new byte[0]));
		// Sizes are powers of two with a floor of 16384, so 100 gives 16384, 20000 gives 32768 and
		// 100000 gives 131072. 524288 is the largest size accepted.
		byte[] first = in.requestBuffer(100);
		assertEquals(16384, first.length);
		first[5] = 42;
		assertSame(first, in.requestBuffer(16384));
		// Growing the buffer keeps its old contents, so the byte set at index 5 survives.
		byte[] grown = in.requestBuffer(20000);
		assertEquals(32768, grown.length);
		assertEquals(42, grown[5]);
		assertEquals(131072, in.requestBuffer(100000).length);
		assertEquals(524288, in.requestBuffer(524288).length);
		try {
			in.requestBuffer(524289);
			fail();
		} catch (IllegalArgumentException e) {
			// above the cap
		}
		// A fresh stream asked straight for 40000 gets 65536, the next power of two.
		assertEquals(65536, new GenericMediaInputStream(null).requestBuffer(40000).length);
	}

	@Test
	public void readFullyGathersShortReadsAndReportsTheEnd() throws Exception {
		// The stream gives at most 2 bytes a read, so readFully must loop. The 4 bytes come from
		// reads of 2 and 2, then only 1 byte is left, and after that -1 is returned, even for a
		// request of 0 bytes.
		InputStream trickle = new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 5 }) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 2));
			}
		};
		GenericMediaInputStream in = new GenericMediaInputStream(trickle);
		byte[] buf = new byte[4];
		assertEquals(4, in.readFully(buf, 0, 4));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, buf);
		assertEquals(1, in.readFully(buf, 0, 4));
		assertEquals(5, buf[0]);
		assertEquals(-1, in.readFully(buf, 0, 4));
		assertEquals(-1, in.readFully(buf, 0, 4));
		assertEquals(-1, in.readFully(buf, 0, 0));
	}

	@Test
	public void unreadBytesComeBackFirst() throws Exception {
		GenericMediaInputStream in = new GenericMediaInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		assertEquals(1, in.read());
		// Pushed-back bytes come out last-pushed first: 9 is pushed, then 7 and 8, so reading
		// gives 7, 8, 9 before the remaining 2 and 3.
		in.unread((byte) 9);
		in.unread(new byte[] { 7, 8, 0 }, 0, 2);
		byte[] buf = new byte[5];
		assertEquals(5, in.readFully(buf, 0, 5));
		assertArrayEquals(new byte[] { 7, 8, 9, 2, 3 }, buf);
		// the pushback put in place by a seek takes more than one byte back too
		in.setSeekDone(true);
		in.unread(new byte[] { 4, 5 });
		assertEquals(2, in.readFully(buf, 0, 2));
		assertEquals(5, buf[1]);
	}

	@Test
	public void headerIsReadOnce() throws Exception {
		// Counts calls to the overridden readHeaderFrame, which returns 0 and so adds no bytes.
		// The 2-byte body then comes as one frame, and the next readFrame that returns -1 must
		// neither read the header again nor move the frame index.
		final int[] headerReads = new int[1];
		GenericMediaInputStream in = new GenericMediaInputStream(new ByteArrayInputStream(new byte[] { 1, 2 })) {
			@Override
			public int readHeaderFrame(MediaFrame frame) throws IOException {
				headerReads[0]++;
				return 0;
			}
		};
		MediaFrame frame = new MediaFrame();
		assertEquals(2, in.readFrame(frame));
		assertEquals(2, in.getFrameIndex());
		assertEquals(-1, in.readFrame(frame));
		assertEquals(1, headerReads[0]);
		assertEquals(2, in.getFrameIndex());
	}
}
