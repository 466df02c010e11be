package com.dev.energy.server.util;

import java.io.UnsupportedEncodingException;

public class EncoderUtil {

	/**
	 * Decodes GB2312 bytes that were read as single-byte characters into Unicode text. A text that
	 * holds characters beyond one byte is Unicode already and comes back as it is.
	 */
	public static String GB2312ToUniCode(String text) {
		if (text == null)
			return null;
		// A char above 0xFF can't have come from one byte. ISO-8859-1 maps chars 0 to 255 back to
		// the same bytes.
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) > 0xFF)
				return text;
		}
		try {
			return new String(text.getBytes("ISO-8859-1"), "GB2312");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
