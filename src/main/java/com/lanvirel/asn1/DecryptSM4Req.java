/*
 * Message with four fields in a fixed order: input bytes, key number, mode and padding. It is
 * encoded as a four-element DER sequence. The raw-value constructor is used by the sender, and the
 * sequence constructor is used by the receiver after parsing. toASN1Object writes the fields in
 * the same order the parsing constructor consumes them, so reordering either side breaks the
 * other.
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

public class DecryptSM4Req extends ASN1Encodable{
	private ASN1OctetString dataIn;        
	private DERInteger 	keyNum;
	private ASN1OctetString mode;		
	private ASN1OctetString padding;		

	/**
	 * Mode and padding are kept as opaque byte strings, and no value is checked here. The key
	 * number is wrapped as a DER integer.
	 */
	public DecryptSM4Req(byte[] dataIn, int keyNum, byte[] mode, byte[] padding) {
		this.dataIn = new DEROctetString(dataIn);
		this.keyNum = new DERInteger(keyNum);
		this.mode	= new DEROctetString(mode);
		this.padding = new DEROctetString(padding);
	}

	/**
	 * Only the key number has its type checked. The other three elements throw ClassCastException
	 * if they are not octet strings, and elements after the fourth are ignored.
	 */
	public DecryptSM4Req(ASN1Sequence seq) throws IllegalArgumentException {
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
	 * BigInteger.intValue keeps only the low 32 bits, so an encoded key number outside int range
	 * comes back wrapped.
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
	 * The order must match the parsing constructor: data, key number, mode, padding.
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
