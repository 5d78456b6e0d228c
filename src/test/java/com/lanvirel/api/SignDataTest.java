/*
 * Checks raw signatures from SignData and from the Init/Update/Final step requests against the
 * server's keys, cross-checking with local JCA verification in the standard helper. Verification
 * names the signer by certificate (type 1) or by serial (type 2). It returns 0 when the signature
 * is valid and an error code otherwise. Step contexts are byte arrays, and each Update and Final
 * needs the array returned by the previous call.
 */
package com.lanvirel.api;

import com.lanvirel.Util.Constants;
import com.lanvirel.stub.dsvs.DsvsError;
import com.lanvirel.stub.dsvs.DsvsKeys;

import org.junit.jupiter.api.Test;

import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;

import static org.junit.jupiter.api.Assertions.*;

class SignDataTest extends WithStandIn {

	static final byte[] DATA = "pay 100 to Alice".getBytes();
	static final byte[] CHANGED = "pay 900 to Alice".getBytes();

	/**
	 * Verifies locally with the provider held in DsvsKeys.BC, independently of the server.
	 */
	static boolean standard(String algorithm, PublicKey key, byte[] data, byte[] signature) throws Exception {
		Signature s = Signature.getInstance(algorithm, DsvsKeys.BC);
		s.initVerify(key);
		s.update(data);
		return s.verify(signature);
	}

	@Test
	void sm2SignatureVerifiesByCertAndBySerialAndFailsOnChangedData() throws Exception {
		X509Certificate cert = server.keys.cert(1);
		byte[] sn = cert.getSerialNumber().toByteArray();
		byte[] signature = api.FM_DSVS_SignData(Constants.SGD_SM3_SM2, 1, PIN, DATA);
		assertTrue(standard("SM3withSM2", cert.getPublicKey(), DATA, signature));
		// Type 1 passes the certificate bytes with a null serial; type 2 passes a null certificate
		// with the serial.
		assertEquals(0, api.FM_DSVS_VerifySignedData(1, cert.getEncoded(), null, DATA, signature, 0));
		assertEquals(0, api.FM_DSVS_VerifySignedData(2, null, sn, DATA, signature, 1));
		// Changed data gives exactly VERIFY.
		assertEquals(DsvsError.VERIFY, api.FM_DSVS_VerifySignedData(2, null, sn, CHANGED, signature, 0));
		signature[signature.length - 1] ^= 1;
		// A flipped last byte only has to fail with some non-zero code; no particular code is
		// required.
		assertNotEquals(0, api.FM_DSVS_VerifySignedData(2, null, sn, DATA, signature, 0));
	}

	@Test
	void rsaSignaturesWithEachDigestVerify() throws Exception {
		X509Certificate cert = server.keys.cert(3);
		int[] methods = { Constants.SGD_SHA1_RSA, Constants.SGD_SHA256_RSA, Constants.SGD_SM3_RSA };
		String[] names = { "SHA1withRSA", "SHA256withRSA", "SM3withRSA" }; // the last not in the BC provider
		for (int i = 0; i < methods.length; i++) {
			byte[] signature = api.FM_DSVS_SignData(methods[i], 3, PIN, DATA);
			// When i == 2 the local check is skipped, and the SM3-with-RSA case relies on the
			// server's verification alone.
			assertTrue(i == 2 || standard(names[i], cert.getPublicKey(), DATA, signature), names[i]);
			assertEquals(0, api.FM_DSVS_VerifySignedData(1, cert.getEncoded(), null, DATA, signature, 0), names[i]);
			assertNotEquals(0, api.FM_DSVS_VerifySignedData(1, cert.getEncoded(), null, CHANGED, signature, 0), names[i]);
		}
	}

	@Test
	void signedInStepsVerifiesInStepsOverTheSamePartsOnly() throws Exception {
		X509Certificate cert = server.keys.cert(1);
		byte[] sn = cert.getSerialNumber().toByteArray();
		byte[] a = "pay 100 ".getBytes(), b = "to Alice".getBytes(), c = "to Mallory".getBytes();
		int m = Constants.SGD_SM3_SM2;
		// Init takes the public key, an ID length of 0 with an empty ID, and the first part. Its
		// context feeds Update, and Final then signs with key 1 and the PIN.
		byte[] ctx = api.FM_DSVS_SignDataInit(m, cert.getPublicKey(), 0, "", a);
		ctx = api.FM_DSVS_SignDataUpdate(m, ctx, b);
		byte[] signature = api.FM_DSVS_SignDataFinal(m, 1, PIN, ctx);
		// the default signer ID: the same signature as one-shot over A and B
		assertTrue(standard("SM3withSM2", cert.getPublicKey(), DATA, signature));

		byte[] ab = api.FM_DSVS_VerifySignedDataInit(m, cert.getPublicKey(), 0, "", a);
		ab = api.FM_DSVS_VerifySignedDataUpdate(m, ab, b);
		// The same parts fed in the same order verify against the certificate.
		assertEquals(0, api.FM_DSVS_VerifySignedDataFinal(m, ab, 1, cert.getEncoded(), null, signature, 0));
		byte[] ac = api.FM_DSVS_VerifySignedDataInit(m, cert.getPublicKey(), 0, "", a);
		ac = api.FM_DSVS_VerifySignedDataUpdate(m, ac, c);
		// Parts A then C differ from the signed A then B, so verification by serial gives VERIFY.
		assertEquals(DsvsError.VERIFY, api.FM_DSVS_VerifySignedDataFinal(m, ac, 2, null, sn, signature, 0));
	}

	@Test
	void wrongPinOrKeyIndexGivesNoSignature() throws Exception {
		assertNull(api.FM_DSVS_SignData(Constants.SGD_SM3_SM2, 1, "22222222", DATA));
		assertEquals(DsvsError.PIN, api.FM_DSVS_GetErrorCode());
		// Key index 9 does not exist on the server, giving KEY_INDEX.
		assertNull(api.FM_DSVS_SignData(Constants.SGD_SM3_SM2, 9, PIN, DATA));
		assertEquals(DsvsError.KEY_INDEX, api.FM_DSVS_GetErrorCode());
		byte[] ctx = api.FM_DSVS_SignDataInit(Constants.SGD_SM3_SM2, server.keys.cert(1).getPublicKey(), 0, "", DATA);
		// A wrong PIN is caught at Final, after Init has succeeded without one.
		assertNull(api.FM_DSVS_SignDataFinal(Constants.SGD_SM3_SM2, 1, "22222222", ctx));
		assertEquals(DsvsError.PIN, api.FM_DSVS_GetErrorCode());
	}

	@Test
	void unknownSerialFailsVerification() throws Exception {
		byte[] signature = api.FM_DSVS_SignData(Constants.SGD_SM3_SM2, 1, PIN, DATA);
		// A serial that matches none of the server's certificates.
		byte[] unknown = { 0x7F, 1, 2, 3 };
		assertEquals(DsvsError.CERT_NOT_FOUND, api.FM_DSVS_VerifySignedData(2, null, unknown, DATA, signature, 0));
		byte[] ctx = api.FM_DSVS_VerifySignedDataInit(Constants.SGD_SM3_SM2, server.keys.cert(1).getPublicKey(), 0, "", DATA);
		// Step verification reports the unknown serial with the same CERT_NOT_FOUND code.
		assertEquals(DsvsError.CERT_NOT_FOUND, api.FM_DSVS_VerifySignedDataFinal(Constants.SGD_SM3_SM2, ctx, 2, null, unknown, signature, 0));
	}
}
