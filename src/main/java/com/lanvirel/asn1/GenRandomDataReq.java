/*
 * Request carrying one requested length, encoded as a one-element DER sequence holding an integer.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DERSequence;

import java.util.Enumeration;

public class GenRandomDataReq extends ASN1Encodable{  
	//随机数长度
	private int len;
	public GenRandomDataReq( int len ) throws IllegalArgumentException {
		this.len = len;
	}

	/**
	 * Reads only the first element and casts it to DERInteger, so any other type throws
	 * ClassCastException. Values beyond int range wrap through intValue.
	 */
	public GenRandomDataReq(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();

		Object len=e.nextElement();
		this.len = (( DERInteger ) len).getValue().intValue();
	}

	public int getLen() {
		return len;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v=new ASN1EncodableVector();
		v.add(new DERInteger( len ));
		return new DERSequence(v);

	}   
}
