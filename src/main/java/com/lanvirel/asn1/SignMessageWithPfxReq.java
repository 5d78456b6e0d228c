/*
 * Represents a signing request whose key material travels inline as a PFX byte string with its
 * PIN, in place of the key id used by SignMessageReq. It keeps that class's layout: six mandatory
 * elements (method, PFX data, PIN, input length, input data, hashFlag), then optional implicitly
 * tagged booleans 0 to 3. One constructor builds from Java values and the other decodes by
 * position. toASN1Object writes only the optional flags that are true, so absent and false flags
 * both read as false.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1OctetString;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERBoolean;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DEROctetString;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.DERTaggedObject;

import java.util.Enumeration;

public class SignMessageWithPfxReq extends ASN1Encodable
{
	private DERInteger method;
	private ASN1OctetString pfxData;
	private ASN1OctetString pfxPin;
	private DERInteger indatalen;
	private ASN1OctetString indata;

	private DERBoolean hashFlag;
	private DERBoolean originalText;
	private DERBoolean certificateChain;
	private DERBoolean crl;
	private DERBoolean authenticationAtributes;

	public SignMessageWithPfxReq(int method,
			byte[] pfxData,
			String pfxPin,
			byte[] indata,
			boolean hashFlag,
			boolean oritxt,
			boolean ctchain,
			boolean crl,
			boolean attributes	)throws IllegalArgumentException
	{
		if (pfxData == null || pfxPin == null || indata == null)
		{
			throw new IllegalArgumentException("para is null");
		}

		this.method = new DERInteger(method);
		this.pfxData = new DEROctetString(pfxData);
		// getBytes uses the platform default charset and getPfxPin decodes with the same default,
		// so the PIN text round-trips only between sides that share that charset.
		this.pfxPin = new DEROctetString(pfxPin.getBytes());
		// Taken from indata, so a 20-byte input encodes indatalen 20.
		this.indatalen = new DERInteger(indata.length);
		this.indata = new DEROctetString(indata);

		this.hashFlag = new DERBoolean(hashFlag);
		this.originalText = new DERBoolean(oritxt);
		this.certificateChain = new DERBoolean(ctchain);
		this.crl = new DERBoolean(crl);
		this.authenticationAtributes = new DERBoolean(attributes);
	}

	/**
	 * Mandatory elements are consumed strictly in order. The method and length are type-checked,
	 * while pfxData, pfxPin, indata and hashFlag are only null-checked and fail at the cast with
	 * ClassCastException if they are of another type.
	 */
	public SignMessageWithPfxReq(ASN1Sequence seq)throws IllegalArgumentException
	{
		Object obj;
		Enumeration e;

		e = seq.getObjects();

		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger))
		{
			if (obj == null)
				throw new IllegalArgumentException("alg is null");
			else
				throw new IllegalArgumentException(obj.getClass().getName() + "is illegal object, it should be DERInteger");
		}
		this.method = (DERInteger) obj;

		obj = e.nextElement();
		if (obj == null)
		{
			throw new IllegalArgumentException("pfxData is null");
		}
		this.pfxData =(ASN1OctetString)obj;

		obj = e.nextElement();
		if (obj == null)
		{
			throw new IllegalArgumentException("pfxPin is null");
		}
		this.pfxPin =(ASN1OctetString)obj;

		obj = e.nextElement();
		if (obj == null || !(obj instanceof DERInteger))
		{
			if (obj == null)
				throw new IllegalArgumentException("len is null");
			else
				throw new IllegalArgumentException(obj.getClass().getName() + "is illegal object, it should be DERInteger");
		}
		this.indatalen =(DERInteger)obj;

		obj = e.nextElement();
		if (obj == null)
		{
			throw new IllegalArgumentException("indata is null");
		}
		this.indata =(ASN1OctetString)obj;

		obj = e.nextElement();
		if (obj == null)
		{
			throw new IllegalArgumentException("hashFlag is null");
		}
		this.hashFlag = (DERBoolean) obj;


		// remaining elements are optional implicitly tagged flags
		int len = seq.size()-6;
		// Walks the seq.size()-6 elements after the mandatory ones; for a 7-element sequence
		// holding only tag 2, crl is set and the other three flags stay null. Untagged elements
		// and unknown tags are skipped, and a repeated tag keeps the last value.
		for( int i=0; i<len; i++)
		{
			obj = e.nextElement();
			if( obj == null || !(obj instanceof DERTaggedObject))
			{
				continue;
			}
			DERTaggedObject dto = (DERTaggedObject)obj;
			switch(dto.getTagNo())
			{
				case 0:
					// Implicit tagging (false) mirrors the DERTaggedObject(false, n, ...) encoding
					// in toASN1Object.
					this.originalText = DERBoolean.getInstance(dto,false);
					break;
				case 1:
					this.certificateChain = DERBoolean.getInstance(dto,false);
					break;
				case 2:
					this.crl = DERBoolean.getInstance(dto,false);
					break;
				case 3:
					this.authenticationAtributes = DERBoolean.getInstance(dto,false);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * intValue keeps only the low 32 bits of the decoded integer; getInDataLen behaves the same
	 * way.
	 */
	public int getMethod()
	{
		return method.getValue().intValue();
	}

	public byte[] getPfxData()
	{
		return pfxData.getOctets();
	}

	public String getPfxPin()
	{
		return new String(pfxPin.getOctets());
	}
	public int getInDataLen()
	{
		return indatalen.getValue().intValue();
	}
	public byte[] getInData()
	{
		return indata.getOctets();
	}

	public boolean getHashFlag()
	{
		return hashFlag.isTrue();
	}
	public boolean getOriginalText()
	{
		if (originalText == null)
			return false;

		return originalText.isTrue();
	}
	public boolean getCertificateChain()
	{
		if( this.certificateChain == null)
			return false;
		return this.certificateChain.isTrue();
	}
	public boolean getCrl()
	{
		if( this.crl == null)
			return false;
		return this.crl.isTrue();
	}
	public boolean getAuthenticationAttributes()
	{
		if( this.authenticationAtributes == null)
			return false;
		return this.authenticationAtributes.isTrue();
	}

	public DERObject toASN1Object()
	{
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(method);
		v.add(pfxData);
		v.add(pfxPin);
		v.add(indatalen);
		v.add(indata);
		v.add(hashFlag);

		// optional flags are only encoded when set
		if(originalText != null && originalText.isTrue() )
		{
			// Tag numbers here must stay aligned with the decoding switch, or a flag would be read
			// back into the wrong field.
			v.add(new DERTaggedObject(false,0,originalText));
		}

		if(certificateChain != null && certificateChain.isTrue())
		{
			v.add(new DERTaggedObject(false,1,certificateChain));
		}

		if(crl !=null && crl.isTrue())
		{
			v.add(new DERTaggedObject(false,2,crl));
		}

		if(authenticationAtributes != null && authenticationAtributes.isTrue())
		{
			v.add(new DERTaggedObject(false,3,authenticationAtributes));
		}

		return new DERSequence(v);
	}

}
