package com.allemex.core.media.format.flv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

/**
 * Reading an FLV stream frame by frame.
 */
public class FlvReadFrameTest {

	@Test
	public void framesAreTheHeaderThenEachTagWithItsTrailer() throws Exception {
		byte[] file = Files.readAllBytes(Paths.get("src/test/resources/audio.flv"));
		FlvInputStream in = new FlvInputStream(new ByteArrayInputStream(file));
		FlvMediaFrame frame = new FlvMediaFrame();

		assertEquals(9, in.readFrame(frame));
		assertEquals(13, frame.getSize());
		assertTrue(frame.isHeader());
		assertArrayEquals(Arrays.copyOf(file, 13), frame.getBytes());

		int pos = 13;
		int frames = 0;
		while (in.readFrame(frame) > 0) {
			assertArrayEquals(Arrays.copyOfRange(file, pos, pos + frame.getSize()), frame.getBytes());
			int fileTimestamp = ((file[pos + 7] & 0xFF) << 24) | ((file[pos + 4] & 0xFF) << 16)
					| ((file[pos + 5] & 0xFF) << 8) | (file[pos + 6] & 0xFF);
			assertEquals(fileTimestamp, frame.getTimestamp());
			assertEquals(fileTimestamp, frame.getFlvTag().getTimeStamp());
			// the onMetaData tag and the AAC sequence header keep the header flag, raw data clears it
			assertEquals(frames < 2, frame.isHeader());
			pos += frame.getSize();
			frames++;
		}
		assertEquals(file.length, pos);
		assertTrue(frames > 2);
		assertEquals(0, in.readFrame(frame));
	}

	@Test
	public void videoKeyFramesAreFlaggedAndTheStreamReadsToItsEnd() throws Exception {
		FlvInputStream in = new FlvInputStream(new FileInputStream("src/test/resources/video.flv"));
		FlvMediaFrame frame = new FlvMediaFrame();
		in.readFrame(frame);
		int keyFrames = 0;
		while (in.readFrame(frame) > 0) {
			FlvTag tag = frame.getFlvTag();
			boolean key = tag instanceof FlvVideoTag
					&& ((FlvVideoTag) tag).getFrameType() == FlvVideoTag.FrameType.KeyFrame;
			assertEquals(key, frame.isKeyFrame());
			if (key) {
				keyFrames++;
			}
		}
		// the sequence header and the two key frames of a five frame stream with -g 3
		assertEquals(3, keyFrames);
		// the empty AVC end of sequence tag is skipped, and the end of the stream gives 0
		assertEquals(0, in.readFrame(frame));
		in.close();
	}

	@Test
	public void anEmptyTagInsideTheStreamIsSkipped() throws Exception {
		byte[] audio = Files.readAllBytes(Paths.get("src/test/resources/audio.flv"));
		byte[] video = Files.readAllBytes(Paths.get("src/test/resources/video.flv"));
		// video.flv's last tag, the AVC end of sequence with no body, right after audio.flv's header
		ByteArrayOutputStream spliced = new ByteArrayOutputStream();
		spliced.write(audio, 0, 13);
		spliced.write(video, video.length - 20, 20);
		spliced.write(audio, 13, audio.length - 13);
		FlvInputStream in = new FlvInputStream(new ByteArrayInputStream(spliced.toByteArray()));
		FlvMediaFrame frame = new FlvMediaFrame();
		in.readFrame(frame);
		int read = 13 + 20;
		while (in.readFrame(frame) > 0) {
			read += frame.getSize();
		}
		assertEquals(audio.length + 20, read);
	}
}
