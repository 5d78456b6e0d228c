package com.lanvirel.Util;

import fisher.man.asn1.ASN1Object;
import fisher.man.asn1.x509.X509CertificateStructure;
import fisher.man.jce.provider.X509CertificateObject;

import java.security.cert.X509Certificate;

/**
 * Certificate helpers for building requests.
 */
public class JCEUtils {

	/**
	 * Parses DER certificate bytes into an X509Certificate, the way the asn1 classes read the
	 * certificates they carry; bytes that are no certificate throw IllegalArgumentException.
	 */
	public static X509Certificate transfer(byte[] cert) {
		try {
			X509CertificateStructure certStructure = X509CertificateStructure.getInstance(ASN1Object.fromByteArray(cert));
			return new X509CertificateObject(certStructure);
		} catch (Exception e) {
			throw new IllegalArgumentException("cert is illegal: " + e.getMessage());
		}
	}
}
