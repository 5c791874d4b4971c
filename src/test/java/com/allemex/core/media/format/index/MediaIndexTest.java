/*
 * Reads video.flv in sequence to collect every frame, then builds a MediaIndex from their offsets,
 * timestamps and key-frame flags. An FlvInputStream over that index must return the same frames in
 * order and seek back to the start. Seeking to a time must resume at the last key frame at or
 * before that time and read through to the end. The second test checks seek rules on a small
 * hand-made index, and checks that seekTo throws when there is no index or no key frame.
 */
package com.allemex.core.media.format.index;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allemex.core.media.format.MediaFrame;
import com.allemex.core.media.format.flv.FlvInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Reading through an index and seeking by time.
 */
public class MediaIndexTest {

	static final String VIDEO = "src/test/resources/video.flv";

	@Test
	public void readsThroughTheIndexAndSeeksToAKeyFrame() throws Exception {
		List<MediaFrame> frames = new ArrayList<MediaFrame>();
		FlvInputStream sequential = new FlvInputStream(new FileInputStream(VIDEO));
		// The first read returns the header, and frames start with the second read.
		sequential.readFrame();
		MediaFrame frame;
		// A read that yields a frame of size 0 marks the end of the stream.
		while ((frame = sequential.readFrame()).getSize() > 0) {
			frames.add(frame);
		}
		sequential.close();
		int[] offsets = new int[frames.size()];
		int[] millis = new int[frames.size()];
		boolean[] keys = new boolean[frames.size()];
		// The first tag starts at 13, which is the 9-byte header plus its 4-byte previous-tag-size
		// field. Adding each frame's size gives the next offset, so a frame's bytes run up to
		// where the next frame starts.
		int offset = 13;
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = offset;
			millis[i] = (int) frames.get(i).getTimestamp();
			keys[i] = frames.get(i).isKeyFrame();
			offset += frames.get(i).getSize();
		}
		long fileSize = new File(VIDEO).length();
		MediaIndex index = new MediaIndex(13, fileSize, offsets, millis, keys);

		FlvInputStream in = new FlvInputStream(new FileInputStream(VIDEO), index);
		frame = new MediaFrame();
		// Through the index, the first read returns the 13 header bytes with a timestamp of 0.
		assertEquals(13, in.readFrame(frame));
		assertEquals(0, frame.getTimestamp());
		int seekFrom = frames.size() / 2;
		for (int i = 0; i < seekFrom; i++) {
			assertEquals(frames.get(i).getSize(), in.readFrame(frame));
			assertEquals(frames.get(i).getTimestamp(), frame.getTimestamp());
			assertArrayEquals(frames.get(i).getBytes(), Arrays.copyOf(frame.getBytes(), frame.getSize()));
		}

		// One millisecond past the middle frame's time, so the seek has to fall back to an earlier
		// key frame.
		int target = millis[seekFrom] + 1;
		int key = index.getIndexPositionForSeek(target);
		assertTrue(keys[key] && key < seekFrom);
		assertTrue(millis[key] <= target);
		// No later key frame lies at or before the target, so the chosen position is the last key
		// frame that does not pass the target.
		for (int i = key + 1; i < keys.length; i++) {
			assertFalse(keys[i] && millis[i] <= target);
		}
		// back to the start: the last key frame at 0 ms
		in.seekTo(0);
		int start = index.getIndexPositionForSeek(0);
		assertTrue(in.readFrame(frame) > 0);
		assertArrayEquals(frames.get(start).getBytes(), Arrays.copyOf(frame.getBytes(), frames.get(start).getSize()));
		// After seekTo(target), reading resumes at the chosen key frame and then yields every
		// later frame in file order.
		in.seekTo(target);
		for (int i = key; i < frames.size(); i++) {
			assertTrue(in.readFrame(frame) > 0);
			assertEquals(frames.get(i).getTimestamp(), frame.getTimestamp());
			int size = frames.get(i).getSize();
			assertArrayEquals(frames.get(i).getBytes(), Arrays.copyOf(frame.getBytes(), size));
		}
		// the last frame has no next offset and takes the rest of the file
		assertEquals(fileSize - offsets[offsets.length - 1], frame.getSize());
		// Once the last frame has been read, a further read returns 0.
		assertEquals(0, in.readFrame(frame));
		in.close();
	}

	@Test
	public void seekRulesWithoutAKeyFrameBeforeTheTimeOrWithoutAnIndex() throws Exception {
		MediaIndex index = new MediaIndex(13, 1000, new int[] { 13, 100, 400 }, new int[] { 0, 40, 80 },
				new boolean[] { false, true, false });
		// No key frame lies at or before 39 ms, so the position falls back to 0. At 1000 ms, the
		// last key frame is position 1, at 40 ms.
		assertEquals(0, index.getIndexPositionForSeek(39));
		assertEquals(1, index.getIndexPositionForSeek(1000));
		// The header bytes plus the bytes from the key frame's offset to the end of the file give
		// 13 + 1000 - 100 = 913.
		assertEquals(13 + 1000 - 100, index.getFileSizeAfterSeek(40));
		assertTrue(index.isSeekable());
		MediaIndex noKeys = new MediaIndex(13, 1000, new int[] { 13 }, new int[] { 0 }, new boolean[] { false });
		// With no key frame anywhere, the index reports that it cannot be seeked.
		assertFalse(noKeys.isSeekable());
		try {
			// Seeking a stream that has no index throws IllegalStateException.
			new FlvInputStream(new FileInputStream(VIDEO)).seekTo(100);
			fail();
		} catch (IllegalStateException e) {
			// no index
		}
		try {
			new FlvInputStream(new FileInputStream(VIDEO), noKeys).seekTo(100);
			fail();
		} catch (IllegalStateException e) {
			// no key frame
		}
	}
}
