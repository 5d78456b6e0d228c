/*
 * Makes digital envelopes addressed by recipient certificate or by serial and opens them with the
 * recipient's key index and PIN. It then makes signed envelopes, signed by one key and opened and
 * verified by another. Each failure reads the error code right after the call: a wrong PIN gives
 * PIN, a key the envelope was not made for gives DECRYPT, and a flipped signature byte gives
 * VERIFY.
 */
package com.lanvirel.api;

import com.lanvirel.Util.Constants;
import com.lanvirel.asn1.CertificateInfo;
import com.lanvirel.stub.dsvs.DsvsError;

import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import static org.junit.jupiter.api.Assertions.*;

class EnvelopeTest extends WithStandIn {

	static final byte[] DATA = "envelope content".getBytes(StandardCharsets.UTF_8);

	/**
	 * Returns the server's certificate for the given key index.
	 */
	static X509Certificate cert(int index) throws Exception {
		return server.keys.cert(index);
	}

	@Test
	void envelopeForCertificateOpens() throws Exception {
		// The recipient is given as certificate bytes with a null serial; the envelope made for
		// key 1's certificate opens with index 1.
		byte[] envelope = api.FM_DSVS_MakeDigitalEnvelop(0, 1, cert(1).getEncoded(), null, DATA, 1);
		assertNotNull(envelope);
		assertArrayEquals(DATA, api.FM_DSVS_OpenDigitalEnvelop(0, 1, PIN, envelope));
	}

	@Test
	void envelopeForSerialOpens() throws Exception {
		// key 3 is RSA: AES content key, RSA key transport
		byte[] envelope = api.FM_DSVS_MakeDigitalEnvelop(0, 2, null, cert(3).getSerialNumber().toByteArray(), DATA, 0);
		// Here the certificate is null and the serial of key 3 names the recipient, so opening
		// uses index 3.
		assertArrayEquals(DATA, api.FM_DSVS_OpenDigitalEnvelop(0, 3, PIN, envelope));
	}

	@Test
	void envelopeWithWrongPinOrForAnotherKeyGivesNull() throws Exception {
		byte[] envelope = api.FM_DSVS_MakeDigitalEnvelop(0, 1, cert(2).getEncoded(), null, DATA, 1);
		// The envelope is for key 2, and using that key with a wrong PIN gives PIN.
		assertNull(api.FM_DSVS_OpenDigitalEnvelop(0, 2, "22222222", envelope));
		assertEquals(DsvsError.PIN, api.FM_DSVS_GetErrorCode());
		// The right PIN but key 1 instead of the recipient key 2 gives DECRYPT.
		assertNull(api.FM_DSVS_OpenDigitalEnvelop(0, 1, PIN, envelope));
		assertEquals(DsvsError.DECRYPT, api.FM_DSVS_GetErrorCode());
	}

	@Test
	void signedEnvelopeOpensAndVerifies() throws Exception {
		// Key 1 signs (its certificate comes first) and key 2's certificate is the recipient, so
		// opening uses index 2.
		byte[] envelope = api.FM_DSVS_MakeSignDigitalEnvelop(Constants.SGD_SM3_SM2, 1, PIN, cert(1).getEncoded(),
				cert(2).getEncoded(), DATA, 1);
		assertNotNull(envelope);
		assertArrayEquals(DATA, api.FM_DSVS_OpenSignDigitalEnvelop(Constants.SGD_SM3_SM2, 2, PIN, envelope));
	}

	@Test
	void signedEnvelopeOpensWithSignerAndRecipientInfo() throws Exception {
		// an RSA signer, the envelope for the SM2 key 1
		byte[] envelope = api.FM_DSVS_MakeSignDigitalEnvelop(Constants.SGD_SHA256_RSA, 3, PIN, cert(3).getEncoded(),
				cert(1).getEncoded(), DATA, 0);
		// This form takes the envelope and the signer serial as decimal text. It returns the data,
		// the signer's CertificateInfo and the recipient's, in that order.
		Object[] opened = api.FM_DSVS_OpenSignDigitalEnvelop(envelope, cert(3).getSerialNumber().toString());
		assertNotNull(opened);
		assertArrayEquals(DATA, (byte[]) opened[0]);
		assertEquals(cert(3).getSerialNumber().toString(), ((CertificateInfo) opened[1]).certSN);
		assertEquals(cert(1).getSerialNumber().toString(), ((CertificateInfo) opened[2]).certSN);
	}

	@Test
	void signedEnvelopeWithWrongPinOrChangedGivesNull() throws Exception {
		// A wrong signer PIN stops the signed envelope from being made at all.
		assertNull(api.FM_DSVS_MakeSignDigitalEnvelop(Constants.SGD_SM3_SM2, 1, "22222222", cert(1).getEncoded(),
				cert(2).getEncoded(), DATA, 1));
		assertEquals(DsvsError.PIN, api.FM_DSVS_GetErrorCode());
		byte[] envelope = api.FM_DSVS_MakeSignDigitalEnvelop(Constants.SGD_SM3_SM2, 1, PIN, cert(1).getEncoded(),
				cert(2).getEncoded(), DATA, 1);
		assertNull(api.FM_DSVS_OpenSignDigitalEnvelop(Constants.SGD_SM3_SM2, 2, "22222222", envelope));
		assertEquals(DsvsError.PIN, api.FM_DSVS_GetErrorCode());

		// the last byte belongs to the signature
		envelope[envelope.length - 1] ^= 1;
		assertNull(api.FM_DSVS_OpenSignDigitalEnvelop(Constants.SGD_SM3_SM2, 2, PIN, envelope));
		assertEquals(DsvsError.VERIFY, api.FM_DSVS_GetErrorCode());
		// this form reads the failure reply: its three parts are null
		assertArrayEquals(new Object[3], api.FM_DSVS_OpenSignDigitalEnvelop(envelope, ""));
		// This form returns an array of three nulls where the other form returns null, and the
		// error code is still VERIFY.
		assertEquals(DsvsError.VERIFY, api.FM_DSVS_GetErrorCode());
	}
}
