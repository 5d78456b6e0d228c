/*
 * Holds an algorithm code, a context byte string and a block of input data, each byte string
 * preceded by its length. Converts them to and from a five-element DER SEQUENCE in the order
 * method, ctxlen, ctx, inlen, indata.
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

public class VerifySignedDataUpdateReq extends ASN1Encodable {

	// 算法标识
	private DERInteger method;
	// 上下文长度
	private DERInteger ctxlen;
	// 上下文
	private ASN1OctetString ctx;
	// 摘要更新的数据长度
	private DERInteger inlen;
	// 摘要更新的数据
	private ASN1OctetString indata;

	/**
	 * Null for either array is rejected first. Both lengths then come from the arrays; for
	 * example, a 32-byte ctx and 1024 bytes of input store 32 and 1024.
	 */
	public VerifySignedDataUpdateReq(int method, byte[] ctx, byte[] indata) throws IllegalArgumentException {
		if(ctx==null||indata==null){
			throw new IllegalArgumentException("para is null");
		}
		this.method = new DERInteger(method);
		this.ctxlen = new DERInteger(ctx.length);
		this.ctx = new DEROctetString(ctx);
		this.inlen = new DERInteger(indata.length);
		this.indata = new DEROctetString(indata);
	}

	/**
	 * Reads the five elements strictly in order with no optional ones; the decoded lengths are
	 * kept as they are, not checked against the byte strings.
	 */
	public VerifySignedDataUpdateReq(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();

		Object alg = e.nextElement();
		if (alg != null && alg instanceof DERInteger) {
			method = (DERInteger) alg;
		} else {
			if (alg == null)
				throw new IllegalArgumentException("alg is null");

			throw new IllegalArgumentException(alg.getClass().getName()
					+ "is illegal object, it should be DERInteger");
		}

		Object len = e.nextElement();
		if (len != null && len instanceof DERInteger) {
			ctxlen = (DERInteger) len;
		} else {
			if (len == null)
				throw new IllegalArgumentException("ctxlen is null");

			throw new IllegalArgumentException(len.getClass().getName()
					+ "is illegal object, it should be DERInteger");
		}
		// ctx and indata are cast without a type test, so a different element raises
		// ClassCastException.
		Object ctx = e.nextElement();
		if (ctx != null) {
			this.ctx = (ASN1OctetString) ctx;
		} else {
			throw new IllegalArgumentException("ctx is null");
		}

		// The len variable is reused for the second length, inlen.
		len = e.nextElement();
		if (len != null && len instanceof DERInteger) {
			inlen = (DERInteger) len;
		} else {
			if (len == null)
				throw new IllegalArgumentException("indatalen is null");

			throw new IllegalArgumentException(len.getClass().getName()
					+ "is illegal object, it should be DERInteger");
		}
		Object indata = e.nextElement();
		if (indata != null) {
			this.indata = (ASN1OctetString) indata;
		} else {
			throw new IllegalArgumentException("indata is null");
		}
	}

	public int getMethod() {
		return method.getValue().intValue();
	}
	
	public int getCtxlen(){
		return ctxlen.getValue().intValue();
	}

	public byte[] getCtx() {
		return ctx.getOctets();
	}
	
	public int getInlen(){
		return inlen.getValue().intValue();
	}
	
	public byte[] getIndata(){
		return indata.getOctets();
	}

	/**
	 * Writes the same five-element order the parsing constructor expects.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(method);
		v.add(ctxlen);
		v.add(ctx);
		v.add(inlen);
		v.add(indata);
		return new DERSequence(v);
	}
}
