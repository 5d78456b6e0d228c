/*
 * Carries the result code of a signed-envelope request and, optionally, the signed enveloped data,
 * as a DER SEQUENCE of one or two elements. Encoding adds the data only when the result is 0, and
 * decoding takes a second element whenever one exists.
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

public class MakeSignDigitalEnvelopResp extends ASN1Encodable{

	private DERInteger result;
	private ASN1OctetString signEnvelopedData;
	/**
	 * Leaves signEnvelopedData null, matching the one-element encoding used for a nonzero result.
	 */
	public MakeSignDigitalEnvelopResp(int result){
		this.result = new DERInteger(result);
	}
	
	public MakeSignDigitalEnvelopResp(int rst, byte[] envelopedData){
		if (envelopedData == null){
			throw new IllegalArgumentException("signEnvelopedData is null");
		}
		this.result = new DERInteger(rst);
		this.signEnvelopedData = new DEROctetString(envelopedData);
	}
	
	/**
	 * The second element is cast, so a non-octet-string fails with ClassCastException. Elements
	 * past the second are ignored.
	 */
	public MakeSignDigitalEnvelopResp(ASN1Sequence seq){
    	Enumeration e = seq.getObjects();
    	// result
    	Object rst = e.nextElement();
    	if (rst == null){
    		throw new IllegalArgumentException("rst is null");
    	}else if (rst instanceof DERInteger) {
    		this.result = (DERInteger)rst;
    	} else {
    		throw new IllegalArgumentException(rst.getClass().getName() + "is illegal object, it should be DERInteger");
    	}
    	// signEnvelopedData
    	if (e.hasMoreElements()) {
    		Object envelopedinfo = e.nextElement();
    		if (envelopedinfo != null){
    			this.signEnvelopedData = (ASN1OctetString)envelopedinfo;
    		} else {
    			throw new IllegalArgumentException("envelopedinfo is null");
    		}
    	}
	}
	public int getResult(){
		return result.getValue().intValue();
	}
	public byte[] getenvelopedData(){
		return this.signEnvelopedData.getOctets();
	}
	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(this.result);
		// Example: result 0 writes SEQUENCE {0, data}, while result 7 writes SEQUENCE {7}.
		if (this.result.getValue().intValue() ==0) {
			v.add(this.signEnvelopedData);
		}
		return new DERSequence(v);
	}
}
