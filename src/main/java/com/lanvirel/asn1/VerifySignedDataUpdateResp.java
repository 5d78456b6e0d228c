/*
 * Holds a result code and, on success, an updated context, and converts them to and from a DER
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

public class VerifySignedDataUpdateResp extends ASN1Encodable {

	// 执行结果,0:成功，非0:失败
	private DERInteger result;
	// 摘要结构（上下文）
	private ASN1OctetString ctx;

	/**
	 * Result-only form; any code is accepted and only the result is encoded.
	 */
	public VerifySignedDataUpdateResp(int result){
		this.result = new DERInteger(result);
	}
	
	/**
	 * Success form: result must be 0 and ctx non-null.
	 */
	public VerifySignedDataUpdateResp(int rst, byte[] ctx) throws IllegalArgumentException {
		if(rst!=0){
			throw new IllegalArgumentException("result is error");
		}
		if(ctx==null){
			throw new IllegalArgumentException("ctx is null");
		}
		this.result = new DERInteger(rst);
		this.ctx = new DEROctetString(ctx);
	}

	/**
	 * The first element must be an integer, otherwise IllegalArgumentException names its class.
	 */
	public VerifySignedDataUpdateResp(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration e = seq.getObjects();

		Object rst = e.nextElement();
		if (rst != null && rst instanceof DERInteger) {
			result = (DERInteger) rst;
		} else {
			if (rst == null)
				throw new IllegalArgumentException("rst is null");

			throw new IllegalArgumentException(rst.getClass().getName()
					+ "is illegal object, it should be DERInteger");
		}

		// The context is read only when present, since the failure form encodes only the result.
		if (e.hasMoreElements()) {
			Object ctx = e.nextElement();
			if (ctx != null) {
				this.ctx = (ASN1OctetString) ctx;
			} else {
				throw new IllegalArgumentException("ctx is null");
			}
		}
	}

	public int getResult() {
		return result.getValue().intValue();
	}

	/**
	 * ctx is null on a result-only object, so this call then throws NullPointerException; check
	 * getResult first.
	 */
	public byte[] getctx() {
		return ctx.getOctets();
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(result);
		// Left out when null, so the sequence then has one element.
		if(ctx!=null)
			v.add(ctx);
		return new DERSequence(v);
	}
}
