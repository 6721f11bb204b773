/*
 * Holds bytes together with the MIBenum number of their charset, and decodes them only when
 * getString is called. getString turns the number into a Java charset name through getCharsetName.
 * If the runtime does not support that name, it retries with ISO-8859-1.
 */
package com.orange.common.utils;

import java.io.UnsupportedEncodingException;

/**
 * A string in the bytes of a charset given by its IANA MIBenum number, as MMS stores it.
 */
public class EncodedStringValue {
	private int mCharset;
	private byte[] mData;

	public EncodedStringValue(int charset, byte[] data) {
		mCharset = charset;
		mData = data;
	}

	/**
	 * An unknown or unsupported charset decodes as ISO-8859-1.
	 */
	public String getString() {
		try {
			return new String(mData, getCharsetName(mCharset));
		} catch (UnsupportedEncodingException e) {
			try {
				return new String(mData, "iso-8859-1");
			} catch (UnsupportedEncodingException e2) {
				// Reached only if the runtime lacks ISO-8859-1 as well; the bytes are then decoded
				// with the platform default charset.
				return new String(mData);
			}
		}
	}

	private static String getCharsetName(int mibEnum) {
		switch (mibEnum) {
		case 3: return "us-ascii";
		case 5: return "iso-8859-2";
		case 6: return "iso-8859-3";
		case 7: return "iso-8859-4";
		case 8: return "iso-8859-5";
		case 9: return "iso-8859-6";
		case 10: return "iso-8859-7";
		case 11: return "iso-8859-8";
		case 12: return "iso-8859-9";
		case 17: return "shift_jis";
		case 106: return "utf-8";
		case 1000: return "iso-10646-ucs-2";
		case 1015: return "utf-16";
		case 2026: return "big5";
		default: return "iso-8859-1";
		}
	}
}
