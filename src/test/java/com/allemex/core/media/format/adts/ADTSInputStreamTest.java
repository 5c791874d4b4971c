/*
 * Tests ADTSInputStream and ADTSHeader on a sample AAC file. Frames must match the lengths in the
 * file's own headers, with timestamps stepped by the sample rate, and a length field below the
 * header size stops reading. The header decoder must re-encode its input exactly and refuse wrong
 * sync bits or short input.
 */
package com.allemex.core.media.format.adts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.allemex.core.media.format.MediaFrame;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

/**
 * Reading ADTS AAC.
 */
public class ADTSInputStreamTest {

	@Test
	public void readsEveryFrameWithItsHeaderLength() throws Exception {
		byte[] file = Files.readAllBytes(Paths.get("src/test/resources/audio.aac"));
		ADTSInputStream in = new ADTSInputStream(new ByteArrayInputStream(file));
		MediaFrame frame = new MediaFrame();
		int pos = 0;
		int n;
		long index = 1;
		while ((n = in.readFrame(frame)) > 0) {
			// The 13-bit frame length from the header: the low 2 bits of byte 3, all of byte 4,
			// and the top 3 bits of byte 5.
			int length = ((file[pos + 3] & 0x03) << 11) | ((file[pos + 4] & 0xFF) << 3) | ((file[pos + 5] & 0xFF) >> 5);
			assertEquals(length, n);
			assertArrayEquals(Arrays.copyOfRange(file, pos, pos + length), frame.getBytes());
			// frames of 1024 samples at 22050 Hz, counted from the header step
			assertEquals((long) (index * 1024000F / 22050F), frame.getTimestamp());
			pos += length;
			index++;
		}
		assertEquals(-1, n);
		assertEquals(file.length, pos);
	}

	@Test
	public void timestampsFollowTheSampleRateAndALengthBelowTheHeaderStopsReading() throws Exception {
		byte[] file = Files.readAllBytes(Paths.get("src/test/resources/audio.aac"));
		// the first frame at 44100 Hz (index 4)
		file[2] = (byte) ((file[2] & 0xC3) | (4 << 2));
		// the second frame's length field set to 3, below the header's own 7 bytes
		int second = ((file[3] & 0x03) << 11) | ((file[4] & 0xFF) << 3) | ((file[5] & 0xFF) >> 5);
		// Clearing the low two bits of byte 3, zeroing byte 4 and putting 3 in the top bits of
		// byte 5 gives a length field of exactly 3.
		file[second + 3] &= 0xFC;
		file[second + 4] = 0;
		file[second + 5] = (byte) ((file[second + 5] & 0x1F) | (3 << 5));
		ADTSInputStream in = new ADTSInputStream(new ByteArrayInputStream(file));
		MediaFrame frame = new MediaFrame();
		// The first frame still reads whole, and its length is the offset of the second frame.
		assertEquals(second, in.readFrame(frame));
		// With the changed frequency index, one frame at 44100 Hz is (long) (1024000 / 44100) = 23
		// ms.
		assertEquals((long) (1024000F / 44100F), frame.getTimestamp());
		// The bad length makes readFrame return 0 rather than -1.
		assertEquals(0, in.readFrame(frame));
	}

	@Test
	public void headerReencodesToItsOwnBytesAndRefusesBadOnes() throws Exception {
		// The first 7 bytes of the file hold one ADTS header.
		byte[] bytes = Arrays.copyOf(Files.readAllBytes(Paths.get("src/test/resources/audio.aac")), 7);
		ADTSHeader header = new ADTSHeader(bytes);
		assertEquals(1, header.getProfile());
		assertEquals(7, header.getSampling_freq_index());
		assertArrayEquals(bytes, header.getEncoded());
		// 0xE1 clears the lowest of the 12 sync bits in byte 1, so they read 0xffe.
		bytes[1] = (byte) 0xE1;
		try {
			new ADTSHeader(bytes);
			fail();
		} catch (InvalidADTSHeaderException e) {
			assertEquals("Invalid sync bits. Expecting 0xfff, but got ffe", e.getMessage());
		}
		try {
			new ADTSHeader(new byte[6]);
			fail();
		} catch (InvalidADTSHeaderException e) {
			// a header is 7 bytes
		}
	}

	@Test(expected = IOException.class)
	public void streamWithoutSyncByteIsRefused() throws Exception {
		// Sixteen zero bytes hold no sync word, so reading the first frame must throw IOException.
		new ADTSInputStream(new ByteArrayInputStream(new byte[16])).readFrame(new MediaFrame());
	}
}
