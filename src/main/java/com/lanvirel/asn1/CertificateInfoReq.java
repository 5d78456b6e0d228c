/*
 * Request message carrying one X.509 certificate, encoded as a DER sequence whose only element is
 * the certificate's own DER structure.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.x509.X509CertificateStructure;
import fisher.man.jce.provider.X509CertificateObject;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class CertificateInfoReq extends ASN1Encodable {
	private X509Certificate cert;
	public CertificateInfoReq(X509Certificate ct) throws IllegalArgumentException {
		if(ct == null)
		{
			throw new IllegalArgumentException("ct is null");
		}
		cert = ct;
	}

	/**
	 * An empty sequence yields a null certificate. Otherwise the first element must be a sequence
	 * that parses as an X.509 certificate; a wrong type, a null or a parse failure becomes
	 * IllegalArgumentException. Any further elements are ignored.
	 */
	public CertificateInfoReq(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();

		boolean hasElement=e.hasMoreElements();

		if(hasElement)  {
			Object ct=e.nextElement();
			if((ct !=null)&&(ct instanceof ASN1Sequence))
			{
				X509CertificateStructure certStructure = X509CertificateStructure.getInstance(ct);
				try {
					cert = new X509CertificateObject(certStructure);
				} catch (CertificateParsingException e1) {
					throw new IllegalArgumentException(ct.getClass().getName()+"is illegal object, CertificateParsingException");
				}
			}
			else
			{
				if(ct==null)
				{
					throw new IllegalArgumentException("ct is null");
				}
				else
				{
					throw new IllegalArgumentException(ct.getClass().getName() + "is illegal object, it should be X509Certificate");
				}
			}
		} else {
			cert = null;
		}
	}

	public X509Certificate getCert() {
		return cert;
	}

	/**
	 * Re-parses the certificate's encoded bytes into a sequence and nests it. If getEncoded fails,
	 * the element is skipped and an empty sequence is returned. A null cert, as left by an empty
	 * input sequence, throws NullPointerException.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();

		try {
			v.add(ASN1Sequence.getInstance(cert.getEncoded()));
		}catch (CertificateEncodingException e){

		};
		return new DERSequence(v);
	}   
}
