/*
 * Represents a signing request as an ASN.1 SEQUENCE. One constructor builds it from Java values,
 * the other decodes a received sequence, and toASN1Object encodes it again. The sequence holds six
 * mandatory elements in a fixed order: method, keyid, key value, input length, input data and
 * hashFlag. After them come up to four optional booleans, carried as implicitly tagged objects
 * numbered 0 to 3. An absent optional flag leaves its field null, and the flag getters turn null
 * into false, so a flag that was never encoded reads the same as one set to false.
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

public class SignMessageReq extends ASN1Encodable
{
	private DERInteger method;
	private DERInteger keyid;
	private ASN1OctetString keyvalue;
	private DERInteger indatalen;
	private ASN1OctetString indata;

	private DERBoolean hashFlag;
	private DERBoolean originalText;
	private DERBoolean certificateChain;
	private DERBoolean crl;
	private DERBoolean authenticationAtributes;

	/**
	 * Every flag is wrapped here even when false; toASN1Object later drops the optional ones that
	 * are false. indatalen is taken from indata, so a 16-byte input gives indatalen 16.
	 */
	public SignMessageReq(int method,
			int keyid,
			byte[] keyvalue,
			byte[] indata,
			boolean hashFlag,
			boolean oritxt,
			boolean ctchain,
			boolean crl,
			boolean attributes	)throws IllegalArgumentException
	{
		if (keyvalue == null || indata == null)
		{
			throw new IllegalArgumentException("para is null");
		}

		this.method = new DERInteger(method);
		this.keyid = new DERInteger(keyid);
		this.keyvalue = new DEROctetString(keyvalue);
		this.indatalen = new DERInteger(indata.length);
		this.indata = new DEROctetString(indata);

		this.hashFlag = new DERBoolean(hashFlag);
		this.originalText = new DERBoolean(oritxt);
		this.certificateChain = new DERBoolean(ctchain);
		this.crl = new DERBoolean(crl);
		this.authenticationAtributes = new DERBoolean(attributes);
	}

	/**
	 * Decodes by position, so the element order must match toASN1Object. The first mandatory
	 * element that is null or of the wrong integer type raises IllegalArgumentException with a
	 * message naming it.
	 */
	public SignMessageReq(ASN1Sequence seq)throws IllegalArgumentException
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
		if (obj == null || !(obj instanceof DERInteger))
		{
			if (obj == null)
				throw new IllegalArgumentException("id is null");
			else
				throw new IllegalArgumentException(obj.getClass().getName() + "is illegal object, it should be DERInteger");
		}
		this.keyid =(DERInteger)obj;

		// Only null is checked here, so an element that is not an octet string fails at the cast
		// with ClassCastException rather than IllegalArgumentException; indata and hashFlag below
		// behave the same way.
		obj = e.nextElement();
		if (obj == null)
		{
			throw new IllegalArgumentException("keyvalue is null");
		}
		this.keyvalue =(ASN1OctetString)obj;

		// The decoded length is stored as received and is not compared with the size of indata.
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
		// Visits each element after the six mandatory ones once: an 8-element sequence gives len 2
		// and two more reads. Untagged elements and tags other than 0 to 3 are skipped, and a
		// repeated tag overwrites the earlier value.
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
					// The false argument reads the tagged object as implicitly tagged, matching
					// the DERTaggedObject(false, ...) calls in toASN1Object.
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
	 * intValue keeps only the low 32 bits of the decoded integer, so a larger value comes back
	 * truncated; getKeyID and getInDataLen behave the same way.
	 */
	public int getMethod()
	{
		return method.getValue().intValue();
	}

	public int getKeyID()
	{
		return keyid.getValue().intValue();
	}

	public byte[] getKeyValue()
	{
		return keyvalue.getOctets();
	}
	public int getInDataLen()
	{
		return indatalen.getValue().intValue();
	}
	public byte[] getInData()
	{
		return indata.getOctets();
	}

	public boolean gethashFlag()
	{
		return hashFlag.isTrue();
	}
	public boolean getoriginalText()
	{
		if (originalText == null)
			return false;

		return originalText.isTrue();
	}
	public boolean getcertificateChain()
	{
		if( this.certificateChain == null)
			return false;
		return this.certificateChain.isTrue();
	}
	public boolean getcrl()
	{
		if( this.crl == null)
			return false;
		return this.crl.isTrue();
	}
	public boolean authenticationAttributes()
	{
		if( this.authenticationAtributes == null)
			return false;
		return this.authenticationAtributes.isTrue();
	}

	public DERObject toASN1Object()
	{
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(method);
		v.add(keyid);
		v.add(keyvalue);
		v.add(indatalen);
		v.add(indata);
		v.add(hashFlag);

		// optional flags are only encoded when set
		if(originalText != null && originalText.isTrue() )
		{
			// Tags 0 to 3 are added in ascending order, each mapped to the same field as in the
			// decoding switch. An omitted false flag decodes back as null and still reads as
			// false.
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
