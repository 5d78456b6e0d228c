/*
 * Carries an HMAC result code and, optionally, the HMAC bytes, encoded as a DER SEQUENCE whose
 * second element depends on the code. Encoding writes hmacData only when the result is 0. Decoding
 * reads a second element only if one is there, so a nonzero result round-trips as a one-element
 * sequence.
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

public class HmacResp extends ASN1Encodable{
	private DERInteger result;
	private ASN1OctetString hmacData;
	/**
	 * Leaves hmacData null, so this form suits a nonzero result, whose encoding has no data
	 * element.
	 */
	public HmacResp(int result){
		this.result = new DERInteger(result);
	}
	public HmacResp(int rst, byte[] hmacData){
		if (hmacData == null){
			throw new IllegalArgumentException("hmacData is null");
		}
		this.result = new DERInteger(rst);
		this.hmacData = new DEROctetString(hmacData);
	}
	/**
	 * Decoding requires the result; hmacData is read only when present. The second is cast, so a
	 * non-octet-string fails with ClassCastException.
	 */
	public HmacResp(ASN1Sequence seq){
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
    	// hmacData
    	if (e.hasMoreElements()){
    		Object hmacData = e.nextElement();
    		if (hmacData != null){
    			this.hmacData = (ASN1OctetString)hmacData;
    		} else {
    			throw new IllegalArgumentException("hmacData is null");
    		}
    	}
	}
	public int getResult(){
		return result.getValue().intValue();
	}
	public byte[] getHmacData(){
		return hmacData.getOctets();
	}
	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(result);
		// Example: result 0 gives SEQUENCE {0, hmacData}, while result 5 gives SEQUENCE {5},
		// whatever hmacData holds.
		if (result.getValue().intValue() ==0) {
			v.add(hmacData);
		}
		return new DERSequence(v);
	}
}
