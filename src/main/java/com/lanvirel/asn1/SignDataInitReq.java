/*
 * Carries the initial signing request: a method, then an optional public key, id length and id,
 * then input length and input data. The value constructor fills the optional fields only for the
 * SGD_SM3_SM2 and SGD_SM3_RSA methods. toASN1Object encodes them as implicitly tagged [0], [1] and
 * [2] elements whenever a public key is present. The parser treats every element between the first
 * and the last two as a candidate tagged field. Getters return null or 0 for fields that are
 * absent.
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

public class SignDataInitReq extends ASN1Encodable {

	private DERInteger method;
	private ASN1OctetString publickey;
	private DERInteger idlen;
	private ASN1OctetString id;
	private DERInteger inlen;
	private ASN1OctetString indata;

	/**
	 * For any other method the public key and id arguments are never read and may be null. indata
	 * must be non-null because its length is taken.
	 */
	public SignDataInitReq(int method, byte[] pubkey, byte[] id, byte[] indata) {
		this.method = new DERInteger(method);
		if (method == Constants.SGD_SM3_SM2 || method == Constants.SGD_SM3_RSA) {
			this.publickey  = new DEROctetString(pubkey);
			this.idlen = new DERInteger(id.length);
			this.id = new DEROctetString(id);
		}
		this.inlen = new DERInteger(indata.length);
		this.indata = new DEROctetString(indata);
	}

	@SuppressWarnings("unchecked")
	public SignDataInitReq(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration<DERObject> e = seq.getObjects();
		Object obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger)) {
			if (obj == null)
				throw new IllegalArgumentException("alg is null");
			{
				throw new IllegalArgumentException(obj.getClass().getName()
						+ "is illegal object, it should be DERInteger");
			}
		}
		method = (DERInteger) obj;
		// optional tagged fields sit between the method and the last two elements
		int num = seq.size() - 3;
		// A six-element sequence yields 3 optional slots and a three-element one yields none, so
		// method, length and data are always the first and the last two elements.
		for (int i = 0; i < num; i++) {
			obj = e.nextElement();
			// Untagged elements, and tags other than 0 to 2, are consumed and skipped without
			// error.
			if (obj != null && obj instanceof DERTaggedObject) {
				switch (((DERTaggedObject) obj).getTagNo()) {
				case 0:
					// Tags 0 and 2 take the tagged content directly as an octet string, while tag
					// 1 is read as an implicit integer.
					publickey = (ASN1OctetString)((DERTaggedObject) obj).getObj();
					break;
				case 1:
					idlen = DERInteger.getInstance((DERTaggedObject) obj, false);
					break;
				case 2:
					id = (ASN1OctetString)((DERTaggedObject) obj).getObj();
					break;
				}
			}
		}
		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger)) {
			if (obj == null)
				throw new IllegalArgumentException("indatalen is null");
			{
				throw new IllegalArgumentException(obj.getClass().getName()
						+ "is illegal object, it should be DERInteger");
			}
		}
		inlen = (DERInteger) obj;
		obj = e.nextElement();
		if (obj != null) {
			indata = (ASN1OctetString) obj;
		} else {
			throw new IllegalArgumentException("indata is null");
		}
	}

	public int getMethod() {
		return method.getValue().intValue();
	}

	public byte[] getPublickey() {
		if (publickey == null)
			return null;
		else
			return publickey.getOctets();
	}
	
	/**
	 * Returns 0 when no id length was set or parsed, for example for methods without a public key.
	 */
	public int getIdlen() {
		if (idlen == null)
			return 0;
		else
			return idlen.getValue().intValue();
	}

	public byte[] getId() {
		if (id == null)
			return null;
		else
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
		// The presence of the public key alone decides whether all three tagged fields are
		// written; idlen and id are emitted alongside it as they were set.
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
