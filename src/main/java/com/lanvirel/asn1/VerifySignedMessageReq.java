/*
 * Carries a one-shot signed message verification request: input data with its length, the signed
 * message, a hash flag, and four optional flags for original text, certificate chain, CRL and
 * authentication attributes. The four fixed fields come first, in order. Each optional flag is
 * written with an implicit context tag 0 to 3 only when it is true, so a false flag and an absent
 * flag encode the same way. The sequence constructor reads the fixed fields by position and the
 * tagged flags by tag number, and the is-getters turn an absent flag into false.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1OctetString;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERBoolean;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DEROctetString;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.DERTaggedObject;

import java.util.Enumeration;

public class VerifySignedMessageReq extends ASN1Encodable {

	private DERInteger indatalen;
	private ASN1OctetString indata;
	private ASN1OctetString signedMessage;
	private DERBoolean hashFlag;//是否hash
	private DERBoolean originalText;
	private DERBoolean certificateChain;
	private DERBoolean crl;
	private DERBoolean authenticationAtributes;
	
	public VerifySignedMessageReq(byte[] indata,byte[] signeddata, boolean hashFlag, boolean oritxt,
			boolean ctchain, boolean crl, boolean attributes) throws IllegalArgumentException{
		if (signeddata==null) {
			throw new IllegalArgumentException("para is null");
		}
		// indatalen is derived from indata, so in a locally built request it always equals the
		// data length.
		this.indatalen=new DERInteger(indata.length);
		this.indata = new DEROctetString(indata);
		this.signedMessage = new DEROctetString(signeddata);
		this.hashFlag = new DERBoolean(hashFlag);
		this.originalText = new DERBoolean(oritxt);
		this.certificateChain = new DERBoolean(ctchain);
		this.crl = new DERBoolean(crl);
		this.authenticationAtributes = new DERBoolean(attributes);
	}

	public VerifySignedMessageReq(ASN1Sequence seq) throws IllegalArgumentException{
		Enumeration<?> e = seq.getObjects();
		Object len = e.nextElement();
		if (len==null||!(len instanceof DERInteger)) {
			if (len==null) {
				throw new IllegalArgumentException("len is null");
			}
			throw new IllegalArgumentException(len.getClass().getName()+"is illegal object, it should be DERInteger");
		}
		this.indatalen = (DERInteger) len;
		Object data = e.nextElement();
		if (data==null) {
			throw new IllegalArgumentException("indata is null");
		}
		this.indata = (ASN1OctetString) data;
		data = e.nextElement();
		if (data==null) {
			throw new IllegalArgumentException("signedMessage is null");
		}
		this.signedMessage = (ASN1OctetString) data;
		Object flag = e.nextElement();
		if (flag==null) {
			throw new IllegalArgumentException("hashFlag is null");
		}
		this.hashFlag = (DERBoolean) flag;

		// The number of trailing tagged flags is the sequence size minus the four fixed fields.
		// For example, a request with the chain and CRL flags set encodes six elements and gives
		// 6-4 = 2 passes, which set tags 1 and 2 and leave the other flags null.
		for (int i=0,size=seq.size()-4;i<size;i++) {
			Object obj = e.nextElement();
			// Untagged entries are skipped, and tag numbers other than 0 to 3 fall through the
			// switch without setting anything.
			if (obj == null || !(obj instanceof DERTaggedObject)) {
				continue;
			}
			switch (((DERTaggedObject)obj).getTagNo()) {
			case 0 :
				this.originalText = DERBoolean.getInstance((DERTaggedObject) obj, false);
				break;
			case 1 :
				this.certificateChain = DERBoolean.getInstance((DERTaggedObject) obj, false);
				break;
			case 2 : 
				this.crl = DERBoolean.getInstance((DERTaggedObject) obj, false);
				break;
			case 3 :
				this.authenticationAtributes = DERBoolean.getInstance((DERTaggedObject) obj, false);
				break;

			}
		}

	}


	
	public int getIndatalen() {
		return indatalen.getValue().intValue();
	}

	public byte[] getIndata() {
		return indata.getOctets();
	}

	public byte[] getSignedMessage() {
		return signedMessage.getOctets();
	}

	public boolean isHashFlag() {
		return hashFlag.isTrue();
	}

	/**
	 * An absent flag means it was false when encoded, since only true flags are written.
	 */
	public boolean isOriginalText() {
		if (originalText == null) {
			return false;
		}
		return originalText.isTrue();
	}

	public boolean isCertificateChain() {
		if (certificateChain == null) {
			return false;
		}
		return certificateChain.isTrue();
	}

	public boolean isCrl() {
		if (crl == null) {
			return false;
		}
		return crl.isTrue();
	}

	public boolean isAuthenticationAtributes() {
		if (authenticationAtributes == null) {
			return false;
		}
		return authenticationAtributes.isTrue();
	}

	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(indatalen);
		v.add(indata);
		v.add(signedMessage);
		v.add(hashFlag);
		// Only true flags are written, which keeps the sequence short; decoding restores false
		// through the null checks in the getters.
		if (originalText != null && originalText.isTrue()) {
			v.add(new DERTaggedObject(false, 0, originalText));
		}
		if (certificateChain != null && certificateChain.isTrue()) {
			v.add(new DERTaggedObject(false, 1, certificateChain));
		}
		if (crl != null && crl.isTrue()) {
			v.add(new DERTaggedObject(false, 2, crl));
		}
		if (authenticationAtributes != null && authenticationAtributes.isTrue()) {
			v.add(new DERTaggedObject(false, 3, authenticationAtributes));
		}
		return new DERSequence(v);

	}

}
