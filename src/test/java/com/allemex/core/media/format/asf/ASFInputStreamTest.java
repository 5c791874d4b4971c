/*
 * Tests ASFInputStream on a sample WMA file. The first frame is the whole header up to the data
 * packets, and each later frame is one packet, timestamped in steps of the packet duration. A
 * header larger than a packet must still arrive whole over short reads, and a wrong header GUID
 * must be refused.
 */
package com.allemex.core.media.format.asf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allemex.core.media.format.MediaFrame;
import com.allemex.core.media.utils.HexDecoder;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

/**
 * Reading ASF / WMA.
 */
public class ASFInputStreamTest {

	@Test
	public void headerThenPacketsSteppedByMillisPerPacket() throws Exception {
		byte[] file = Files.readAllBytes(Paths.get("src/test/resources/audio.wma"));
		// The packet size comes from a separate ASFBitStream parse of the same file.
		int packetSize = new ASFBitStream(new FileInputStream("src/test/resources/audio.wma")).readHeader().getPacketSize();
		assertTrue(packetSize > 0);
		// the header object's declared size, plus the 50-byte data object header
		int headerLen = (int) ASFHeader.fourBytesToLongLittle(file, 16) + 50;

		ASFInputStream in = new ASFInputStream(new ByteArrayInputStream(file));
		MediaFrame frame = new MediaFrame();
		assertEquals(headerLen, in.readFrame(frame));
		assertArrayEquals(Arrays.copyOf(file, headerLen), Arrays.copyOf(frame.getBytes(), headerLen));
		float millis = in.getFrameMillis();
		// A packet lasts its size in bytes divided by the byte rate. At the test file's 32000
		// bit/s that is 4000 bytes a second, so a 2000-byte packet would last 500 ms.
		assertEquals(1000F * packetSize / (32000 / 8F), millis, 0.01F);
		int pos = headerLen;
		int packets = 1;
		int n;
		while ((n = in.readFrame(frame)) > 0) {
			packets++;
			assertEquals(packetSize, n);
			assertArrayEquals(Arrays.copyOfRange(file, pos, pos + n), Arrays.copyOf(frame.getBytes(), n));
			// The header counts as frame 1, so the first packet is stamped at 2 * millis and each
			// following packet one duration later.
			assertEquals((long) (packets * millis), frame.getTimestamp());
			pos += n;
		}
		assertEquals(file.length, pos);
		assertTrue(packets > 1);
	}

	@Test
	public void aHeaderLargerThanAPacketComesWholeThroughShortReadsThenAReadErrorIsRaised() throws Exception {
		byte[] file = Files.readAllBytes(Paths.get("src/test/resources/audio.wma"));
		// a 20000-byte padding object after the header object's own 30 bytes
		int padding = 20000;
		byte[] padded = new byte[file.length + padding];
		// The first 30 bytes of the header object stay in place. The added object, a 16-byte GUID
		// then its 64-bit size, fills the gap, and the rest of the file shifts by the padding
		// length.
		System.arraycopy(file, 0, padded, 0, 30);
		System.arraycopy(HexDecoder.hexStringToByteArray("74D40618DFCA0945A4BA9AABCB96AAE8"), 0, padded, 30, 16);
		System.arraycopy(file, 30, padded, 30 + padding, file.length - 30);
		// The added object's size goes in at offset 46. The header object's size at offset 16
		// grows by the padding, and the 32-bit object count at offset 24 rises by one for the
		// extra object.
		ByteBuffer.wrap(padded).order(ByteOrder.LITTLE_ENDIAN).putInt(46, padding)
				.putInt(16, (int) ASFHeader.fourBytesToLongLittle(file, 16) + padding)
				.putInt(24, (int) ASFHeader.fourBytesToLongLittle(file, 24) + 1);
		final int headerLen = (int) ASFHeader.fourBytesToLongLittle(padded, 16) + 50;
		final ByteArrayInputStream bytes = new ByteArrayInputStream(padded);
		// at most 1000 bytes a read, and a failing read after the header
		ASFInputStream in = new ASFInputStream(new InputStream() {
			@Override
			public int read() {
				return bytes.read();
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// Once headerLen bytes have been consumed, every array read fails. Until then each
				// read returns at most 1000 bytes, so the header of over 20000 bytes takes many
				// reads.
				if (padded.length - bytes.available() >= headerLen) {
					throw new IOException("read failed");
				}
				return bytes.read(b, off, Math.min(len, 1000));
			}
		});
		MediaFrame frame = new MediaFrame();
		// The first frame must still be the whole header, gathered across those short reads.
		assertEquals(headerLen, in.readFrame(frame));
		assertArrayEquals(Arrays.copyOf(padded, headerLen), Arrays.copyOf(frame.getBytes(), headerLen));
		// The next read reaches the failing stream, and readFrame must let the IOException
		// through.
		try {
			in.readFrame(frame);
			fail();
		} catch (IOException e) {
			// not an empty frame
		}
	}

	@Test(expected = IOException.class)
	public void wrongHeaderGuidIsRefused() throws Exception {
		byte[] file = Files.readAllBytes(Paths.get("src/test/resources/audio.wma"));
		// Changing the first byte of the header GUID must make the first readFrame throw
		// IOException.
		file[0]++;
		new ASFInputStream(new ByteArrayInputStream(file)).readFrame(new MediaFrame());
	}
}
