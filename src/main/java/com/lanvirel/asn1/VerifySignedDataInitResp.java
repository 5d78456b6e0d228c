/*
 * Holds a result code and, on success, a context byte string, and converts them to and from a DER
 * SEQUENCE of one or two elements.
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

public class VerifySignedDataInitResp extends ASN1Encodable {

	// 执行结果,0:成功，非0:失败
	private DERInteger result;
	/**
	 * Null when the object carries only a result.
	 */
	private ASN1OctetString hashctx;

	/**
	 * Result-only form, encoded as a one-element sequence; any code is accepted, including 0.
	 */
	public VerifySignedDataInitResp(int result){
		this.result = new DERInteger(result);
	}
	
	/**
	 * Success form: only result 0 is accepted, and ctx must not be null.
	 */
	public VerifySignedDataInitResp(int rst, byte[] ctx) throws IllegalArgumentException {
		if(rst!=0){
			throw new IllegalArgumentException("result is error");
		}
		if(ctx==null){
			throw new IllegalArgumentException("hashctx is null");
		}
		this.result = new DERInteger(rst);
		this.hashctx = new DEROctetString(ctx);
	}

	public VerifySignedDataInitResp(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();

		Object rst = e.nextElement();
		if (rst != null && rst instanceof DERInteger) {
			result = (DERInteger) rst;
		} else {
			if (rst == null)
				throw new IllegalArgumentException("result is null");

			throw new IllegalArgumentException(rst.getClass().getName()
					+ "is illegal object, it should be DERInteger");
		}

		// The context is read only when present, since the one-argument form encodes only the
		// result.
		if (e.hasMoreElements()) {
			Object ctx = e.nextElement();
			if (ctx != null) {
				this.hashctx = (ASN1OctetString) ctx;
			} else {
				throw new IllegalArgumentException("hashctx is null");
			}
		}
	}

	public int getResult() {
		return result.getValue().intValue();
	}

	/**
	 * On a result-only object hashctx is null, so this call throws NullPointerException; check
	 * getResult first.
	 */
	public byte[] getHashCtx() {
		return hashctx.getOctets();
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(result);
		// Omitted when null, which the parsing constructor handles.
		if(hashctx!=null)
			v.add(hashctx);
		return new DERSequence(v);
	}
}
