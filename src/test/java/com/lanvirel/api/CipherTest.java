/*
 * Exercises random data, SM4 encryption and HMAC requests through the inherited api, then their
 * failures. The fails helper pairs a null result with the error code that a GetErrorCode request
 * reads next. It must therefore run directly after the call it checks, before any other request
 * changes that code.
 */
package com.lanvirel.api;

import com.lanvirel.stub.dsvs.DsvsError;

import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class CipherTest extends WithStandIn {

	/**
	 * DATA is 31 bytes, so PKCS5 padding brings it to 32.
	 */
	static final byte[] DATA = "SM4 and HMAC over made-up input".getBytes(StandardCharsets.UTF_8);
	/**
	 * BLOCKS is exactly two 16-byte SM4 blocks, the shape that NoPadding accepts.
	 */
	static final byte[] BLOCKS = "exactly 32 bytes of data, twice.".getBytes(StandardCharsets.UTF_8);

	/** The call gave null, and request 111 tells why. */
	static void fails(int code, Object result) {
		assertNull(result);
		assertEquals(code, api.FM_DSVS_GetErrorCode());
	}

	@Test
	void randomData() {
		byte[] a = api.FM_DSVS_GenRandomData(32);
		byte[] b = api.FM_DSVS_GenRandomData(32);
		assertEquals(32, a.length);
		// Two independent 32-byte draws match only by extreme chance, so equality here means the
		// output repeated.
		assertFalse(Arrays.equals(a, b));
	}

	@Test
	void sm4EncryptDecryptInEachModeAndPadding() {
		for (String mode : new String[] { "ECB", "CBC" }) {
			byte[] padded = api.FM_DSVS_EncryptSM4(DATA, 1, mode, "PKCS5Padding");
			assertEquals(32, padded.length, mode);
			assertArrayEquals(DATA, api.FM_DSVS_DecryptSM4(padded, 1, mode, "PKCS5Padding"), mode);

			byte[] plain = api.FM_DSVS_EncryptSM4(BLOCKS, 2, mode, "NoPadding");
			assertEquals(BLOCKS.length, plain.length, mode);
			// NoPadding keeps the length, so this inequality is what shows the bytes were actually
			// transformed.
			assertFalse(Arrays.equals(BLOCKS, plain), mode);
			assertArrayEquals(BLOCKS, api.FM_DSVS_DecryptSM4(plain, 2, mode, "NoPadding"), mode);
		}
		// another key number gives another ciphertext
		assertFalse(Arrays.equals(api.FM_DSVS_EncryptSM4(BLOCKS, 1, "ECB", "NoPadding"),
				api.FM_DSVS_EncryptSM4(BLOCKS, 2, "ECB", "NoPadding")));
	}

	@Test
	void hmacWithEachHash() {
		String[] hashes = { "SM3", "SHA-1", "SHA-256" };
		// SM3 and SHA-256 give 32-byte MACs and SHA-1 gives 20; the arrays are paired by position.
		int[] lengths = { 32, 20, 32 };
		for (int i = 0; i < hashes.length; i++) {
			byte[] mac = api.FM_DSVS_Hmac(DATA, 1, hashes[i]);
			assertEquals(lengths[i], mac.length, hashes[i]);
			// The same data and key must give the same MAC again, and other data a different one.
			assertArrayEquals(mac, api.FM_DSVS_Hmac(DATA, 1, hashes[i]), hashes[i]);
			assertFalse(Arrays.equals(mac, api.FM_DSVS_Hmac(BLOCKS, 1, hashes[i])), hashes[i]);
		}
	}

	@Test
	void randomDataFailsForNoLength() {
		// Zero and negative lengths are both rejected as PARAM.
		fails(DsvsError.PARAM, api.FM_DSVS_GenRandomData(0));
		fails(DsvsError.PARAM, api.FM_DSVS_GenRandomData(-1));
	}

	@Test
	void sm4FailsForUnknownKeyModePaddingOrWrongLength() {
		fails(DsvsError.KEY_INDEX, api.FM_DSVS_EncryptSM4(DATA, 99, "ECB", "PKCS5Padding"));
		// Index 0 counts as an unknown key, just like 99.
		fails(DsvsError.KEY_INDEX, api.FM_DSVS_DecryptSM4(BLOCKS, 0, "ECB", "NoPadding"));
		fails(DsvsError.UNSUPPORTED, api.FM_DSVS_EncryptSM4(DATA, 1, "XTS", "PKCS5Padding"));
		fails(DsvsError.UNSUPPORTED, api.FM_DSVS_DecryptSM4(BLOCKS, 1, "CBC", "ZeroFill"));
		// DATA's 31 bytes are not a whole number of blocks. With NoPadding this is a PARAM error
		// in either direction, not UNSUPPORTED.
		fails(DsvsError.PARAM, api.FM_DSVS_EncryptSM4(DATA, 1, "CBC", "NoPadding"));
		fails(DsvsError.PARAM, api.FM_DSVS_DecryptSM4(DATA, 1, "ECB", "NoPadding"));
	}

	@Test
	void hmacFailsForUnknownHash() {
		fails(DsvsError.UNSUPPORTED, api.FM_DSVS_Hmac(DATA, 1, "MD4"));
	}
}
