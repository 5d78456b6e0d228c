/*
 * Tests CMS signed messages: one-shot and step signing, signing with a PKCS#12 file, and
 * verification in one call, in steps and through VerifyAttachSign. Bouncy Castle parses the
 * produced messages. SM3_SM2 and SHA256_RSA are the method codes passed to the api, and ID is the
 * signer ID given to the step calls. Among the five booleans of SignMessage and
 * VerifySignedMessage, the first marks the input as a hash, the second attaches the content and
 * the last adds signed attributes, as the first test shows.
 */
package com.lanvirel.api;

import com.lanvirel.stub.dsvs.DsvsError;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import static org.junit.jupiter.api.Assertions.*;

class SignMessageTest extends WithStandIn {

	static final int SM3_SM2 = 0x20201, SHA256_RSA = 0x10004;
	static final byte[] DATA = "a message to sign".getBytes(StandardCharsets.UTF_8);
	static final String ID = "1234567812345678";
	// the stand-in's codes (DsvsError)

	static byte[] sm3(byte[] data) {
		// Computes the 32-byte SM3 digest locally, to sign and verify a message over a hash.
		SM3Digest d = new SM3Digest();
		d.update(data, 0, data.length);
		byte[] out = new byte[32];
		d.doFinal(out, 0);
		return out;
	}

	static byte[] changed(byte[] bytes, int at) {
		byte[] copy = bytes.clone();
		// Flipping the lowest bit changes exactly the one byte at the given position.
		copy[at] ^= 1;
		return copy;
	}

	static byte[] signedInSteps(PublicKey key) {
		// The parts "a message " and "to sign" join to exactly DATA, and Final signs with key 1.
		byte[] ctx = api.FM_DSVS_SignMessageInit(SM3_SM2, key, ID.length(), ID, "a message ".getBytes(StandardCharsets.UTF_8));
		ctx = api.FM_DSVS_SignMessageUpdate(SM3_SM2, ctx, "to sign".getBytes(StandardCharsets.UTF_8));
		return api.FM_DSVS_SignMessageFinal(SM3_SM2, ctx, 1, PIN);
	}

	static int verifyInSteps(byte[] data, byte[] message) throws Exception {
		// The data is split after its first byte, so Init carries one byte and Update the rest;
		// the data therefore needs at least one byte.
		byte[] ctx = api.FM_DSVS_VerifySignedMessageInit(SM3_SM2, server.keys.cert(1).getPublicKey(), ID.length(), ID, new byte[] { data[0] });
		ctx = api.FM_DSVS_VerifySignedMessageUpdate(SM3_SM2, ctx, java.util.Arrays.copyOfRange(data, 1, data.length));
		return api.FM_DSVS_VerifySignedMessageFinal(SM3_SM2, ctx, message);
	}

	static byte[] pfx(String pin) throws Exception {
		KeyPair pair = server.keys.newKeyPair("SM2");
		X509Certificate cert = server.keys.issue("PFX holder", pair.getPublic());
		// Builds a PKCS12 store from the BC provider, with the same PIN protecting both the key
		// entry and the store.
		KeyStore store = KeyStore.getInstance("PKCS12", "BC");
		store.load(null, null);
		store.setKeyEntry("signer", pair.getPrivate(), pin.toCharArray(), new Certificate[] { cert });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.store(out, pin.toCharArray());
		return out.toByteArray();
	}

	@Test
	void signMessageFlagsShapeTheMessage() throws Exception {
		CMSSignedData full = new CMSSignedData(api.FM_DSVS_SignMessage(SM3_SM2, 1, PIN, DATA, false, true, true, true, true));
		assertArrayEquals(DATA, (byte[]) full.getSignedContent().getContent());
		assertEquals(2, full.getCertificates().getMatches(null).size(), "signer and CA certificates");
		assertTrue(full.getCRLs().getMatches(null).isEmpty(), "no CRL exists");
		SignerInformation signer = full.getSignerInfos().getSigners().iterator().next();
		assertNotNull(signer.getSignedAttributes());
		// The signer is identified by issuer and serial, and the serial must match key 1's
		// certificate.
		assertEquals(server.keys.cert(1).getSerialNumber(), signer.getSID().getSerialNumber());

		CMSSignedData bare = new CMSSignedData(api.FM_DSVS_SignMessage(SHA256_RSA, 3, PIN, DATA, false, false, false, false, false));
		// With the content flag off the message is detached, so getSignedContent is null.
		assertNull(bare.getSignedContent());
		assertEquals(1, bare.getCertificates().getMatches(null).size());
		assertNull(bare.getSignerInfos().getSigners().iterator().next().getSignedAttributes());
	}

