package com.allemex.core.media.format.asf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allemex.core.media.format.MediaFrame;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

/**
 * Job 9: reading ASF / WMA.
 */
public class ASFInputStreamTest {

	@Test
	public void headerThenPacketsSteppedByMillisPerPacket() throws Exception {
		byte[] file = Files.readAllBytes(Paths.get("src/test/resources/audio.wma"));
		int packetSize = new ASFBitStream(new FileInputStream("src/test/resources/audio.wma")).readHeader().getPacketSize();
		assertTrue(packetSize > 0);
		// the header object's declared size, plus the 50-byte data object header
		int headerLen = (int) ASFHeader.fourBytesToLongLittle(file, 16) + 50;

		ASFInputStream in = new ASFInputStream(new ByteArrayInputStream(file));
		MediaFrame frame = new MediaFrame();
		assertEquals(headerLen, in.readFrame(frame));
		assertArrayEquals(Arrays.copyOf(file, headerLen), Arrays.copyOf(frame.getBytes(), headerLen));
		float millis = in.getFrameMillis();
		assertEquals(1000F * packetSize / (32000 / 8F), millis, 0.01F);
		int pos = headerLen;
		int packets = 1;
		int n;
		while ((n = in.readFrame(frame)) > 0) {
			packets++;
			assertEquals(packetSize, n);
			assertArrayEquals(Arrays.copyOfRange(file, pos, pos + n), Arrays.copyOf(frame.getBytes(), n));
			assertEquals((long) (packets * millis), frame.getTimestamp());
			pos += n;
		}
		assertEquals(file.length, pos);
		assertTrue(packets > 1);
	}

	@Test(expected = IOException.class)
	public void wrongHeaderGuidIsRefused() throws Exception {
		byte[] file = Files.readAllBytes(Paths.get("src/test/resources/audio.wma"));
		file[0]++;
		new ASFInputStream(new ByteArrayInputStream(file)).readFrame(new MediaFrame());
	}
}
