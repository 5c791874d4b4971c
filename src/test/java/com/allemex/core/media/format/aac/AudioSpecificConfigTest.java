/*
 * Tests AudioSpecificConfig parsing from a BitStreamReader. It runs once on the AAC sequence
 * header of a sample FLV, and once on hand-built bit fields that use the SBR extension form and
 * the escaped object type with an explicit sampling frequency.
 */
package com.allemex.core.media.format.aac;

import static org.junit.Assert.assertEquals;

import com.allemex.core.media.format.bitstream.BitStreamReader;
import com.allemex.core.media.format.bitstream.BitStreamWriter;
import com.allemex.core.media.format.flv.FlvAudioTag;
import com.allemex.core.media.format.flv.FlvInputStream;

import java.io.FileInputStream;

import org.junit.Test;

/**
 * Parsing an AAC AudioSpecificConfig.
 */
public class AudioSpecificConfigTest {

	@Test
	public void parsesTheConfigOfTheFlvSequenceHeader() throws Exception {
		FlvInputStream in = new FlvInputStream(new FileInputStream("src/test/resources/audio.flv"));
		// The first frame is the file header and the first tag is skipped, so the tag read next is
		// taken to be the AAC sequence header.
		in.readFrame();
		in.getNextTag();
		FlvAudioTag header = (FlvAudioTag) in.getNextTag();
		assertEquals(FlvAudioTag.AacPacketType.SequenceHeader, header.getAacPacketType());
		AudioSpecificConfig config = new AudioSpecificConfig(new BitStreamReader(header.getBody()));
		assertEquals(2, config.getAudioObjectType());
		// The sample is object type 2 at frequency index 7 with one channel. Its SBR flag is -1,
		// not 0, since nothing signals an extension.
		assertEquals(7, config.getSampleFrequencyIndex());
		assertEquals(1, config.getChannelConfiguration());
		assertEquals(-1, config.getSbrPresentFlag());
		in.close();
	}

	@Test
	public void sbrEscapedTypeAndExplicitFrequencyForms() {
		BitStreamWriter sbr = new BitStreamWriter(6);
		// Fields are written in this order: object type 5, which the parser takes as an SBR
		// extension; frequency index 6; channel configuration 2; extension frequency index 15
		// followed by an explicit 24-bit rate of 44100; and the underlying object type 2. That is
		// 46 bits, within the 6 bytes.
		sbr.write(5, 5);
		sbr.write(6, 4);
		sbr.write(2, 4);
		sbr.write(15, 4);
		sbr.write(44100, 24);
		sbr.write(2, 5);
		AudioSpecificConfig config = new AudioSpecificConfig(new BitStreamReader(sbr.getEncoded()));
		assertEquals(2, config.getAudioObjectType());
		assertEquals(5, config.getExtensionAudioObjectType());
		assertEquals(1, config.getSbrPresentFlag());
		assertEquals(6, config.getSampleFrequencyIndex());
		assertEquals(2, config.getChannelConfiguration());
		assertEquals(15, config.getExtensionSampleFrequencyIndex());
		assertEquals(44100, config.getExtensionSampleFrequency());

		BitStreamWriter explicit = new BitStreamWriter(6);
		// Object type 31 escapes to 32 plus the next 6-bit field, so 2 gives 34. Frequency index
		// 15 is followed by the rate itself, 12345, in 24 bits, then channel configuration 1.
		explicit.write(31, 5);
		explicit.write(2, 6);
		explicit.write(15, 4);
		explicit.write(12345, 24);
		explicit.write(1, 4);
		config = new AudioSpecificConfig(new BitStreamReader(explicit.getEncoded()));
		assertEquals(34, config.getAudioObjectType());
		assertEquals(12345, config.getSampleFrequency());
		assertEquals(1, config.getChannelConfiguration());
		assertEquals(0, config.getExtensionAudioObjectType());
	}
}