	@Test
	void verifySignedMessageAttachedDetachedAndOverAHash() {
		assertEquals(0, api.FM_DSVS_VerifySignedMessage(DATA, api.FM_DSVS_SignMessage(SM3_SM2, 2, PIN, DATA, false, true, false, false, true),
				false, true, false, false, true));
		assertEquals(0, api.FM_DSVS_VerifySignedMessage(DATA, api.FM_DSVS_SignMessage(SHA256_RSA, 3, PIN, DATA, false, false, true, false, false),
				false, false, true, false, false));
		// a message over a hash verifies with the hash and with the original text
		byte[] overHash = api.FM_DSVS_SignMessage(SM3_SM2, 1, PIN, sm3(DATA), true, false, false, false, false);
		// With the hash flag on, the input is the SM3 digest. The same message verifies with the
		// flag off and the original text as well.
		assertEquals(0, api.FM_DSVS_VerifySignedMessage(sm3(DATA), overHash, true, false, false, false, true));
		assertEquals(0, api.FM_DSVS_VerifySignedMessage(DATA, overHash, false, false, false, false, true));
	}

	@Test
	void messageSignedInStepsVerifiesLikeAOneShotOne() throws Exception {
		byte[] message = signedInSteps(server.keys.cert(1).getPublicKey());
		assertEquals(0, api.FM_DSVS_VerifySignedMessage(DATA, message, false, false, false, false, true));
		// The step verifier accepts the step-signed message too.
		assertEquals(0, verifyInSteps(DATA, message));
	}

	@Test
	void verifyInStepsAOneShotMessage() throws Exception {
		// Step verification also accepts a one-shot message that has attached content and signed
		// attributes.
		assertEquals(0, verifyInSteps(DATA, api.FM_DSVS_SignMessage(SM3_SM2, 1, PIN, DATA, false, true, false, false, true)));
	}

	@Test
	void signMessageWithPfxAndVerifyAttachSign() throws Exception {
		byte[] message = api.FM_DSVS_SignMessageWithPfx(SM3_SM2, pfx("pfx-pin"), "pfx-pin", DATA, false, true);
		assertEquals(0, api.FM_DSVS_VerifySignedMessage(DATA, message, false, true, false, false, false));
		// For an attached message, VerifyAttachSign returns the content first and the signer
		// certificate second.
		Object[] checked = api.FM_DSVS_VerifyAttachSign(message);
		assertArrayEquals(DATA, (byte[]) checked[0]);
		assertTrue(((X509Certificate) checked[1]).getSubjectX500Principal().getName().contains("PFX holder"));
	}

	@Test
	void changedDataOrMessageFails() throws Exception {
		byte[] attached = api.FM_DSVS_SignMessage(SM3_SM2, 1, PIN, DATA, false, true, false, false, true);
		byte[] detached = api.FM_DSVS_SignMessage(SM3_SM2, 1, PIN, DATA, false, false, false, false, true);
		// changedMessage flips the byte 5 positions from the end of the attached message.
		byte[] otherData = changed(DATA, 0), changedMessage = changed(attached, attached.length - 5);
		// verify failures are negative
		assertTrue(api.FM_DSVS_VerifySignedMessage(otherData, detached, false, false, false, false, true) < 0);
		assertTrue(api.FM_DSVS_VerifySignedMessage(otherData, attached, false, true, false, false, true) < 0);
		assertTrue(api.FM_DSVS_VerifySignedMessage(DATA, changedMessage, false, true, false, false, true) < 0);
		// The code belongs to the last verification, the one on the changed message.
		assertEquals(DsvsError.VERIFY, api.FM_DSVS_GetErrorCode());
		assertTrue(verifyInSteps(otherData, detached) < 0);
		Object[] checked = api.FM_DSVS_VerifyAttachSign(changedMessage);
		// A changed message may give null or an array whose content and certificate are both null.
		assertTrue(checked == null || checked[0] == null && checked[1] == null);
	}

	@Test
	void wrongPinGivesNull() throws Exception {
		assertNull(api.FM_DSVS_SignMessage(SM3_SM2, 1, "00000000", DATA, false, true, true, false, true));
		assertEquals(DsvsError.PIN, api.FM_DSVS_GetErrorCode());
		byte[] ctx = api.FM_DSVS_SignMessageInit(SM3_SM2, server.keys.cert(1).getPublicKey(), ID.length(), ID, DATA);
		// Step signing catches the wrong PIN at Final.
		assertNull(api.FM_DSVS_SignMessageFinal(SM3_SM2, ctx, 1, "00000000"));
		assertNull(api.FM_DSVS_SignMessageWithPfx(SM3_SM2, pfx("pfx-pin"), "wrong-pin", DATA, false, true));
		assertEquals(DsvsError.PIN, api.FM_DSVS_GetErrorCode());
	}

	@Test
	void detachedMessageWithoutItsDataFails() {
		byte[] detached = api.FM_DSVS_SignMessage(SM3_SM2, 1, PIN, DATA, false, false, false, false, true);
		// Empty data with a detached message is a PARAM error, and it is still returned as a
		// negative value.
		assertTrue(api.FM_DSVS_VerifySignedMessage(new byte[0], detached, false, false, false, false, true) < 0);
		assertEquals(DsvsError.PARAM, api.FM_DSVS_GetErrorCode());
		// An empty array is not a step context, so Final returns a negative value.
		assertTrue(api.FM_DSVS_VerifySignedMessageFinal(SM3_SM2, new byte[0], detached) < 0, "no step context");
		Object[] checked = api.FM_DSVS_VerifyAttachSign(detached);
		// A detached message has no content to return.
		assertTrue(checked == null || checked[0] == null);
	}
}
