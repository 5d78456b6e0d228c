/*
 * Reply holding an integer result and, on success, output bytes. A result of 0 counts as success,
 * because toASN1Object appends the data only when the result is 0. A sender builds the reply from
 * a result, optionally with data; a receiver reads it from a parsed sequence of one or two
 * elements.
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

public class DecryptSM4Resp extends ASN1Encodable{
	private DERInteger result;
	private ASN1OctetString decryptSM4Data;

	/**
	 * Leaves the data null, so this suits nonzero results. For result 0, encoding would add the
	 * null data field.
	 */
	public DecryptSM4Resp(int result) {
		this.result =  new DERInteger(result);
	}

	/**
	 * Rejects null data but accepts any result. With a nonzero result the data is dropped on
	 * encoding.
	 */
	public DecryptSM4Resp(int rst,byte[] decryptSM4Data) throws IllegalArgumentException {
		if(decryptSM4Data == null)
		{
			throw new IllegalArgumentException("decryptSM4Data is null");
		}
		result =  new DERInteger(rst);
		this.decryptSM4Data = new DEROctetString(decryptSM4Data);
	}

	/**
	 * Reads the data only when a second element is present, and a non-octet-string second element
	 * fails the cast.
	 */
	public DecryptSM4Resp(ASN1Sequence seq) throws IllegalArgumentException {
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
			Object decryptSM4Data=e.nextElement();
			if(decryptSM4Data != null) {
				this.decryptSM4Data =(ASN1OctetString) decryptSM4Data;
			}
			else
			{
				throw new IllegalArgumentException("decryptSM4Data is null");
			}
		}
	}

	public int getResult() {
		return result.getValue().intValue();
	}

	/**
	 * Throws NullPointerException when the reply carried no data, as with a result-only reply.
	 */
	public byte[] getDecryptSM4Data() {
		return decryptSM4Data.getOctets();
	}
	/**
	 * For example, result 0 gives SEQUENCE{0, data}, while result 5 gives SEQUENCE{5} even if data
	 * was set.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v=new ASN1EncodableVector();
		v.add(result);
		if(result.getValue().intValue() == 0){
			v.add(decryptSM4Data);
		}     
		return new DERSequence(v);
	}   
}
