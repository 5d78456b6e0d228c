/*
 * Carries the reply to a PFX signing request as a SEQUENCE of an integer result followed, on
 * success, by the signed bytes. The two-argument constructor accepts only result 0 with a non-null
 * signature, and the one-argument form holds just a result. toASN1Object omits the signature when
 * it is null.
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

public class SignMessageWithPfxResp extends ASN1Encodable
{
	private DERInteger result;
	private ASN1OctetString signedMessage;

	public SignMessageWithPfxResp(int result)
	{
		this.result = new DERInteger(result);
	}

	public SignMessageWithPfxResp(int rst, byte []sign)throws IllegalArgumentException
	{
		// A nonzero result cannot carry a signature; error replies go through the one-argument
		// constructor.
		if (rst != 0)
		{
			throw new IllegalArgumentException("result is error");
		}

		if (sign == null)
		{
			throw new IllegalArgumentException("info is null");
		}

		this.result = new DERInteger(rst);
		this.signedMessage = new DEROctetString(sign);
	}

	/**
	 * Requires the result; the signed message is read only when present, so the encodings of both
	 * constructors decode.
	 */
	public SignMessageWithPfxResp(ASN1Sequence seq)throws IllegalArgumentException
	{
		Object obj;
		Enumeration e;

		e = seq.getObjects();
		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger))
		{
			if (obj == null)
				throw new IllegalArgumentException("result is null");
			else
				throw new IllegalArgumentException(obj.getClass().getName() + "is illegal object, it should be DERInteger");
		}
		this.result = (DERInteger) obj;

		if (e.hasMoreElements())
		{
			obj = e.nextElement();
			if (obj == null)
			{
				throw new IllegalArgumentException("octinfo is null");
			}

			this.signedMessage = (ASN1OctetString) obj;
		}
	}

	public int getResult()
	{
		return result.getValue().intValue();
	}

	public byte[] getSigndata()
	{
		// signedMessage stays null for a result-only reply, whether built or decoded, so call this
		// only when a signature is present.
		return signedMessage.getOctets();
	}

	public DERObject toASN1Object()
	{
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(result);
		if (signedMessage != null)
			v.add(signedMessage);

		return new DERSequence(v);
	}

}
