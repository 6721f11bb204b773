/*
 * Checks that EncodedStringValue decodes subject bytes with the charset code it is given, and
 * falls back to Latin-1 for a code it does not know.
 */
package com.orange.common.utils;

import static org.junit.Assert.assertEquals;

import com.orange.homescreen.pil.defaultimpl.messages.MessagesDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncodedStringValueTest {

	@Test
	public void subjectDecodesWithItsCharsetAndUnknownOnesAsLatin1() throws Exception {
		// The database keeps the subject's bytes one char each.
		byte[] stored = MessagesDBHelper.getBytes(new String("été".getBytes("UTF-8"), "ISO-8859-1"));
		// Code 106 reads the bytes as UTF-8 and restores the original word.
		assertEquals("été", new EncodedStringValue(106, stored).getString());
		// The unknown code 9999 reads each byte as one Latin-1 char, so each two-byte UTF-8 letter
		// becomes two chars.
		assertEquals("\u00c3\u00a9t\u00c3\u00a9", new EncodedStringValue(9999, stored).getString());
	}
}
