/*
 * Carries a middle step of a multi-part message verification as a fixed five-element DER sequence:
 * the method integer, the running context with its length, and the next chunk of input data with
 * its length. The builder derives both lengths from the arrays. The sequence constructor reads the
 * five elements by position and checks that the method and both lengths are DERInteger.
 * toASN1Object writes them back in the same order.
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

public class VerifySignedMessageUpdateReq extends ASN1Encodable {

	private DERInteger method;
	private DERInteger ctxlen;
	private ASN1OctetString ctx;
	private DERInteger inlen;
	private ASN1OctetString indata;

	public VerifySignedMessageUpdateReq(int method, byte[] ctx, byte[] indata) throws IllegalArgumentException{
		if (ctx==null||indata==null) {
			throw new IllegalArgumentException("para is null");
		}
		this.method = new DERInteger(method);
		// Both lengths come from the arrays; for a 32-byte context and a 100-byte chunk, the
		// sequence carries 32 and 100 ahead of the matching octets.
		this.ctxlen = new DERInteger(ctx.length);
		this.ctx = new DEROctetString(ctx);
		this.inlen =new DERInteger(indata.length);
		this.indata = new DEROctetString(indata);
	}

	public VerifySignedMessageUpdateReq(ASN1Sequence seq) throws IllegalArgumentException{
		Enumeration<?> e = seq.getObjects();
		Object alg = e.nextElement();
		if (alg == null || !(alg instanceof DERInteger)) {
			if (alg == null) {
				throw new IllegalArgumentException("alg is null");
			}
			throw new IllegalArgumentException(alg.getClass().getName() + "is illegal object, it should be DERInteger");
		}
		this.method = (DERInteger) alg;
		Object len = e.nextElement();
		if (len == null || !(len instanceof DERInteger)) {
			if (len==null) {
				throw new IllegalArgumentException("ctxlen is null");
			}
			throw new IllegalArgumentException(len.getClass().getName() + "is illegal object, it should be DERInteger");
		}
		this.ctxlen = (DERInteger) len;
		Object ctx = e.nextElement();
		if (ctx==null) {
			throw new IllegalArgumentException("ctx is null");
		}
		this.ctx = (ASN1OctetString) ctx;
		// The second length reuses the len variable and the same integer check, this time for the
		// data length that follows the context.
		len = e.nextElement();
		if (len == null || !(len instanceof DERInteger)) {
			if (len==null) {
				throw new IllegalArgumentException("indatalen is null");
			}
			throw new IllegalArgumentException(len.getClass().getName() + "is illegal object, it should be DERInteger");
		}
		this.inlen = (DERInteger) len;
		Object data = e.nextElement();
		if (data==null) {
			throw new IllegalArgumentException("indata is null");
		}
		this.indata = (ASN1OctetString) data;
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

	public int getInlen() {
		return inlen.getValue().intValue();
	}

	public byte[] getIndata() {
		return indata.getOctets();
	}

	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// This order must match the decoding constructor, which has no tags to find fields by.
		v.add(method);
		v.add(ctxlen);
		v.add(ctx);
		v.add(inlen);
		v.add(indata);
		return new DERSequence(v);
	}
}
