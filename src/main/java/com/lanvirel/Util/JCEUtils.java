package com.lanvirel.Util;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Certificate helpers for building requests.
 */
public class JCEUtils {

	/**
	 * Parses DER (or PEM) certificate bytes into an X509Certificate; bytes that are no certificate
	 * throw IllegalArgumentException.
	 */
	public static X509Certificate transfer(byte[] cert) {
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(cert));
		} catch (CertificateException | NullPointerException e) {
			throw new IllegalArgumentException("cert is illegal: " + e.getMessage());
		}
	}
}
