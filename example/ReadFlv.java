/*
 * Opens the FLV file named by the first argument and reads it frame by frame into one reused
 * FlvMediaFrame, stopping once readFrame returns zero or less. For each frame it prints the
 * timestamp, the size and a label taken from the frame's tag.
 */
import com.allemex.core.media.format.flv.FlvAudioTag;
import com.allemex.core.media.format.flv.FlvInputStream;
import com.allemex.core.media.format.flv.FlvMediaFrame;
import com.allemex.core.media.format.flv.FlvMetaTag;
import com.allemex.core.media.format.flv.FlvTag;
import com.allemex.core.media.format.flv.FlvVideoTag;

import java.io.FileInputStream;

/**
 * Prints one line per frame of the FLV file named by the first argument.
 */
public class ReadFlv {
	public static void main(String[] args) throws Exception {
		try (FlvInputStream in = new FlvInputStream(new FileInputStream(args[0]))) {
			FlvMediaFrame frame = new FlvMediaFrame();
			while (in.readFrame(frame) > 0) {
				FlvTag tag = frame.getFlvTag();
				String kind;
				// A frame that carries no tag is labelled header. Tags that are not audio, video
				// or meta fall through to their raw type number.
				if (tag == null) {
					kind = "header";
				} else if (tag instanceof FlvAudioTag) {
					kind = "audio";
				} else if (tag instanceof FlvVideoTag) {
					kind = "video";
				} else if (tag instanceof FlvMetaTag) {
					kind = "meta " + ((FlvMetaTag) tag).getMetaName() + " " + ((FlvMetaTag) tag).getAmfData();
				} else {
					kind = "tag type " + tag.getType();
				}
				System.out.println(frame.getTimestamp() + "\t" + frame.getSize() + "\t" + kind);
			}
		}
	}
}
