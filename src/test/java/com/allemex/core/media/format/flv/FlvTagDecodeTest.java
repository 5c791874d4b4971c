/*
 * Tests how FlvInputStream.getNextTag turns tag bytes into typed tags. On a sample video file it
 * checks the metadata, the AVC and AAC header fields and the composition times. On hand-built
 * bytes it checks that an unlisted type stays a plain FlvTag, that the cacheable meta type decodes
 * as meta, and that the input ends with null.
 */
package com.allemex.core.media.format.flv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.allemex.core.media.format.flv.FlvAudioTag.AacPacketType;
import com.allemex.core.media.format.flv.FlvAudioTag.SoundFormat;
import com.allemex.core.media.format.flv.FlvAudioTag.SoundRate;
import com.allemex.core.media.format.flv.FlvAudioTag.SoundSize;
import com.allemex.core.media.format.flv.FlvAudioTag.SoundType;
import com.allemex.core.media.format.flv.FlvVideoTag.AvcPacketType;
import com.allemex.core.media.format.flv.FlvVideoTag.Codec;
import com.allemex.core.media.format.flv.FlvVideoTag.FrameType;
import com.allemex.core.media.format.flv.amf.AmfMixedArray;
import com.allemex.core.media.format.flv.amf.AmfNumber;
import com.allemex.core.media.format.flv.amf.AmfString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.junit.Test;

/**
 * Decoding FLV tags.
 */
public class FlvTagDecodeTest {

	@Test
	public void decodesMetaVideoAndAudioFields() throws Exception {
		FlvInputStream in = new FlvInputStream(new FileInputStream("src/test/resources/video.flv"));
		// readFrame with no argument consumes the file header, so the next getNextTag starts at
		// the first tag.
		in.readFrame();

		// The first tag is onMetaData, and its data is a mixed array keyed by property name.
		FlvMetaTag meta = (FlvMetaTag) in.getNextTag();
		assertEquals("onMetaData", meta.getMetaName());
		AmfMixedArray values = (AmfMixedArray) meta.getAmfData();
		assertEquals(1.4, ((AmfNumber) values.getValue("duration")).getValue(), 0.0001);
		assertEquals(64.0, ((AmfNumber) values.getValue("width")).getValue(), 0.0);

		// After the metadata come the AVC sequence header, the AAC sequence header and the first
		// two video frames.
		FlvVideoTag videoHeader = (FlvVideoTag) in.getNextTag();
		assertEquals(Codec.AVC, videoHeader.getCodec());
		assertEquals(FrameType.KeyFrame, videoHeader.getFrameType());
		assertEquals(AvcPacketType.SequenceHeader, videoHeader.getAvcPacketType());

		FlvAudioTag audio = (FlvAudioTag) in.getNextTag();
		assertEquals(SoundFormat.AAC, audio.getSoundFormat());
		assertEquals(SoundRate.R44KHz, audio.getSoundRate());
		assertEquals(SoundSize.S16bit, audio.getSoundSize());
		assertEquals(SoundType.Stereo, audio.getSoundType());
		assertEquals(AacPacketType.SequenceHeader, audio.getAacPacketType());

		FlvVideoTag key = (FlvVideoTag) in.getNextTag();
		assertEquals(AvcPacketType.NALU, key.getAvcPacketType());
		// A NALU tag carries a composition time, here 400. Its header size of 16 is the 11-byte
		// tag header plus the video tag's 5 bytes of frame type, codec, packet type and
		// composition time.
		assertEquals(400, key.getAvcCompositionTime());
		assertEquals(16, key.getHeaderSize());

		FlvVideoTag inter = (FlvVideoTag) in.getNextTag();
		assertEquals(FrameType.InterFrame, inter.getFrameType());
		assertEquals(200, inter.getTimeStamp());
		assertEquals(600, inter.getAvcCompositionTime());
		in.close();
	}

	@Test
	public void unlistedTypeIsAPlainTagAndType0x44IsMeta() throws Exception {
		// Type 15 is none of the types the reader decodes specially, so it must come back as a
		// plain FlvTag with its body intact.
		FlvTag unknown = new FlvTag();
		unknown.setType((byte) 15);
		unknown.setBody(new byte[] { 1, 2, 3 });
		// A meta tag is built and then re-typed by overwriting its first byte, the tag type, with
		// TYPE_CACHEABLE_META.
		byte[] cached = new FlvMetaTag("onCached", new AmfString("x")).getBytes();
		cached[0] = FlvTag.TYPE_CACHEABLE_META;
		FlvAudioTag audio = new FlvAudioTag();
		audio.setSoundFormat(SoundFormat.MP3);
		audio.setSoundRate(SoundRate.R11KHz);
		audio.setSoundSize(SoundSize.S8Bit);
		audio.setSoundType(SoundType.Mono);
		audio.setBody(new byte[] { 9 });

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each tag's bytes are followed by a 4-byte previous-tag-size field written as zeros,
		// which the reader steps over.
		for (byte[] tag : new byte[][] { unknown.getBytes(), cached, audio.getBytes() }) {
			out.write(tag);
			out.write(new byte[4]);
		}
		// The bytes have no FLV file header, so getNextTag is called straight away without
		// readFrame.
		FlvInputStream in = new FlvInputStream(new ByteArrayInputStream(out.toByteArray()));

		FlvTag plain = in.getNextTag();
		assertEquals(FlvTag.class, plain.getClass());
		assertEquals(15, plain.getType());
		assertArrayEquals(new byte[] { 1, 2, 3 }, plain.getBody());
		FlvMetaTag meta = (FlvMetaTag) in.getNextTag();
		assertEquals("onCached", meta.getMetaName());
		assertEquals(new AmfString("x"), meta.getAmfData());
		FlvAudioTag next = (FlvAudioTag) in.getNextTag();
		assertEquals(SoundFormat.MP3, next.getSoundFormat());
		assertEquals(SoundRate.R11KHz, next.getSoundRate());
		assertEquals(SoundSize.S8Bit, next.getSoundSize());
		assertEquals(SoundType.Mono, next.getSoundType());
		assertArrayEquals(new byte[] { 9 }, next.getBody());
		// After the last tag and its trailing 4 bytes, getNextTag returns null at the end of
		// input.
		assertNull(in.getNextTag());
	}
}
