/*
 * Tests the media format types. It covers the string lookups of each format enum, including their
 * different null and no-match results, and aspect-ratio detection from a width and height. It also
 * covers audio compatibility between an audio and a video format, the validating cue point type
 * setter, and clone, equals and hashCode on the format classes.
 */
package com.allemex.core.media.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Describing media formats.
 */
public class MediaFormatTest {

	@Test
	public void lookupsFollowTheirNullAndUnknownRules() {
		assertEquals(Container.FLV, Container.fromValue("FLV"));
		// fromValue maps values that differ from the constant names, and "txt" resolving to HTML
		// shows that a value can lead to a constant of another name.
		assertEquals(Container.HTML, Container.fromValue("txt"));
		// fromExtension matches ".AAC" with its leading dot, while the bare "aac" gives UNKNOWN.
		assertEquals(Container.ADTS, Container.fromExtension(".AAC"));
		assertEquals(Container.UNKNOWN, Container.fromExtension("aac"));
		assertEquals(Container.ASF, Container.fromName("asf"));
		assertEquals(Container.MP4, Container.fromContentType("video/mp4"));
		// fromContentType matches the whole string, so a content type carrying parameters gives
		// UNKNOWN rather than MP4.
		assertEquals(Container.UNKNOWN, Container.fromContentType("video/mp4; codecs=avc1"));
		// For Container, a null input gives null, while an unmatched string gives UNKNOWN.
		assertNull(Container.fromValue(null));
		assertNull(Container.fromExtension(null));
		assertNull(Container.fromName(null));
		assertNull(Container.fromContentType(null));

		// AudioCodec's two lookups use different keys. The value "AAC_HEV1" and the name "heaacv1"
		// both give HEAACV1, and each lookup answers UNKNOWN to the other's key.
		assertEquals(AudioCodec.HEAACV1, AudioCodec.fromValue("AAC_HEV1"));
		assertEquals(AudioCodec.UNKNOWN, AudioCodec.fromValue("HEAACV1"));
		assertEquals(AudioCodec.HEAACV1, AudioCodec.fromName("heaacv1"));
		assertEquals(AudioCodec.UNKNOWN, AudioCodec.fromName("aac_hev1"));
		assertNull(AudioCodec.fromValue(null));
		assertNull(AudioCodec.fromName(null));

		// An unlisted codec such as "vp9" gives UNKNOWN from both VideoCodec lookups, and null
		// gives null.
		assertEquals(VideoCodec.ON2_VP6, VideoCodec.fromValue("On2_Vp6"));
		assertEquals(VideoCodec.H264, VideoCodec.fromName("h264"));
		assertEquals(VideoCodec.UNKNOWN, VideoCodec.fromValue("vp9"));
		assertEquals(VideoCodec.UNKNOWN, VideoCodec.fromName("vp9"));
		assertNull(VideoCodec.fromValue(null));
		assertNull(VideoCodec.fromName(null));

		// VideoAspectRatio.fromValue matches only the lower-case value. It falls back to
		// ASPECT_OTHER instead of null, even for a null input.
		assertEquals(VideoAspectRatio.ASPECT_16_9, VideoAspectRatio.fromValue("aspect_16_9"));
		assertEquals(VideoAspectRatio.ASPECT_OTHER, VideoAspectRatio.fromValue("ASPECT_16_9"));
		assertEquals(VideoAspectRatio.ASPECT_OTHER, VideoAspectRatio.fromValue(null));
		// getVideoAspectRatio allows some slack. At a width of 640, a height of 488 still counts
		// as 4:3, but 489 gives ASPECT_OTHER.
		assertEquals(VideoAspectRatio.ASPECT_16_9, VideoAspectRatio.getVideoAspectRatio(1920, 1080));
		assertEquals(VideoAspectRatio.ASPECT_4_3, VideoAspectRatio.getVideoAspectRatio(640, 488));
		assertEquals(VideoAspectRatio.ASPECT_OTHER, VideoAspectRatio.getVideoAspectRatio(640, 489));

		// CuePointType.fromString matches the lower-case form; the upper-case spelling gives
		// UNKNOWN.
		assertEquals(CuePointType.STWCUE, CuePointType.fromString("stwcue"));
		assertEquals(CuePointType.UNKNOWN, CuePointType.fromString("STWCUE"));
		assertNull(CuePointType.fromString(null));

		// VolumeNormalizationMethod has no UNKNOWN result, so an unmatched string returns null
		// just as a null input does.
		assertEquals(VolumeNormalizationMethod.R128, VolumeNormalizationMethod.fromValue("R128"));
		assertEquals(VolumeNormalizationMethod.RG2, VolumeNormalizationMethod.fromName("rg2"));
		assertNull(VolumeNormalizationMethod.fromValue("loud"));
		assertNull(VolumeNormalizationMethod.fromName("loud"));
		assertNull(VolumeNormalizationMethod.fromValue(null));
		assertNull(VolumeNormalizationMethod.fromName(null));
	}

