/*
 * Wraps signed QR code data as a one-element DER sequence holding a single octet string; one
 * constructor builds it from bytes, and the other takes the first element of a received sequence.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1OctetString;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DEROctetString;
import fisher.man.asn1.DERSequence;

import java.util.Enumeration;

public class VerifySignedQrCodeReq extends ASN1Encodable {

	private ASN1OctetString signData;
	
	public VerifySignedQrCodeReq(byte[] sign) throws IllegalArgumentException{
		if (sign==null) {
			throw new IllegalArgumentException("para is null");
		}
		this.signData = new DEROctetString(sign);
	}
	
	public VerifySignedQrCodeReq(ASN1Sequence seq) throws IllegalArgumentException{
		Enumeration<?> e = seq.getObjects();
		// Only the first element is read; any further elements are ignored.
		Object sign = e.nextElement();
		if (sign==null) {
			throw new IllegalArgumentException("signData is null");
		}
		this.signData = (ASN1OctetString) sign;
	}
	
	public byte[] getSigndata() {
		return signData.getOctets();
	}
	
	@Override
	public DERObject toASN1Object() throws IllegalArgumentException{
		ASN1EncodableVector v= new ASN1EncodableVector();
		// The single octet string is the whole content, matching what the decoding constructor
		// reads back.
		v.add(signData);
		return new DERSequence(v);
	}
}
