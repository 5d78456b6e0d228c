/*
 * Carries a method number, a context byte string and an input byte string, each byte string
 * preceded by its length, as a five-element SEQUENCE. The value constructor derives both lengths
 * from the arrays. The decoding constructor reads the five elements back in the same order, and
 * toASN1Object writes them out unchanged, with nothing optional.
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

public class SignMessageUpdateReq extends ASN1Encodable
{
	private DERInteger method;
	private DERInteger ctxlen;
	private ASN1OctetString ctx;
	private DERInteger inlen;
	private ASN1OctetString indata;

	public SignMessageUpdateReq(int method,byte[] ctx,byte[] indata)throws IllegalArgumentException
	{
		if( ctx == null || indata == null)
		{
			throw new IllegalArgumentException( "para is null");
		}

		this.method = new DERInteger(method);
		// Lengths come from the arrays, so a 32-byte ctx and a 100-byte indata encode ctxlen 32
		// and inlen 100.
		this.ctxlen = new DERInteger(ctx.length);
		this.ctx =new DEROctetString(ctx);
		this.inlen = new DERInteger(indata.length);
		this.indata = new DEROctetString(indata);
	}

	/**
	 * Reads exactly five elements by position. The integers are type-checked, while the two octet
	 * strings are only null-checked and fail at the cast with ClassCastException if they are of
	 * another type. The decoded lengths are kept as sent and are not compared with the byte
	 * strings.
	 */
	public SignMessageUpdateReq(ASN1Sequence seq) throws IllegalArgumentException
	{
		Object obj;
		Enumeration e;

		e = seq.getObjects();

		obj = e.nextElement();
		if( obj == null || !(obj instanceof DERInteger))
		{
			if (obj == null)
				throw new IllegalArgumentException("alg is null");
			else
				throw new IllegalArgumentException(obj.getClass().getName() + "is illegal object, it should be DERInteger");
		}
		this.method = (DERInteger)obj;

		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger))
		{
			if (obj == null)
				throw new IllegalArgumentException("ctxlen is null");
			else
				throw new IllegalArgumentException(obj.getClass().getName()+"is illegal object, it should be DERInteger");
		}
		this.ctxlen = (DERInteger)obj;

		obj = e.nextElement();
		if (obj == null)
		{
			throw new IllegalArgumentException("ctx is null");
		}
		this.ctx = (ASN1OctetString) obj;

		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger))
		{
			if (obj == null)
				throw new IllegalArgumentException("indatalen is null");
			else
				throw new IllegalArgumentException(obj.getClass().getName()+ "is illegal object, it should be DERInteger");
		}
		this.inlen =(DERInteger)obj;


		obj = e.nextElement();
		if (obj == null)
		{
			throw new IllegalArgumentException("indata is null");
		}
		this.indata = ( ASN1OctetString)obj;
	}

	public int getMethod()
	{
		// intValue keeps only the low 32 bits of the decoded integer; getCtxlen and getInlen
		// behave the same way.
		return method.getValue().intValue();
	}
	public int getCtxlen()
	{
		return ctxlen.getValue().intValue();
	}
	public byte [] getCtx()
	{
		return ctx.getOctets();
	}
	public int getInlen()
	{
		return inlen.getValue().intValue();
	}
	public byte [] getIndata()
	{
		return indata.getOctets();
	}

	public DERObject toASN1Object()
	{
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(method);
		v.add(ctxlen);
		v.add(ctx);
		v.add(inlen);
		v.add(indata);

		return new DERSequence(v);
	}

}