	/**
	 * An AudioMediaFormat and a VideoMediaFormat with the same codec, bitrate, sample rate and
	 * channel count are compatible despite the video's duration. Changing the channel count alone
	 * makes them incompatible.
	 */
	@Test
	public void audioCompatibilityComparesOnlyCodecAndRates() {
		AudioMediaFormat source = new AudioMediaFormat();
		source.setAudioCodec(AudioCodec.AACLC);
		source.setAudioBitrate(32000);
		source.setAudioSampleRate(22050);
		source.setAudioChannels(1);
		VideoMediaFormat dest = new VideoMediaFormat();
		dest.setAudioCodec(AudioCodec.AACLC);
		dest.setAudioBitrate(32000);
		dest.setAudioSampleRate(22050);
		dest.setAudioChannels(1);
		dest.setDuration(5);
		assertTrue(source.isAudioCompatible(dest));
		dest.setAudioChannels(2);
		assertFalse(source.isAudioCompatible(dest));
	}

	/**
	 * A known name sets the matching CuePointType. An unknown name throws
	 * IllegalArgumentException, whose message ends with the rejected name.
	 */
	@Test
	public void setCuePointTypeNameRefusesAnUnknownName() {
		AudioMediaFormat format = new AudioMediaFormat();
		format.setCuePointTypeName("andoxml");
		assertEquals(CuePointType.ANDOXML, format.getCuePointType());
		try {
			format.setCuePointTypeName("other");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Invalid cue point type: other", e.getMessage());
		}
	}

	/**
	 * A VideoMediaFormat with many fields set, one nested track and an InfoTag must equal its
	 * clone and share its hash. Changing the clone's width afterwards must make the two unequal,
	 * so the clone does not share the original's state.
	 */
	@Test
	public void clonesEqualTheirOriginals() {
		VideoMediaFormat video = new VideoMediaFormat();
		video.setContainer(Container.MP4);
		video.setSize(1000);
		video.setAudioCodec(AudioCodec.HEAACV2);
		video.setDuration(12);
		video.setVideoCodec(VideoCodec.H264);
		video.setVideoAspectRatio(VideoAspectRatio.ASPECT_16_9);
		video.setWidth(1280);
		video.setHeight(720);
		video.setFrameRate(25F);
		video.getAdditionalVideoTracks().add(new VideoMediaFormat());
		InfoTag info = new InfoTag();
		info.setTitle("t");
		video.setInfoTag(info);
		VideoMediaFormat videoClone = (VideoMediaFormat) video.clone();
		assertEquals(video, videoClone);
		assertEquals(video.hashCode(), videoClone.hashCode());
		videoClone.setWidth(1281);
		assertFalse(video.equals(videoClone));

		// An ImageMediaFormat equals its clone but not a default AudioMediaFormat.
		ImageMediaFormat image = new ImageMediaFormat();
		image.setContainer(Container.PNG);
		image.setWidth(64);
		image.setHeight(48);
		ImageMediaFormat imageClone = (ImageMediaFormat) image.clone();
		assertEquals(image, imageClone);
		assertFalse(image.equals(new AudioMediaFormat()));
	}
}
