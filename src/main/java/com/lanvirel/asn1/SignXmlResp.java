/*
 * Carries the response to an XML signing request: a result code and, on success, the signature
 * bytes. The signature-bearing constructor accepts only result 0. Decoding reads the result and an
 * optional second element, and toASN1Object writes the signature whenever one is held.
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

public class SignXmlResp extends ASN1Encodable {
	
	private DERInteger respValue; 	    
	private ASN1OctetString signature;
	public SignXmlResp(int respValue)
    {
        this.respValue = new DERInteger(respValue);
    }
	/**
	 * A signature can only be paired with result 0, so any other code must use the one-argument
	 * constructor.
	 */
	public SignXmlResp(int respValue, byte[] signature) throws IllegalArgumentException
	{
		if(0 != respValue){
			throw new IllegalArgumentException("respValue is error");
		}
		if ( null == signature ) {
			throw new IllegalArgumentException("signature is null");
		}
		this.respValue = new DERInteger(respValue);
		this.signature = new DEROctetString(signature);
	}
	/**
	 * An empty sequence is refused. A second element, if present, is taken as the signature
	 * whatever the result code.
	 */
	public SignXmlResp(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();
		if(e.hasMoreElements()){
			Object respValue =  e.nextElement();
			if ((null == respValue) || (!(respValue instanceof DERInteger ))) {
					throw new IllegalArgumentException(respValue.getClass().getName() + "is illegal object, it should be DERInteger");
			}
			this.respValue = (DERInteger)(respValue);

			if(e.hasMoreElements()){
				Object signature =  e.nextElement();
				if ( null == signature ) {
						 throw new IllegalArgumentException("signature is null");
				}
				this.signature = (ASN1OctetString)(signature);
			}
		}else
			throw new IllegalArgumentException("respValue is null");
	 }

	public int getRespValue() {
		return respValue.getValue().intValue();
	}

	public byte[] getsigndata() {
		return signature.getOctets();
	}

	/**
	 * Unlike the QR-code response, the presence of a signature, not the result code, decides
	 * whether a second element is written.
	 */
	public DERObject toASN1Object() {
		 ASN1EncodableVector v = new ASN1EncodableVector();
		 v.add(this.respValue);
		 if  (null != this.signature) {
		           v.add(this.signature);
		    }
		 return new DERSequence(v);
	 }
}
