/*
 * Encodes the reply to an update request as a SEQUENCE holding an integer result and, on success,
 * a returned context byte string named hashctx. The two-argument constructor accepts only result 0
 * with a non-null context. The one-argument form carries just a result, and toASN1Object then
 * omits the second element.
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

public class SignMessageUpdateResp extends ASN1Encodable
{
	private DERInteger result;
	private ASN1OctetString hashctx;

	public SignMessageUpdateResp(int result)
	{
		this.result = new DERInteger(result);
	}

	public SignMessageUpdateResp(int rst, byte []ctx)throws IllegalArgumentException
	{
		if (rst != 0)
		{
			throw new IllegalArgumentException("result is error");
		}

		if( ctx == null)
		{
			throw new IllegalArgumentException("hashctx is null");
		}
		this.result = new DERInteger(rst);
		this.hashctx = new DEROctetString(ctx);
	}

	/**
	 * Reads the second element unconditionally, so it expects the two-element success form.
	 */
	public SignMessageUpdateResp(ASN1Sequence seq)throws IllegalArgumentException
	{
		Object obj;
		Enumeration e;

		e = seq.getObjects();
		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger))
		{
			if(obj == null)
				throw new IllegalArgumentException("result is null");
			else
				throw new IllegalArgumentException(obj.getClass().getName() + "is illegal object, it should be DERInteger");
		}
		this.result = (DERInteger)obj;

		obj=e.nextElement();
		if( obj == null)
		{
			throw new IllegalArgumentException("hashctx is null");
		}
		this.hashctx = (ASN1OctetString)obj;
	}

	public int getResult()
	{
		return result.getValue().intValue();
	}
	/**
	 * hashctx is null after the result-only constructor, so call this only when a context was set.
	 */
	public byte[] getHashCtx()
	{
		return hashctx.getOctets();
	}

	public DERObject toASN1Object()
	{
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(result);
		if( hashctx != null)
			v.add(hashctx);

		return new DERSequence(v);
	}

}
