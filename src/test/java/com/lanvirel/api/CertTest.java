/*
 * Checks certificate requests against the server this class inherits. A key's certificate is
 * exported by serial and compared byte for byte with the server's own copy. It is then parsed into
 * CertificateInfo, whose fields are matched against the X509Certificate getters, and validated.
 * The failing cases are a serial the server lacks, a self-signed certificate from a key the server
 * did not issue, and a certificate whose validity has ended.
 */
package com.lanvirel.api;

import com.lanvirel.asn1.CertificateInfo;
import com.lanvirel.stub.dsvs.DsvsError;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.*;

class CertTest extends WithStandIn {

	/**
	 * One day in milliseconds, used to set validity windows relative to the current time.
	 */
	static final long DAY = 24L * 3600 * 1000;

	@Test
	void exportParseAndValidate() throws Exception {
		X509Certificate own = server.keys.cert(1);
		// BigInteger.toByteArray gives the serial as signed big-endian bytes, the form the export
		// request takes.
		byte[] cert = api.FM_DSVS_ExportCert(own.getSerialNumber().toByteArray());
		assertArrayEquals(own.getEncoded(), cert);

		CertificateInfo info = api.FM_DSVS_ParseCert(cert);
		assertTrue(info.certDN.contains("CN=Key 1"), info.certDN);
		assertTrue(info.issuerDN.contains("CN=DSVS Stand-in CA"), info.issuerDN);
		assertEquals(own.getSerialNumber().toString(), info.certSN);
		assertEquals(own.getNotAfter().toString(), info.validEnd);
		assertEquals(Arrays.toString(own.getKeyUsage()), info.keyUsage);
		assertEquals("SM3WITHSM2", info.certType);

		assertEquals(0, api.FM_DSVS_ValidateCert(cert, false));
	}

	@Test
	void unknownSerialGivesNull() {
		// No certificate here has serial 42, so export returns null and the following error
		// request reads CERT_NOT_FOUND.
		assertNull(api.FM_DSVS_ExportCert(BigInteger.valueOf(42).toByteArray()));
		assertEquals(DsvsError.CERT_NOT_FOUND, api.FM_DSVS_GetErrorCode());
	}

	@Test
	void foreignCertificateIsNotValid() throws Exception {
		KeyPair other = server.keys.newKeyPair("SM2");
		X500Name name = new X500Name("CN=Other CA");
		X509Certificate foreign = new JcaX509CertificateConverter().setProvider("BC").getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.ONE, new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + DAY), name,
				other.getPublic()).build(new JcaContentSignerBuilder("SM3withSM2").build(other.getPrivate())));
		// This certificate is self-signed by its own key and its window covers now, yet it fails
		// with CERT_INVALID because the server's CA did not sign it.
		assertEquals(DsvsError.CERT_INVALID, api.FM_DSVS_ValidateCert(foreign.getEncoded(), false));
	}

	@Test
	void expiredCertificateIsNotValidAlsoByOcsp() throws Exception {
		X509Certificate expired = server.keys.issue(new X500Name("CN=Expired"), server.keys.keyPair(2).getPublic(),
				new Date(System.currentTimeMillis() - 3 * DAY), new Date(System.currentTimeMillis() - DAY), false);
		// Its validity ended a day ago. With the OCSP flag set to true, the expiry still yields
		// CERT_INVALID.
		assertEquals(DsvsError.CERT_INVALID, api.FM_DSVS_ValidateCert(expired.getEncoded(), true));
	}
}
