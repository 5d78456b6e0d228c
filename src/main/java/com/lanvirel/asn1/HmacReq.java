/*
 * Holds an HMAC request made of input data, a key number and a hash value. It converts the request
 * to and from a DER SEQUENCE of three elements in that order. The field constructor wraps raw
 * values, and the sequence constructor reads the same order back, so toASN1Object and the decoder
 * must change together.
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

public class HmacReq extends ASN1Encodable{
	private ASN1OctetString dataIn;
	private DERInteger keyNum;
	private ASN1OctetString hash;
	/**
	 * The hash string is turned into bytes with the platform default charset, so non-ASCII text
	 * can encode differently between JVMs.
	 */
	public HmacReq(byte[] dataIn, int keyNum, String hash){
		this.dataIn = new DEROctetString(dataIn);
		this.keyNum = new DERInteger(keyNum);
		this.hash = new DEROctetString(hash.getBytes());
	}
	/**
	 * Only keyNum is type-checked. The octet-string elements are cast, so another type fails with
	 * ClassCastException. Elements after the third are ignored.
	 */
	public HmacReq(ASN1Sequence seq){
    	Enumeration e = seq.getObjects();
    	// dataIn
    	Object data = e.nextElement();
    	if (data != null) {
    		this.dataIn = (ASN1OctetString)data;
    	} else {
    		throw new IllegalArgumentException("dataIn is null");
    	}
    	// keyNum
    	Object keyNum = e.nextElement();
    	if (keyNum == null){
    		throw new IllegalArgumentException("keyNum is null");
    	}else if (keyNum instanceof DERInteger) {
    		this.keyNum = (DERInteger)keyNum;
    	} else {
    		throw new IllegalArgumentException(keyNum.getClass().getName() + "is illegal object, it should be DERInteger");
    	}
    	// hash
    	Object hash = e.nextElement();
    	if (hash != null){
    		this.hash = (ASN1OctetString)hash;
    	}else{
    		throw new IllegalArgumentException("hash is null");
    	}
	}
	public byte[] getDataIn(){
		return dataIn.getOctets();
	}
	public int getKeyNum(){
		return keyNum.getValue().intValue();
	}
	public byte[] getHash(){
		return hash.getOctets();
	}
	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(dataIn);
		v.add(keyNum);
		v.add(hash);
		return new DERSequence(v);
	}
}
