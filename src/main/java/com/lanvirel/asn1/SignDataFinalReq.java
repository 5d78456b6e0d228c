/*
 * Carries the final step of a signing operation: method, key id, key value, context length and
 * context bytes, in that order. The value constructor derives the context length from the array.
 * The parser reads five elements by position and keeps the length as sent. toASN1Object writes the
 * same five fields back in the same order.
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

public class SignDataFinalReq extends ASN1Encodable {

	private DERInteger method;
	private DERInteger keyid;
	private ASN1OctetString keyValue;
	private DERInteger ctxlen;
	private ASN1OctetString ctx;

	/**
	 * Both arrays must be non-null; ctxlen is taken from ctx, so a 64-byte context records 64.
	 */
	public SignDataFinalReq(int method, int keyid, byte[] keyvalue, byte[] ctx)
			throws IllegalArgumentException {

		if (ctx == null || keyvalue == null) {
			throw new IllegalArgumentException("para is null");
		}
		this.method = new DERInteger(method);
		this.keyid = new DERInteger(keyid);
		this.keyValue = new DEROctetString(keyvalue);
		this.ctxlen = new DERInteger(ctx.length);
		this.ctx = new DEROctetString(ctx);
	}

	/**
	 * Element order is method, key id, key value, context length, then context. Octet-string slots
	 * are cast without instanceof, so a mismatched type throws ClassCastException. Trailing extra
	 * elements are ignored.
	 */
	public SignDataFinalReq(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();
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
		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger)) {
			if (obj == null)
				throw new IllegalArgumentException("keyid is null");
			{
				throw new IllegalArgumentException(obj.getClass().getName()
						+ "is illegal object, it should be DERInteger");
			}
		}
		keyid = (DERInteger) obj;
		obj = e.nextElement();
		if (obj != null) {
			keyValue = (ASN1OctetString) obj;
		} else {
			throw new IllegalArgumentException("keyvalue is null");
		}
		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger)) {
			if (obj == null)
				throw new IllegalArgumentException("ctxlen is null");
			{
				throw new IllegalArgumentException(obj.getClass().getName()
						+ "is illegal object, it should be DERInteger");
			}
		}
		ctxlen = (DERInteger) obj;

		obj = e.nextElement();
		if (obj != null) {
			ctx = (ASN1OctetString) obj;
		} else {
			throw new IllegalArgumentException("ctx is null");
		}
	}

	public int getMethod() {
		return method.getValue().intValue();
	}

	public int getKeyid() {
		return keyid.getValue().intValue();
	}

	public byte[] getKeyValue() {
		return keyValue.getOctets();
	}

	/**
	 * Returns the length as stored, computed for built values and as received for parsed ones.
	 */
	public int getCtxlen() {
		return ctxlen.getValue().intValue();
	}

	public byte[] getCtx() {
		return ctx.getOctets();
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(method);
		v.add(keyid);
		v.add(keyValue);
		v.add(ctxlen);
		v.add(ctx);
		return new DERSequence(v);
	}
}
