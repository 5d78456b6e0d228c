/*
 * Carries the first step of a multi-part message verification: a method integer, an optional
 * public key with a signer id and its length, and the input data with its length. The key block is
 * present only for the SM3_RSA and SM3_SM2 method constants. toASN1Object marks its three parts
 * with implicit context tags 0, 1 and 2, placed between the method and the trailing length and
 * data, and the sequence constructor finds them by tag. The getters return null or 0 when the key
 * block is absent.
 */
package com.lanvirel.asn1;

import com.lanvirel.Util.Constants;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1OctetString;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DEROctetString;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.DERTaggedObject;

import java.util.Enumeration;

public class VerifySignedMessageInitReq extends ASN1Encodable {

	private DERInteger method;
	private ASN1OctetString publickey;
	private DERInteger idlen;
	private ASN1OctetString id;
	private DERInteger inlen;
	private ASN1OctetString indata;

	public VerifySignedMessageInitReq(int method, byte[] pubkey, byte[] id, byte[] indata) {
		this.method = new DERInteger(method);
		// only these methods carry a public key and signer id
		if (method==Constants.SGD_SM3_RSA||method==Constants.SGD_SM3_SM2) {
			this.publickey = new DEROctetString(pubkey);
			// For these two methods id must be non-null, since its length is read here; for other
			// methods pubkey and id are ignored.
			this.idlen = new DERInteger(id.length);
			this.id = new DEROctetString(id);
		}
		this.inlen = new DERInteger(indata.length);
		this.indata = new DEROctetString(indata);
	}

	public VerifySignedMessageInitReq(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration<?> e = seq.getObjects();
		Object alg = e.nextElement();
		if (alg == null || !(alg instanceof DERInteger)) {
			if (alg == null) {
				throw new IllegalArgumentException("alg is null");
			}
			throw new IllegalArgumentException(alg.getClass().getName() + "is illegal object, it should be DERInteger");
		}
		this.method = (DERInteger) alg;
		// Everything between the method and the last two elements is taken as optional tagged
		// fields. A six-element sequence gives 6-3 = 3 loop passes for tags 0, 1 and 2, and a
		// three-element one gives none. Untagged entries and unknown tag numbers are skipped.
		for (int i=0,num=seq.size()-3;i<num;i++) {
			Object obj = e.nextElement();
			if (obj == null || !(obj instanceof DERTaggedObject)) {
				continue;
			}
			switch (((DERTaggedObject) obj).getTagNo()) {
			case 0:
				this.publickey = (ASN1OctetString) ((DERTaggedObject) obj).getObj();
				break;
			case 1:
				this.idlen = DERInteger.getInstance((DERTaggedObject) obj, false);
				break;
			case 2:
				this.id = (ASN1OctetString) ((DERTaggedObject) obj).getObj();
				break;
			}
		}
		Object len = e.nextElement();
		if (len == null || !(len instanceof DERInteger)) {
			if (len == null) {
				throw new IllegalArgumentException("indatalen is null");
			}
			throw new IllegalArgumentException(len.getClass().getName() + "is illegal object, it should be DERInteger");
		}
		this.inlen = (DERInteger) len;
		Object data = e.nextElement();
		if (data == null) {
			throw new IllegalArgumentException("indata is null");
		}
		this.indata = (ASN1OctetString) data;
	}

	public int getMethod() {
		return method.getValue().intValue();
	}

	public byte[] getPublickey() {
		if (publickey == null) {
			return null;
		}
		return publickey.getOctets();
	}

	public int getIdlen() {
		if (idlen==null) {
			return 0;
		}
		return idlen.getValue().intValue();
	}

	public byte[] getId() {
		if (id==null) {
			return null;
		}
		return id.getOctets();
	}

	public int getInlen() {
		return inlen.getValue().intValue();
	}

	public byte[] getIndata() {
		return indata.getOctets();
	}

	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(method);
		// The key block is written only when a public key was set, which the builder does only for
		// the two key-carrying methods.
		if (publickey != null) {
			v.add(new DERTaggedObject(false, 0, publickey));
			v.add(new DERTaggedObject(false, 1, idlen));
			v.add(new DERTaggedObject(false, 2, id));
		}
		v.add(inlen);
		v.add(indata);
		return new DERSequence(v);
	}

}
