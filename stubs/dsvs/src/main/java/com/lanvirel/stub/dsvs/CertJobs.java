/*
 * Stand-in for the DS-VS server device, which cannot be had here: the certificate jobs. Export (0)
 * gives the stand-in's certificate with the serial asked for; parse (1) reads the fields of the
 * certificate sent; validate (2) checks that the stand-in CA issued the certificate sent and that it
 * is within its validity now. No OCSP responder exists here, so a request with the OCSP flag set is
 * answered from the same checks as one without it.
 */
package com.lanvirel.stub.dsvs;

import com.lanvirel.asn1.CertificateInfo;
import com.lanvirel.asn1.CertificateInfoReq;
import com.lanvirel.asn1.ExportCertReq;
import com.lanvirel.asn1.ExportCertResp;
import com.lanvirel.asn1.ValidateCertReq;
import com.lanvirel.asn1.ValidateCertResp;

import java.security.cert.X509Certificate;

class CertJobs {

	static void register(DsvsServer server) {
		DsvsKeys keys = server.keys;
		server.register(0, body -> new ExportCertResp(0, keys.certBySerial(new ExportCertReq(body).getIdentification())));
		server.register(1, body -> new CertificateInfo(new CertificateInfoReq(body).getCert()));
		server.register(2, body -> {
			// the OCSP flag (getOcspFlag) changes nothing: there is no responder to ask
			X509Certificate cert = DsvsKeys.toCert(new ValidateCertReq(body).getCert().getEncoded());
			return new ValidateCertResp(0, keys.isValid(cert) ? 0 : DsvsError.CERT_INVALID);
		});
	}
}
