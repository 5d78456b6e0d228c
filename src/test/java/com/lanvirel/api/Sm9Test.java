package com.lanvirel.api;

import com.lanvirel.stub.dsvs.DsvsError;

import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

/** The SM9 jobs (2101-2112) against the stand-in, whose key index 1 holds ALICE's key and 2 BOB's. */
class Sm9Test extends WithStandIn {

	static final String ALICE = "alice@sm9.test", BOB = "bob@sm9.test";
	/**
	 * Method numbers passed as the first argument of every SM9 call; only the signed-envelope
	 * calls take 2.
	 */
	static final int SIGN = 1, ENCRYPT = 4, SIGN_ENCRYPT = 2;
	static final byte[] A = "first part, ".getBytes(StandardCharsets.UTF_8);
	static final byte[] B = "second part".getBytes(StandardCharsets.UTF_8);
	/**
	 * AB is exactly A followed by B, so stepping over A then B covers the same bytes as one call
	 * over AB.
	 */
	static final byte[] AB = "first part, second part".getBytes(StandardCharsets.UTF_8);

	@Test
	void signatureVerifiesForItsSigner() {
		byte[] signature = api.FM_DSVS_SM9signData(SIGN, 1, PIN, AB);
		assertNotNull(signature);
		// Verify calls report through an int, where zero or more passes.
		assertTrue(api.FM_DSVS_SM9VerifySignedData(ALICE, AB, signature, 0) >= 0);
	}

	@Test
	void stepsOverAThenBGiveWhatOneShotGivesOverAB() {
		// Each Update returns a new context that must replace the old one before the next step;
		// Final then takes the key index and PIN, not the user ID.
		byte[] ctx = api.FM_DSVS_SM9SignDataInit(SIGN, ALICE, A);
		ctx = api.FM_DSVS_SM9SignDataUpdate(SIGN, ctx, B);
		byte[] signature = api.FM_DSVS_SM9SignDataFinal(SIGN, 1, PIN, ctx);
		assertArrayEquals(api.FM_DSVS_SM9signData(SIGN, 1, PIN, AB), signature);

		ctx = api.FM_DSVS_SM9VerifyDataInit(SIGN, ALICE, A);
		ctx = api.FM_DSVS_SM9VerifyDataUpdate(SIGN, ctx, B);
		assertTrue(api.FM_DSVS_SM9VerifyDataFinal(SIGN, ctx, ALICE, signature, 0) >= 0);
	}

	@Test
	void envelopeOpensForItsUser() {
		byte[] envelope = api.FM_DSVS_SM9MakeDigitalEnvelop(ENCRYPT, BOB, AB);
		assertNotNull(envelope);
		// Opened with key index 2, the key of BOB, for whom it was sealed.
		assertArrayEquals(AB, api.FM_DSVS_SM9OpenDigitalEnvelop(ENCRYPT, 2, PIN, envelope));
	}

	@Test
	void signedEnvelopeOpensAndChecksItsSigner() {
		byte[] envelope = api.FM_DSVS_SM9MakeSignedDigitalEnvelop(SIGN_ENCRYPT, BOB, 1, PIN, AB);
		assertNotNull(envelope);
		// ALICE names the expected signer, and 2 names the key that opens the envelope.
		assertArrayEquals(AB, api.FM_DSVS_SM9OpenSignedDigitalEnvelop(SIGN_ENCRYPT, ALICE, 2, PIN, envelope));
	}

	@Test
	void anotherUserIdOrChangedDataFails() {
		byte[] signature = api.FM_DSVS_SM9signData(SIGN, 1, PIN, AB);
		// verify failures are negative, whatever the cause
		assertEquals(-DsvsError.VERIFY, api.FM_DSVS_SM9VerifySignedData(BOB, AB, signature, 0));
		// A is only a prefix of AB, so the signed data differs.
		assertEquals(-DsvsError.VERIFY, api.FM_DSVS_SM9VerifySignedData(ALICE, A, signature, 0));
		// An empty user ID is only checked to fail, not for which code.
		assertTrue(api.FM_DSVS_SM9VerifySignedData("", AB, signature, 0) < 0);
		byte[] ctx = api.FM_DSVS_SM9VerifyDataInit(SIGN, BOB, AB);
		assertEquals(-DsvsError.VERIFY, api.FM_DSVS_SM9VerifyDataFinal(SIGN, ctx, BOB, signature, 0));
		// The context was used up by the Final just above, so reusing it must fail.
		assertTrue(api.FM_DSVS_SM9VerifyDataFinal(SIGN, ctx, BOB, signature, 0) < 0, "a spent context");

		// an envelope for BOB does not open with ALICE's key; a signed one does not pass as BOB's
		assertNull(api.FM_DSVS_SM9OpenDigitalEnvelop(ENCRYPT, 1, PIN, api.FM_DSVS_SM9MakeDigitalEnvelop(ENCRYPT, BOB, AB)));
		byte[] signed = api.FM_DSVS_SM9MakeSignedDigitalEnvelop(SIGN_ENCRYPT, BOB, 1, PIN, AB);
		assertNull(api.FM_DSVS_SM9OpenSignedDigitalEnvelop(SIGN_ENCRYPT, BOB, 2, PIN, signed));
		// Naming the wrong signer leaves the VERIFY code for FM_DSVS_GetErrorCode.
		assertEquals(DsvsError.VERIFY, api.FM_DSVS_GetErrorCode());
		// Flips the lowest bit of the last byte of the signed envelope.
		signed[signed.length - 1] ^= 1;
		assertNull(api.FM_DSVS_SM9OpenSignedDigitalEnvelop(SIGN_ENCRYPT, ALICE, 2, PIN, signed));
	}

	@Test
	void wrongPinGivesNoResult() {
		assertNull(api.FM_DSVS_SM9signData(SIGN, 1, "00000000", AB));
		assertEquals(DsvsError.PIN, api.FM_DSVS_GetErrorCode());
		byte[] ctx = api.FM_DSVS_SM9SignDataInit(SIGN, ALICE, AB);
		assertNull(api.FM_DSVS_SM9SignDataFinal(SIGN, 1, "00000000", ctx));
		byte[] envelope = api.FM_DSVS_SM9MakeDigitalEnvelop(ENCRYPT, BOB, AB);
		assertNull(api.FM_DSVS_SM9OpenDigitalEnvelop(ENCRYPT, 2, "00000000", envelope));
		assertNull(api.FM_DSVS_SM9MakeSignedDigitalEnvelop(SIGN_ENCRYPT, BOB, 1, "00000000", AB));
		// The code read here is the one left by the last failing call.
		assertEquals(DsvsError.PIN, api.FM_DSVS_GetErrorCode());
	}
}
