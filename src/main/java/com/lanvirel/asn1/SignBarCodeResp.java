/*
 * Holds a barcode signing response made of an integer result and, on success, the signature bytes.
 * The encoded SEQUENCE carries the signature as its second element only when the result is 0.
 * Parsing reads a signature only if a second element is present.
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

public class SignBarCodeResp extends ASN1Encodable {

	private DERInteger result;
	private ASN1OctetString signData;

	/**
	 * Result-only form with no signature stored, matching a nonzero result that encodes as the
	 * code alone.
	 */
	public SignBarCodeResp(int result) {
		this.result = new DERInteger(result);
	}

	public SignBarCodeResp(int rst, byte[] signature)
			throws IllegalArgumentException {
		if (signature == null) {
			throw new IllegalArgumentException("signature is null");
		}
		this.result = new DERInteger(rst);
		this.signData = new DEROctetString(signature);
	}

	/**
	 * Reads the signature only when a second element follows the result.
	 */
	public SignBarCodeResp(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();
		Object obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger)) {
			if (obj == null)
				throw new IllegalArgumentException("rst is null");
			{
				throw new IllegalArgumentException(obj.getClass().getName()
						+ "is illegal object, it should be DERInteger");
			}
		}
		result = (DERInteger) obj;
		if (e.hasMoreElements()) {
			obj = e.nextElement();
			if (obj != null) {
				// The second element is cast to an octet string without a type check, so another
				// type raises ClassCastException.
				signData = (ASN1OctetString) obj;
			} else {
				throw new IllegalArgumentException("hashData is null");
			}
		}
	}

	public int getResult() {
		return result.getValue().intValue();
	}

	/**
	 * Returns the bytes of the signature that was supplied or parsed.
	 */
	public byte[] getsigndata() {
		return signData.getOctets();
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(result);
		// A result of 0 appends the signature; any other code, for example 7, produces a
		// one-element sequence.
		if ((result.getValue().intValue()) == 0) {
			v.add(signData);
		}
		return new DERSequence(v);
	}
}
