/*
 * Reply holding an integer result and, on success, output bytes. Result 0 is the success case,
 * because toASN1Object appends the data only for 0. A sender builds the reply from a result, with
 * or without data; a receiver rebuilds it from a parsed sequence of one or two elements.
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

public class EncryptSM4Resp extends ASN1Encodable{
	private DERInteger result;
	private ASN1OctetString encryptSM4Data;

	/**
	 * The data stays null, which fits nonzero results. With result 0, encoding would include that
	 * null field.
	 */
	public EncryptSM4Resp(int result) {
		this.result =  new DERInteger(result);
	}

	/**
	 * Null data is rejected, but any result is accepted. A nonzero result means the bytes are left
	 * out when encoding.
	 */
	public EncryptSM4Resp(int rst,byte[] encryptSM4Data) throws IllegalArgumentException {
		if(encryptSM4Data == null)
		{
			throw new IllegalArgumentException("encryptSM4Data is null");
		}
		result =  new DERInteger(rst);
		this.encryptSM4Data = new DEROctetString(encryptSM4Data);
	}

	/**
	 * The result is required; the data is read only when a second element is present. A
	 * non-octet-string second element throws ClassCastException.
	 */
	public EncryptSM4Resp(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();

		Object rst=e.nextElement();
		if((rst !=null)&&(rst instanceof DERInteger))
		{
			this.result=(DERInteger)rst;
		}
		else
		{
			if(rst==null)
			{
				throw new IllegalArgumentException("rst is null");                
			}
			else
			{
				throw new IllegalArgumentException(rst.getClass().getName() + "is illegal object, it should be DERInteger");
			}
		}

		if(e.hasMoreElements()) {
			Object encryptSM4Data=e.nextElement();
			if(encryptSM4Data != null) {
				this.encryptSM4Data =(ASN1OctetString) encryptSM4Data;
			}
			else
			{
				throw new IllegalArgumentException("encryptSM4Data is null");
			}
		}
	}

	public int getResult() {
		return result.getValue().intValue();
	}

	/**
	 * Throws NullPointerException when the reply had no data element.
	 */
	public byte[] getEncryptSM4Data() {
		return encryptSM4Data.getOctets();
	}
	/**
	 * For example, result 0 gives SEQUENCE{0, data}, while result 3 gives SEQUENCE{3} whether or
	 * not data was set.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v=new ASN1EncodableVector();
		v.add(result);
		if(result.getValue().intValue() == 0){
			v.add(encryptSM4Data);
		}     
		return new DERSequence(v);
	}   
}
