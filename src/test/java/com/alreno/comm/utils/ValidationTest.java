/*
 * Feeds each validator valid input and near misses, and round-trips non-ASCII text through the
 * base64 pair.
 */
package com.alreno.comm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alreno.HappyFishing.utils.UsualStringTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks the login and register forms choose a field by, and the base64 that passwords and the token travel in. */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

	@Test
	public void mobileAndEmailAreToldApart() {
		assertTrue(Validation.isMobileNO("13800000001"));
		// Ten digits or a leading 2 fail, as does an email address.
		assertFalse(Validation.isMobileNO("1380000000"));
		assertFalse(Validation.isMobileNO("23800000001"));
		assertFalse(Validation.isMobileNO("angler@example.com"));
		assertTrue(Validation.isEmail("angler@example.com"));
		assertFalse(Validation.isEmail("angler@example"));
		assertFalse(Validation.isEmail("13800000001"));
		// Null gives false, not an exception.
		assertFalse(Validation.isEmail(null));
	}

	@Test
	public void base64PairRoundTripsWithoutLineBreaks() {
		String encoded = UsualStringTools.encodeBase64("钓鱼key#12");
		// The encoded text has no line breaks, so it fits on one line.
		assertFalse(encoded.contains("\n"));
		assertEquals("钓鱼key#12", UsualStringTools.decodeBase64(encoded));
		// A fixed expected value pins the output, padding included.
		assertEquals("a2V5IzA=", UsualStringTools.encodeBase64("key#0"));
	}
}
