/*
 * Reply holding an integer result and, when the result is 0, a byte string. Parsing accepts a
 * sequence of one or two elements, and encoding appends the bytes only when the result is 0, so a
 * receiver gets bytes exactly when the sender reported 0.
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

public class GenRandomDataResp extends ASN1Encodable{  
	private DERInteger result;
	//随机数
	private ASN1OctetString random;
	/**
	 * Leaves the bytes null, which suits nonzero results; encoding with result 0 would add the
	 * null field.
	 */
	public GenRandomDataResp(int result) {
		this.result =  new DERInteger(result);
	}
	/**
	 * Null bytes are rejected, while the result is taken as given.
	 */
	public GenRandomDataResp( int rst,byte[] random) throws IllegalArgumentException {
		if(null == random)
		{
			throw new IllegalArgumentException("gen random is null");
		}
		result =  new DERInteger(rst);
		this.random = new DEROctetString(random);
	}

	/**
	 * The random bytes are read only when a second element is present, and a non-octet-string
	 * second element fails the cast.
	 */
	public GenRandomDataResp(ASN1Sequence seq) throws IllegalArgumentException {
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
				throw new IllegalArgumentException( rst.getClass().getName() + "is illegal object, it should be DERInteger");
			}
		}

		if(e.hasMoreElements()) {
			Object randomData=e.nextElement();
			if(randomData != null) {
				this.random =(ASN1OctetString) randomData;
			}
			else
			{
				throw new IllegalArgumentException("random is null");
			}
		}
	}

	public int getResult() {
		return result.getValue().intValue();
	}

	/**
	 * Throws NullPointerException when no byte element was present, as in a result-only reply.
	 */
	public byte[] getRandom() {
		return random.getOctets();
	}
	/**
	 * For example, result 0 gives SEQUENCE{0, bytes}, and result 4 gives SEQUENCE{4}.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v=new ASN1EncodableVector();
		v.add(result);
		if(result.getValue().intValue() == 0){
			v.add(random);
		}     
		return new DERSequence(v);
	}   
}
