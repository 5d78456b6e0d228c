/*
 * Describes a request to open a digital envelope: a method code, key id, key value, input length
 * and input bytes. toASN1Object writes them as a five-element DER SEQUENCE in that fixed order,
 * with no optional or tagged parts. The sequence constructor reads the same order back, so the two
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

public class OpenDigitalEnvelopReq extends ASN1Encodable {
	private DERInteger method;	
	private DERInteger keyid;	
	private ASN1OctetString keyvalue;
	private DERInteger indatalen;
	private ASN1OctetString indata;
	
	/**
	 * Both byte arrays are checked before any field is set, so a null argument leaves nothing half
	 * built. indatalen comes from the array, e.g. 48 input bytes give 48.
	 */
	public OpenDigitalEnvelopReq(int method,  int keyid, byte[] keyvalue, byte[] indata){
		if(keyvalue == null||indata == null){
			throw new IllegalArgumentException("para is null");
		}
		
		this.method = new DERInteger(method);
		this.keyid = new DERInteger(keyid);
		this.keyvalue = new DEROctetString(keyvalue);
		this.indatalen = new DERInteger(indata.length);
		this.indata = new DEROctetString(indata);
		
	}
	/**
	 * Integer elements that fail their type check raise IllegalArgumentException, while the two
	 * octet-string elements are cast, so another type fails with ClassCastException. The decoded
	 * indatalen is kept as read and not compared with the data length. Elements past the fifth are
	 * ignored.
	 */
	public OpenDigitalEnvelopReq(ASN1Sequence seq){
    	Enumeration e = seq.getObjects();
    	// method
    	Object alg = e.nextElement();
    	if (alg == null){
    		throw new IllegalArgumentException("alg is null");
    	}else if (alg instanceof DERInteger) {
    		this.method = (DERInteger)alg;
    	} else {
    		throw new IllegalArgumentException(alg.getClass().getName() + "is illegal object, it should be DERInteger");
    	}
    	
    	// keyid
    	Object id = e.nextElement();
     	if (id == null){
    		throw new IllegalArgumentException("id is null");
    	}else if (id instanceof DERInteger) {
    		this.keyid = (DERInteger)id;
    	} else {
    		throw new IllegalArgumentException(id.getClass().getName() + "is illegal object, it should be DERInteger");
    	}
    	
    	// keyvalue
    	Object value = e.nextElement();
    	if (value != null) {
    		this.keyvalue=(ASN1OctetString)value;
    	} else {
    		throw new IllegalArgumentException(
    		    		"keyvalue is null");
    	}
    	
    	// indatalen
    	Object len = e.nextElement();
    	if (len == null){
    		throw new IllegalArgumentException("len is null");
    	}else if (len instanceof DERInteger) {
    		this.indatalen = (DERInteger)len;
    	} else {
    		throw new IllegalArgumentException(
    				len.getClass().getName() + "is illegal object, it should be DERInteger");
    	}
    	
    	// data
    	Object data = e.nextElement();
    	if (data != null) {
    		this.indata=(ASN1OctetString)data;
    	} else {
    		throw new IllegalArgumentException(
    		    		"indata is null");
    	}

	}
	public int getMethod(){
		return method.getValue().intValue();
	}
	public int getKeyID(){
		return keyid.getValue().intValue();
	}
	public byte[] getKeyValue(){
		return keyvalue.getOctets();
	}
	/**
	 * intValue keeps only the low 32 bits, so a decoded length outside int range comes back
	 * changed.
	 */
	public int getInDataLen(){
		return indatalen.getValue().intValue();
	}
	public byte[] getInData(){
		return indata.getOctets();
	}
	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(method);
		v.add(keyid);
		v.add(keyvalue);
		v.add(indatalen);
		v.add(indata);
		return new DERSequence(v);
	}
}
