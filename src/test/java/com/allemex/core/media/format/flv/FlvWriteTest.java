/*
 * Writes an FLV header and one audio, one video and one meta tag into a single byte stream, with
 * four zero bytes after the header and after each tag in the FLV previous-tag-size slots. The test
 * then reads that stream back through FlvInputStream and compares each field. One MediaFrame is
 * refilled for each tag, and the reads refill one FlvMediaFrame. The second test decodes a meta
 * tag from a resource file, replaces its name and data, and checks that the re-serialized tag
 * decodes to the same values and the same bytes.
 */
package com.allemex.core.media.format.flv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allemex.core.media.format.MediaFrame;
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
 * Writing an FLV header and tags.
 */
public class FlvWriteTest {

	@Test
	public void writtenHeaderAndTagsReadBack() throws Exception {
		FlvHeader header = new FlvHeader();
		header.setAudio(true);
		header.setVideo(true);
		// Audio is set and then cleared, so the header carries video only; the checks after the
		// first read expect exactly that.
		header.setAudio(false);

		MediaFrame media = new MediaFrame();
		// Only the first three of the four bytes count as the frame, so the audio body reads back
		// as 10, 20, 30.
		media.setBytes(new byte[] { 10, 20, 30, 40 }, 3);
		// This value is wider than 24 bits, so it reads back whole only if the FLV extended
		// timestamp byte is written along with the lower 24 bits.
		media.setTimestamp(0x01234567);
		FlvAudioTag audio = new FlvAudioTag();
		audio.setSoundFormat(SoundFormat.AAC);
		audio.setSoundRate(SoundRate.R22KHz);
		audio.setSoundSize(SoundSize.S16bit);
		audio.setSoundType(SoundType.Mono);
		audio.setAacPacketType(AacPacketType.RawData);
		audio.setMediaFrame(media);

		// The same MediaFrame is refilled for the video tag, yet the audio checks below still
		// expect the earlier bytes and timestamp from the audio tag.
		media.setBytes(new byte[] { 5, 6 }, 2);
		media.setTimestamp(40);
		FlvVideoTag video = new FlvVideoTag();
		video.setCodec(Codec.AVC);
		video.setFrameType(FrameType.KeyFrame);
		video.setAvcPacketType(AvcPacketType.NALU);
		video.setAvcCompositionTime(80);
		video.setMediaFrame(media);

		AmfMixedArray data = new AmfMixedArray();
		data.putValue("duration", new AmfNumber(2.5));
		FlvMetaTag meta = new FlvMetaTag("onMetaData", data);
		meta.setTimeStamp(7);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(header.getBytes());
		// Zeros fill each four-byte previous-tag-size field; the reader here does not need real
		// sizes to decode the tags.
		out.write(new byte[4]);
		for (FlvTag tag : new FlvTag[] { audio, video, meta }) {
			out.write(tag.getBytes());
			out.write(new byte[4]);
		}
		FlvInputStream in = new FlvInputStream(new ByteArrayInputStream(out.toByteArray()));
		FlvMediaFrame frame = new FlvMediaFrame();

		// The first read is spent on the header, and each later read decodes one tag into the same
		// frame.
		in.readFrame(frame);
		assertTrue(in.getHeader().hasVideo());
		assertEquals(false, in.getHeader().hasAudio());
		// An offset of 9 is the length of a plain FLV header.
		assertEquals(9, in.getHeader().getOffset());

		in.readFrame(frame);
		FlvAudioTag audioBack = (FlvAudioTag) frame.getFlvTag();
		assertEquals(0x01234567, frame.getTimestamp());
		assertEquals(SoundFormat.AAC, audioBack.getSoundFormat());
		assertEquals(SoundRate.R22KHz, audioBack.getSoundRate());
		assertEquals(SoundSize.S16bit, audioBack.getSoundSize());
		assertEquals(SoundType.Mono, audioBack.getSoundType());
		assertEquals(AacPacketType.RawData, audioBack.getAacPacketType());
		assertArrayEquals(new byte[] { 10, 20, 30 }, audioBack.getBody());

		in.readFrame(frame);
		FlvVideoTag videoBack = (FlvVideoTag) frame.getFlvTag();
		assertEquals(40, videoBack.getTimeStamp());
		assertEquals(Codec.AVC, videoBack.getCodec());
		assertEquals(FrameType.KeyFrame, videoBack.getFrameType());
		assertEquals(AvcPacketType.NALU, videoBack.getAvcPacketType());
		assertEquals(80, videoBack.getAvcCompositionTime());
		assertArrayEquals(new byte[] { 5, 6 }, videoBack.getBody());

		in.readFrame(frame);
		FlvMetaTag metaBack = (FlvMetaTag) frame.getFlvTag();
		assertEquals(7, metaBack.getTimeStamp());
		assertEquals("onMetaData", metaBack.getMetaName());
		// The AMF values are compared by content, not identity, since the decoded tree is a
		// separate instance.
		assertEquals(data, metaBack.getAmfData());
		// The meta tag must also re-encode byte for byte, which checks that the name and data are
		// written in the same order they are read.
		assertArrayEquals(meta.getBytes(), metaBack.getBytes());
	}

	@Test
	public void aDecodedMetaTagWrittenWithNewDataReadsBack() throws Exception {
		// The first readFrame consumes the header, so the next tag is the resource file's first
		// tag, which the cast expects to be a meta tag.
		FlvInputStream in = new FlvInputStream(new FileInputStream("src/test/resources/audio.flv"));
		in.readFrame();
		FlvMetaTag meta = (FlvMetaTag) in.getNextTag();
		in.close();
		meta.setMetaName("onTextData");
		meta.setAmfData(new AmfString("short"));
		byte[] written = meta.getBytes();
		// This stream holds only the tag bytes with no FLV header in front, and getNextTag decodes
		// them directly.
		FlvMetaTag back = (FlvMetaTag) new FlvInputStream(new ByteArrayInputStream(written)).getNextTag();
		assertEquals("onTextData", back.getMetaName());
		assertEquals(new AmfString("short"), back.getAmfData());
		// the DataSize written counts the new body, so the tag reads back to the same bytes
		assertArrayEquals(written, back.getBytes());
	}
}
