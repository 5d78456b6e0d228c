/*
 * Holds a signing-final response made of a result code and a signature that is present only on
 * success. The two-argument constructor insists on result 0. Encoding emits the signature only for
 * result 0, and parsing reads one only when a second element exists.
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

public class SignDataFinalResp extends ASN1Encodable {

	private DERInteger result;
	private ASN1OctetString signdata;

	/**
	 * Holds no signature, so it fits results other than 0, which encode as the code alone.
	 */
	public SignDataFinalResp(int result) {
		this.result = new DERInteger(result);
	}

	// rst=0
	public SignDataFinalResp(int rst, byte[] signature)
			throws IllegalArgumentException {
		// Any nonzero code, for example 1, is rejected, so a response built with a signature
		// always encodes both elements.
		if (rst != 0) {
			throw new IllegalArgumentException("result is error");
		}
		if (signature == null) {
			throw new IllegalArgumentException("signature is null");
		}

		this.result = new DERInteger(rst);
		this.signdata = new DEROctetString(signature);
	}

	/**
	 * Reads the signature only when a second element follows the result code.
	 */
	public SignDataFinalResp(ASN1Sequence seq) throws IllegalArgumentException {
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
				// The second element is cast to an octet string without a type check.
				signdata = (ASN1OctetString) obj;
			} else {
				throw new IllegalArgumentException("signinfo is null");
			}
		}
	}

	public int getResult() {
		return result.getValue().intValue();
	}

	public byte[] getsigndata() {
		return signdata.getOctets();
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(result);
		// A result of 0 appends signdata; other codes give a one-element sequence.
		if ((result.getValue().intValue()) == 0) {
			v.add(signdata);
		}
		return new DERSequence(v);
	}
}
