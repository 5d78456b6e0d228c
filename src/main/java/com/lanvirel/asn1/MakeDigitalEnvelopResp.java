/*
 * Carries the result code of a digital-envelope request and, optionally, the enveloped data, as a
 * DER SEQUENCE. The data element is written only when the result is 0, and it is read back only if
 * the sequence has a second element. The two constructors taking raw values map to the two shapes:
 * result alone, or result with data.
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

public class MakeDigitalEnvelopResp extends ASN1Encodable{

	private DERInteger result;
	private ASN1OctetString envelopedData;
	public MakeDigitalEnvelopResp(int result){
		this.result = new DERInteger(result);
	}
	/**
	 * Rejects null data up front, so a response built this way with result 0 always has a data
	 * element to write.
	 */
	public MakeDigitalEnvelopResp(int rst, byte[] envelopedData){
		if (envelopedData == null){
			throw new IllegalArgumentException("envelopedData is null");
		}
		this.result = new DERInteger(rst);
		this.envelopedData = new DEROctetString(envelopedData);
	}
	/**
	 * Decoding requires the result; envelopedData is read only when present. A non-octet-string
	 * second element fails with ClassCastException.
	 */
	public MakeDigitalEnvelopResp(ASN1Sequence seq){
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
    	// envelopedData
    	if (e.hasMoreElements()){
    		Object envelopedinfo = e.nextElement();
    		if (envelopedinfo != null){
    			this.envelopedData = (ASN1OctetString)envelopedinfo;
    		} else {
    			throw new IllegalArgumentException("envelopedinfo is null");
    		}
    	}
	}
	public int getResult(){
		return result.getValue().intValue();
	}
	public byte[] getenvelopedData(){
		return envelopedData.getOctets();
	}
	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(result);
		// Example: result 0 encodes as SEQUENCE {0, data}, while result 3 encodes as SEQUENCE {3},
		// dropping any data held.
		if (result.getValue().intValue() ==0) {
			v.add(envelopedData);
		}
		return new DERSequence(v);
	}
}
