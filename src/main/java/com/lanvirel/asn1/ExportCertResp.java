/*
 * Reply carrying an integer result and, when the result is 0, an X.509 certificate nested as its
 * own DER structure. Senders build it from a result and a certificate. Receivers parse a sequence
 * of one or two elements, and toASN1Object mirrors that by emitting the certificate only for
 * result 0.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.x509.X509CertificateStructure;
import fisher.man.jce.provider.X509CertificateObject;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class ExportCertResp extends ASN1Encodable {

	private DERInteger result;
	private X509Certificate cert;

	/**
	 * The certificate may be null here. It is only read during encoding, and only when the result
	 * is 0.
	 */
	public ExportCertResp( int rst, X509Certificate ct)   {
		result = new DERInteger(rst);
		cert = ct;
	}

	/**
	 * Leaves cert null, so this is for nonzero results; with result 0, encoding calls getEncoded
	 * on null.
	 */
	public ExportCertResp(int rst) {
		result = new DERInteger(rst);
	}

	/**
	 * The result must be a DERInteger, and the second element, when there is one, a sequence that
	 * parses as a certificate. Wrong types or nulls become IllegalArgumentException; a result-only
	 * reply leaves cert null.
	 */
	public ExportCertResp(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();

		Object rst=e.nextElement();
		if((rst != null)&&(rst instanceof DERInteger))
		{
			this.result = (DERInteger) rst;
		}
		else
		{
			if(rst == null)
			{
				throw new IllegalArgumentException("result is null");				
			}
			else
			{
				throw new IllegalArgumentException( rst.getClass().getName() + "is illegal object, it should be DERInteger");
			}
		}

		// A result-only reply stops here, leaving cert null.
		if(!e.hasMoreElements()){
			return;
		}
		Object ct=e.nextElement();
		if((ct!=null)&&(ct instanceof ASN1Sequence))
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
				throw new IllegalArgumentException("cert is null");
			}
			else
			{
				throw new IllegalArgumentException(ct.getClass().getName() + "is illegal object, it should be X509Certificate");
			}
		}
	}

	/**
	 * intValue keeps only the low 32 bits of the encoded integer.
	 */
	public int getResult() {
		return result.getValue().intValue();
	}

	public X509Certificate getCert() {
		return cert;
	}

	/**
	 * Re-parses the certificate's DER bytes into a sequence before nesting it. If getEncoded
	 * fails, the certificate is left out and the reply carries only the result. For example,
	 * result 0 with a certificate gives SEQUENCE{0, cert}, and result 2 gives SEQUENCE{2}.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(result);
		if( result.getValue().intValue() == 0){
			try {
				v.add(ASN1Sequence.getInstance(cert.getEncoded()));
			}catch (CertificateEncodingException e){
			};
		}
		return new DERSequence(v);
	}

}
