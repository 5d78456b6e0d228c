/*
 * Holds the reply to a signed QR code verification: a result integer and, for result 0, an octet
 * string of data. The sequence constructor reads the data only when a second element exists.
 * toASN1Object decides whether to write the data by the result value, not by whether data is set.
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

public class VerifySignedQrCodeResp extends ASN1Encodable {

	private DERInteger result;
	private ASN1OctetString inData;

	public VerifySignedQrCodeResp(int result) {
		this.result = new DERInteger(result);
	}

	public VerifySignedQrCodeResp(int rst,byte [] signature) throws IllegalArgumentException{
		
		if (signature==null) {
			throw new IllegalArgumentException("signature is null");
		}
		// The result is not checked here. With a non-zero rst the bytes are kept but toASN1Object
		// leaves them out, so result 5 with data encodes as a one-element sequence.
		this.result  = new DERInteger(rst);
		this.inData = new DEROctetString(signature);
		
	}
	
	public VerifySignedQrCodeResp(ASN1Sequence seq) throws IllegalArgumentException{
		
		Enumeration<?> e = seq.getObjects();
		Object rst = e.nextElement();
		if (rst==null||!(rst instanceof DERInteger)) {
			if (rst==null) {
				throw new IllegalArgumentException("rst is null");
			}
			throw new IllegalArgumentException(rst.getClass().getName()+"is illegal object, it should be DERInteger");
		}
		this.result = (DERInteger) rst;
		// Only the result-0 form carries a second element.
		if (e.hasMoreElements()) {
			Object inData = e.nextElement();
			if (inData==null) {
				throw new IllegalArgumentException("inData is null");
			}
			this.inData = (ASN1OctetString) inData;
		}
	}
	
	public int getResult(){
		return result.getValue().intValue();
	}
	
	public byte[] getInData(){
		return inData.getOctets();
	}
	
	@Override
	public DERObject toASN1Object(){
		ASN1EncodableVector v= new ASN1EncodableVector();
		v.add(result);

		if(result.getValue().intValue() == 0){
			v.add(inData);
		}
		
		return new DERSequence(v);
	}

}
