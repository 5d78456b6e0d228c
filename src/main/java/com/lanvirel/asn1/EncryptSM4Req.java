/*
 * Message with four fields in a fixed order: input bytes, key number, mode and padding. It is
 * encoded as a four-element DER sequence. The sender uses the raw-value constructor, and the
 * receiver rebuilds the message from a parsed sequence. toASN1Object and the sequence constructor
 * share the same element order, so reordering either side breaks the other.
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

public class EncryptSM4Req extends ASN1Encodable{
	private ASN1OctetString dataIn;        
	private DERInteger 	keyNum;
	private ASN1OctetString mode;		
	private ASN1OctetString padding;		

	/**
	 * Nothing is validated here. Mode and padding are carried as opaque byte strings, and the key
	 * number becomes a DER integer.
	 */
	public EncryptSM4Req(byte[] dataIn, int keyNum, byte[] mode, byte[] padding) {
		this.dataIn = new DEROctetString(dataIn);
		this.keyNum = new DERInteger(keyNum);
		this.mode	= new DEROctetString(mode);
		this.padding = new DEROctetString(padding);
	}

	/**
	 * The key number alone is type-checked and reported with IllegalArgumentException. The other
	 * three elements throw ClassCastException if they are not octet strings, and any element past
	 * the fourth is ignored.
	 */
	public EncryptSM4Req(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();

		Object dataIn=e.nextElement();
		if(dataIn != null) {
			this.dataIn = (ASN1OctetString) dataIn;
		} else {
			throw new IllegalArgumentException("dataIn is null");
		}

		Object keyNum=e.nextElement();
		if((keyNum !=null) && (keyNum instanceof DERInteger)) {
			this.keyNum =(DERInteger) keyNum ;
		}
		else
		{
			if((keyNum==null))
			{
				throw new IllegalArgumentException("keyNum is null");
			}
			else
			{
				throw new IllegalArgumentException(keyNum.getClass().getName() + "is illegal object, it should be DERInteger");						
			}
		}

		Object mode=e.nextElement();
		if(mode != null) {
			this.mode = (ASN1OctetString) mode;
		} else {
			throw new IllegalArgumentException("mode is null");
		}

		Object padding=e.nextElement();
		if(padding != null) {
			this.padding = (ASN1OctetString) padding;
		} else {
			throw new IllegalArgumentException("padding is null");
		}
	}	

	public byte[] getDataIn() {
		return dataIn.getOctets();
	}	

	/**
	 * intValue keeps only the low 32 bits of the decoded integer, so out-of-range key numbers
	 * wrap.
	 */
	public int getKeyNum() {
		return keyNum.getValue().intValue();
	}

	public byte[] getMode() {
		return mode.getOctets();
	}	

	public byte[] getPadding() {
		return padding.getOctets();
	}	

	/**
	 * Written as data, key number, mode, padding, which is the order the parsing constructor
	 * expects.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v=new ASN1EncodableVector();
		v.add(dataIn);
		v.add(keyNum);
		v.add(mode);	
		v.add(padding);
		return new DERSequence(v);
	}   
}
