package com.dev.energy.server.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URL_Util {

	/** The text URL-encoded in UTF-8, safe to use in a URL or a file name. */
	public static String encoder(String text) {
		try {
			// This is form encoding: spaces become '+', so "a b.txt" gives "a+b.txt".
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
