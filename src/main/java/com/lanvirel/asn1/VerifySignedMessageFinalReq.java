/*
 * Carries the closing step of a multi-part message verification as a DER sequence of four elements
 * in fixed order: the method integer, the context length integer, the context octets and the
 * signature octets. One constructor builds it from raw values and the other decodes a received
 * sequence by position. toASN1Object writes the same order back, so the encoder and the decoder
 * must be changed together.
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

public class VerifySignedMessageFinalReq extends ASN1Encodable {

	private DERInteger method;
	private DERInteger ctxlen;
	private ASN1OctetString ctx;
	private ASN1OctetString signdata;

	public VerifySignedMessageFinalReq(int method,byte[] ctx,byte[] signdata) throws IllegalArgumentException{
		if (ctx==null||signdata==null) {
			throw new IllegalArgumentException("para is null");
		}
		this.method = new DERInteger(method);
		// The length is taken from the array, so it always matches ctx when built locally; a
		// decoded message keeps whatever length was sent.
		this.ctxlen = new DERInteger(ctx.length);
		this.ctx = new DEROctetString(ctx);
		this.signdata = new DEROctetString(signdata);
	}

	public VerifySignedMessageFinalReq(ASN1Sequence seq) throws IllegalArgumentException{
		// Elements are read strictly by position: the first two must be DERInteger, and the last
		// two are taken as octet strings by cast.
		Enumeration<?> e = seq.getObjects();
		Object alg = e.nextElement();
		if (alg==null||!(alg instanceof DERInteger)) {
			if (alg==null) {
				throw new IllegalArgumentException("alg is null");
			}
			throw new IllegalArgumentException(alg.getClass().getName()+"is illegal object, it should be DERInteger");
		}
		this.method = (DERInteger) alg;
		Object len = e.nextElement();
		if (len==null||!(len instanceof DERInteger)) {
			if (len==null) {
				throw new IllegalArgumentException("ctxlen is null");
			}
			throw new IllegalArgumentException(len.getClass().getName()+"is illegal object, it should be DERInteger");
		}
		this.ctxlen = (DERInteger) len;
		Object ctx = e.nextElement();
		if (ctx==null) {
			throw new IllegalArgumentException("ctx is null");
		}
		this.ctx = (ASN1OctetString) ctx;
		Object sign = e.nextElement();
		if (sign==null) {
			throw new IllegalArgumentException("signdata is null");
		}
		this.signdata = (ASN1OctetString) sign;
	}
	

	public int getMethod() {
		return method.getValue().intValue();
	}

	public int getCtxlen() {
		return ctxlen.getValue().intValue();
	}

	public byte[] getCtx() {
		return ctx.getOctets();
	}

	public byte[] getSigndata() {
		return signdata.getOctets();
	}
	
	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v= new ASN1EncodableVector();
		v.add(method);
		v.add(ctxlen);
		v .add(ctx);
		v .add(signdata);
		return new DERSequence(v);
	}
}
