/*
 * Carries a request to verify signed XML data as an ASN.1 sequence of an integer type, then either
 * a certificate under tag 0 or a certificate id octet string under tag 1, then the signed data
 * octet string and an integer verify level. One constructor builds the request from Java values
 * and checks them, the other parses a decoded sequence, and toASN1Object writes the fields back in
 * that same order. The getters unwrap the DER values into ints and byte arrays.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1OctetString;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DEROctetString;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.DERTaggedObject;
import fisher.man.asn1.x509.X509CertificateStructure;
import fisher.man.jce.provider.X509CertificateObject;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * SDFXmlVerifyReq::=SEQUENCE{
 *  Type Integer，
 *  cert Certificate optional,
 *  CertId OCTET STRING optional,
 *  SignedData OCTET STRING,
 *  VerifyLevel Integer
 * }
 * Type = 1 时只能有cert
 * Type = 2 时只能有CertId
 */
public class VerifyXmlReq extends ASN1Encodable{
	private DERInteger type;//Type Integer，
	private X509Certificate cert;//cert Certificate optional,
	private ASN1OctetString certSN;//CertId OCTET STRING optional,
	private ASN1OctetString signData;//SignedData OCTET STRING
	private DERInteger verifyLevel;//VerifyLevel Integer
	public static final int USE_CERT = 1;//Type = 1 时只能有cert
	public static final int USE_CERT_SN = 2;//Type = 2 时只能有CertId
	
	public int getType() {
		return this.type.getValue().intValue();
	}
	
	public X509Certificate getCert() {
		return this.cert;
	}
	
	public byte[] getCertSN() {
		return this.certSN.getOctets();
	}
	
	public byte[] getSignData() {
		return this.signData.getOctets();
	}

	public int getVerifyLevel() {
		return this.verifyLevel.getValue().intValue();
	}

	/**
	 * The missing-value check runs before the type check, so type 1 with a null cert reports "has
	 * no cert or sn" rather than an illegal type. Only the field matching the type is kept: for
	 * example, type 2 given both a cert and a certSN stores just the certSN and drops the cert.
	 */
	public VerifyXmlReq(int type, X509Certificate cert, byte[] certSN, byte[] signData, int verifyLevel)  throws IllegalArgumentException {
		if ((type == VerifyXmlReq.USE_CERT && cert == null)
				|| (type == VerifyXmlReq.USE_CERT_SN && certSN == null)) {
			throw new IllegalArgumentException("has no cert or sn");
		}
		if (type != VerifyXmlReq.USE_CERT
				&& type != VerifyXmlReq.USE_CERT_SN) {
			throw new IllegalArgumentException("type illegal " +type);
		}
		if (signData == null) {
			throw new IllegalArgumentException("para is null");
		}
		this.type = new DERInteger(type);
		if (type == VerifyXmlReq.USE_CERT)
			this.cert = cert;
		if (type == VerifyXmlReq.USE_CERT_SN)
			this.certSN = new DEROctetString(certSN);
		this.signData = new DEROctetString(signData);
		this.verifyLevel = new DERInteger(verifyLevel);
	}

	/**
	 * Reads the elements by position: the first must be a DERInteger, the last two are the signed
	 * data and the verify level, and the seq.size() - 3 elements between them are the optional
	 * tagged fields.
	 */
	public VerifyXmlReq(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration objects = seq.getObjects();
		if (seq.size()<4){
			throw new IllegalArgumentException("param num is not enough!");
		}
		Object object = objects.nextElement();
		if (object instanceof DERInteger){
			this.type = (DERInteger)object;
		}else{
			throw new IllegalArgumentException(object.getClass().getName() + "is illegal object, it should be DERInteger");
		}
		
		DERTaggedObject taggedObject;
		X509CertificateStructure certStructure;
		// A 4-element sequence has one middle element, and a 5-element one has two (cert and
		// CertId); untagged elements and tags other than 0 or 1 are skipped.
		for (int i = 0, num = seq.size() - 3; i< num;i++){
			object = objects.nextElement();
			if (object != null &&object instanceof DERTaggedObject){
				taggedObject = (DERTaggedObject)object;
				switch (taggedObject.getTagNo()){
				case 0: 
					certStructure = X509CertificateStructure.getInstance(taggedObject.getObj());
					try {
						this.cert = new X509CertificateObject(certStructure);
					} catch (CertificateParsingException e) {
						throw new IllegalArgumentException(object.getClass().getName()+ "is illegal object, CertificateParsingException");
					}
					break;
				// Tag 1 is cast straight to an octet string, so any other content here fails with
				// a ClassCastException instead of an IllegalArgumentException.
				case 1: this.certSN = (ASN1OctetString)taggedObject.getObj();break;
				default:break;
				}
			}	
		}
		object = objects.nextElement();
		this.signData = (ASN1OctetString)object;
		object = objects.nextElement();
		if (object instanceof DERInteger){
			this.verifyLevel = (DERInteger)object;
		}else{
			throw new IllegalArgumentException(object.getClass().getName()+ "is illegal object, it should be DERInteger");
		}
	}

	/**
	 * 编码为ASN.1结构
	 */
	public DERObject toASN1Object() {
		// Elements are added in the order the parsing constructor expects: type, the optional
		// tagged fields, signed data, verify level.
		ASN1EncodableVector encodablevector = new ASN1EncodableVector();
		encodablevector.add(this.type);
		if (this.cert != null) {
			try {
				// The certificate's DER encoding is wrapped as a sequence under implicit tag 0; if
				// encoding fails, the sequence is written without a certificate even when the type
				// is 1.
				encodablevector.add(new DERTaggedObject(false, 0, ASN1Sequence.getInstance(this.cert.getEncoded())));
			} catch (CertificateEncodingException e){
				//编码失败时不加入证书
            }
		}
		if (this.certSN != null) {
			encodablevector.add(new DERTaggedObject(false, 1, this.certSN));
		}
		encodablevector.add(this.signData);
		encodablevector.add(this.verifyLevel);
		return new DERSequence(encodablevector);
	}
}
