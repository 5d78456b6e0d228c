/*
 * Holds the reply to a verification update step: a result integer and, on success, the updated
 * hash context. The two-argument constructor accepts only result 0 with a non-null context, and
 * the single-argument one builds a result-only reply. toASN1Object adds the context only when it
 * is present, so the sequence constructor decodes either a one- or a two-element sequence.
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

public class VerifySignedMessageUpdateResp extends ASN1Encodable {

	private DERInteger result;
	private ASN1OctetString hashctx;

	public VerifySignedMessageUpdateResp(int result) {
		this.result = new DERInteger(result);
	}

	public VerifySignedMessageUpdateResp(int rst, byte[] ctx) throws IllegalArgumentException {
		// Rejecting a non-zero result here means a locally built reply never pairs a context with
		// a failure code.
		if (rst != 0) {
			throw new IllegalArgumentException("result is error");
		}
		if (ctx == null) {
			throw new IllegalArgumentException("hashctx is null");
		}

		this.result = new DERInteger(rst);
		this.hashctx = new DEROctetString(ctx);

	}

	public VerifySignedMessageUpdateResp(ASN1Sequence seq) throws IllegalArgumentException {
		Enumeration<?> e = seq.getObjects();
		Object rst = e.nextElement();
		if (rst == null || !(rst instanceof DERInteger)) {
			if (rst == null) {
				throw new IllegalArgumentException("result is null");
			}
			throw new IllegalArgumentException(rst.getClass().getName() + "is illegal object, it should be DERInteger");
		}
		this.result = (DERInteger) rst;
		// A second element is read only when present, so the result-only encoding decodes too.
		if (e.hasMoreElements()) {
			Object ctx = e.nextElement();
			if (ctx == null) {
				throw new IllegalArgumentException("hashctx is null");
			}
			this.hashctx = (ASN1OctetString) ctx;
		}
	}

	public int getResult() {
		return result.getValue().intValue();
	}

	public byte[] getHashCtx() {
		// The context is set only in success replies, so callers check getResult first.
		return hashctx.getOctets();
	}

	@Override
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(result);
		if (hashctx != null) {
			v.add(hashctx);
		}
		return new DERSequence(v);
	}

}
