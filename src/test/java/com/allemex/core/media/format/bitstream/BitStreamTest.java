/*
 * Tests BitStreamWriter and BitStreamReader. Fields of uneven widths are written most significant
 * bit first, must pack to known bytes and must read back unchanged, and a read past the end must
 * fail without moving the position.
 */
package com.allemex.core.media.format.bitstream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Reading and writing bit fields.
 */
public class BitStreamTest {

	@Test
	public void fieldsAcrossByteBoundariesRoundTrip() {
		BitStreamWriter writer = new BitStreamWriter(4);
		writer.write(5, 3);
		writer.write(0x1ABC, 13);
		writer.write(1, 1);
		writer.write(0x7F, 7);
		writer.write(0, 2);
		writer.write(3, 2);
		// The 28 written bits fill three bytes and the top four bits of the fourth, 0011, leaving
		// its low four bits zero.
		assertArrayEquals(new byte[] { (byte) 0xBA, (byte) 0xBC, (byte) 0xFF, 0x30 }, writer.getEncoded());

		BitStreamReader reader = new BitStreamReader(writer.getEncoded());
		assertEquals(5, reader.readbits(3));
		assertEquals(0x1ABC, reader.readbits(13));
		assertEquals(1, reader.readbits(1));
		assertEquals(0x7F, reader.readbits(7));
		assertEquals(0, reader.readbits(2));
		assertEquals(3, reader.readbits(2));
	}

	@Test
	public void readingPastTheEndGivesMinusOneAndKeepsThePosition() {
		BitStreamWriter writer = new BitStreamWriter(2);
		writer.write(1, 1);
		// A single written bit still yields one whole byte.
		assertEquals(1, writer.getEncoded().length);
		BitStreamReader reader = new BitStreamReader(writer.getEncoded());
		assertEquals(1, reader.readbits(1));
		// With 7 bits left, asking for 8 returns -1 and the position stays at 1, so the 7
		// remaining zero bits can still be read.
		assertEquals(-1, reader.readbits(8));
		assertEquals(1, reader.getPos());
		assertEquals(0, reader.readbits(7));
	}
}
