/*
 * Carries a barcode signing request of six fields in a fixed order: method, key id, key value,
 * picture-or-text flag, input length and input data. The value constructor derives the length from
 * the input array. The parsing constructor reads six elements by position and keeps the length as
 * received. toASN1Object writes the same six fields in the same order, so parsing an encoded
 * request restores every field.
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

import java.util.Enumeration;

public class SignBarCodeReq extends ASN1Encodable {

	private DERInteger method;
	private DERInteger keyId;
	private ASN1OctetString keyValue;
	private DERInteger picOrText;
	private DERInteger inDataLen;
	private ASN1OctetString inData;

	/**
	 * Only the two byte arrays are null-checked; the integer arguments are stored as given.
	 */
	public SignBarCodeReq(int method, int keyId, byte[] keyValue,
			int picOrText, byte[] inData) throws IllegalArgumentException {
		if (keyValue == null || inData == null) {
			throw new IllegalArgumentException("para is null");
		}

		this.method = new DERInteger(method);
		this.keyId = new DERInteger(keyId);
		this.keyValue = new DEROctetString(keyValue);
		this.picOrText = new DERInteger(picOrText);
		// The length is computed from the array; a 32-byte input stores 32, so it always matches
		// inData for values built here.
		this.inDataLen = new DERInteger(inData.length);
		this.inData = new DEROctetString(inData);
	}

	/**
	 * Positions are fixed: method, key id, key value, flag, length, data. The octet-string slots
	 * are cast without an instanceof check, so a wrong type there raises ClassCastException rather
	 * than IllegalArgumentException.
	 */
	public SignBarCodeReq(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();
		Object obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger)) {
			if (obj == null)
				throw new IllegalArgumentException("alg is null");
			{
				throw new IllegalArgumentException(obj.getClass().getName()
						+ "is illegal object, it should be DERInteger");
			}
		}
		method = (DERInteger) obj;
		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger)) {
			if (obj == null)
				throw new IllegalArgumentException("id is null");
			{
				throw new IllegalArgumentException(obj.getClass().getName()
						+ "is illegal object, it should be DERInteger");
			}
		}
		keyId = (DERInteger) obj;
		obj = e.nextElement();
		if (obj != null) {
			keyValue = (ASN1OctetString) obj;
		} else {
			throw new IllegalArgumentException("keyValue is null");
		}
		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger)) {
			if (obj == null)
				throw new IllegalArgumentException("picOrText is null");
			{
				throw new IllegalArgumentException(obj.getClass().getName()
						+ "is illegal object, it should be DERInteger");
			}
		}
		picOrText = (DERInteger) obj;
		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger)) {
			if (obj == null)
				throw new IllegalArgumentException("len is null");
			{
				throw new IllegalArgumentException(obj.getClass().getName()
						+ "is illegal object, it should be DERInteger");
			}
		}
		// The received length is not compared with the data that follows; getInDataLen reports it
		// exactly as sent.
		inDataLen = (DERInteger) obj;

		obj = e.nextElement();
		if (obj != null) {
			inData = (ASN1OctetString) obj;
		} else {
			throw new IllegalArgumentException("inData is null");
		}
	}

	public int getMethod() {
		return method.getValue().intValue();
	}

	public int getKeyID() {
		return keyId.getValue().intValue();
	}

	public byte[] getKeyValue() {
		return keyValue.getOctets();
	}
	
	public int getPicOrText() {
		return picOrText.getValue().intValue();
	}
	
	public int getInDataLen() {
		return inDataLen.getValue().intValue();
	}
	
	public byte[] getInData() {
		return inData.getOctets();
	}
	
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(method);
		v.add(keyId);
		v.add(keyValue);
		v.add(picOrText);
		v.add(inDataLen);
		v.add(inData);
		return new DERSequence(v);
	}
}
