/*
 * Request holding a single identification byte string, encoded as a one-element DER sequence.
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

public class ExportCertReq extends ASN1Encodable {
	private ASN1OctetString ident;

	public ExportCertReq(byte[] id) throws IllegalArgumentException {
		ident = new DEROctetString(id);
	}

	/**
	 * Takes the first element as an octet string without a null check. Any other type throws
	 * ClassCastException, and extra elements are ignored.
	 */
	public ExportCertReq(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();
		ident= (ASN1OctetString) e.nextElement();
	}

	public byte[] getIdentification() {
		return ident.getOctets();
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(ident);
		return new DERSequence(v);
	}   
}
