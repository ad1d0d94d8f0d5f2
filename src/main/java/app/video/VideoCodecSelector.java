package app.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Size;

/**
 * Selects the first AVC encoder that accepts one of the listed color formats, which is only
 * surface input.
 */
public abstract class VideoCodecSelector {

	protected static int[] supportedColorFormats = {
			MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
	};

	public static Size getPreferredSize() {
		MediaCodecInfo videoCodecInfo = VideoCodecSelector.findEncoder("video/avc");
		if (videoCodecInfo == null)
			return null;
		// The result pairs the upper width and upper height bounds taken separately. That pair is
		// not checked as a supported size.
		MediaCodecInfo.CodecCapabilities videoCapabilities = videoCodecInfo
				.getCapabilitiesForType("video/avc");
		MediaCodecInfo.VideoCapabilities capabilities = videoCapabilities.getVideoCapabilities();
		Integer currentWidth = capabilities.getSupportedWidths().getUpper(),
				currentHeight = capabilities.getSupportedHeights().getUpper();
		return new Size(currentWidth, currentHeight);
	}

	/**
	 * Check if this color format is supported.
	 */
	private static boolean isSupportedColorFormat(int colorFormat) {
		int count = supportedColorFormats != null ? supportedColorFormats.length : 0;
		for (int i = 0 ; i < count; i++) {
			if (supportedColorFormats[i] == colorFormat)
				return true;
		}
		return false;
	}

	/**
	 * Returns the first supported color format of the codec, or 0 if there is none.
	 */
	protected static int selectColorFormat(MediaCodecInfo codecInfo, String mime) {
		MediaCodecInfo.CodecCapabilities capabilities;
		try {
			// The priority is raised only around the capability query. The finally block resets it
			// to NORM_PRIORITY whatever it was before.
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			capabilities = codecInfo.getCapabilitiesForType(mime);
		} finally {
			Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
		}
		for (int i = 0; i < capabilities.colorFormats.length; i++) {
			int colorFormat = capabilities.colorFormats[i];
			if (isSupportedColorFormat(colorFormat))
				return colorFormat;
		}
		// 0 means no listed format matched, and findEncoder treats it as unsupported.
		return 0;
	}

	/**
	 * Returns the first encoder for the given mime type that supports one of the color formats.
	 *
	 * @return The encoder info, or null if not available
	 */
	public static MediaCodecInfo findEncoder(String mime) {
		MediaCodecInfo encoder = null;
		MediaCodecList mcList = new MediaCodecList(MediaCodecList.ALL_CODECS);
		MediaCodecInfo[] infos = mcList.getCodecInfos();

		for (MediaCodecInfo info : infos) {

			if (!info.isEncoder())
				continue;

			String[] types = info.getSupportedTypes();
			for (String type : types) {
				// The MIME type is compared case-insensitively. Encoders that do not support the
				// type are skipped.
				if (type.equalsIgnoreCase(mime)) {
					int supportedFormat = selectColorFormat(info, mime);
					if (supportedFormat > 0)
						return info;
				}
			}
		}
		return encoder;
	}
}
