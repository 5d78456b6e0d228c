/*
 * Holds seven text fields describing a certificate and converts them to and from a DER sequence of
 * seven octet strings in a fixed order: subject, issuer, serial, validity start, validity end, key
 * usage and certType. Values can come from plain strings, an X509Certificate, another instance or
 * a parsed sequence. toASN1Object writes the fields in exactly the order the sequence constructor
 * reads them back, so the two must change together.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1OctetString;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DEROctetString;
import fisher.man.asn1.DERSequence;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;

public class CertificateInfo extends ASN1Encodable {
         /**
          * Leaves every field null; all seven must be assigned before toASN1Object is called.
          */
         public  CertificateInfo() {}
	public CertificateInfo(String certDN, String issuerDN, String certSN, String validBegin, String validEnd,
			       String keyUsage, String certType) {
		this.certDN=certDN;
		this.issuerDN=issuerDN;
		this.certSN=certSN;
		this.validBegin=validBegin;
		this.validEnd=validEnd;
		this.keyUsage=keyUsage;
		this.certType=certType;
	}

	/**
	 * The serial is rendered in decimal and the dates through Date.toString. Key usage goes
	 * through Arrays.toString of the boolean array, which yields "null" when the certificate has
	 * no key usage extension. certType takes the signature algorithm name.
	 */
	public CertificateInfo(X509Certificate cert) {
		this.certDN=cert.getSubjectDN().getName();
		this.issuerDN=cert.getIssuerDN().getName();
		this.certSN=cert.getSerialNumber().toString()	 ;
		this.validBegin=cert.getNotBefore().toString();;
		this.validEnd=	cert.getNotAfter().toString();;
		this.keyUsage=	Arrays.toString(cert.getKeyUsage());	;
		this.certType=	cert.getSigAlgName();;
	}

	/**
	 * Copies the string references; Strings are immutable, so the two instances share no mutable
	 * state.
	 */
	public CertificateInfo(CertificateInfo certificateInfo) {
		this.certDN=certificateInfo.certDN;
		this.issuerDN=certificateInfo.issuerDN;
		this.certSN=certificateInfo.certSN;
		this.validBegin=certificateInfo.validBegin;
		this.validEnd=certificateInfo.validEnd;
		this.keyUsage=certificateInfo.keyUsage;
		this.certType=certificateInfo.certType;
	}
	/**
	 * Reads the elements in the order toASN1Object writes them. Each must be an octet string, and
	 * its bytes are decoded with the platform default charset. An element of another type throws
	 * ClassCastException rather than IllegalArgumentException. Elements after the seventh are
	 * ignored.
	 */
	public CertificateInfo(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();

		Object certDN=e.nextElement();
		if(certDN != null) {
			this.certDN=new String( ((ASN1OctetString) certDN).getOctets() );
		} else {
			throw new IllegalArgumentException("certDN is null");
		}

		Object issuerDN=e.nextElement();
		if(issuerDN !=null) {
			this.issuerDN=new String( ((ASN1OctetString) issuerDN).getOctets() );
		}
		else {
			throw new IllegalArgumentException("issuerDN is null");
		}
		
		Object certSN=e.nextElement();
		if(certSN !=null) {
			this.certSN=new String( ((ASN1OctetString) certSN).getOctets() );
		}
		else {
			throw new IllegalArgumentException("certSN is null");
		}

		Object validBegin=e.nextElement();
		if(validBegin !=null) {
			this.validBegin=new String( ((ASN1OctetString) validBegin).getOctets() );
		}
		else {
			throw new IllegalArgumentException("validBegin is null");
		}

		Object validEnd=e.nextElement();
		if(validEnd !=null) {
			this.validEnd=new String( ((ASN1OctetString) validEnd).getOctets() );
		}
		else {
			throw new IllegalArgumentException("validEnd is null");
		}

		Object keyUsage=e.nextElement();
		if(keyUsage !=null) {
			this.keyUsage=new String( ((ASN1OctetString) keyUsage).getOctets() );
		}
		else {
			throw new IllegalArgumentException("keyUsage is null");
		}

		Object certType=e.nextElement();
		if(certType !=null) {
			this.certType=new String( ((ASN1OctetString) certType).getOctets() );
		}
		else {
			throw new IllegalArgumentException("certType is null");
		}
	}

	/**
	 * Each string is encoded with getBytes in the platform default charset, which matches the
	 * decoding in the sequence constructor. A null field throws NullPointerException here.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v=new ASN1EncodableVector();
		v.add(new DEROctetString(certDN.getBytes()));
		v.add(new DEROctetString(issuerDN.getBytes()));
		v.add(new DEROctetString(certSN.getBytes()));
		v.add(new DEROctetString(validBegin.getBytes()));
		v.add(new DEROctetString(validEnd.getBytes()));
		v.add(new DEROctetString(keyUsage.getBytes()));
		v.add(new DEROctetString(certType.getBytes()));
		return new DERSequence(v);
	}

	/**
	 * Public and mutable, so callers can change any field between building and encoding.
	 */
	public String certDN;
	public String issuerDN;
	public String certSN;
	public String validBegin;
	public String validEnd;
	public String keyUsage;
	public String certType;
}
