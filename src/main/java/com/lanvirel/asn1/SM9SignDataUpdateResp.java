/*
 * Represents a response of an integer result code plus, when the result is zero, a hash value,
 * encoded as a one- or two-element DER SEQUENCE. Failures are built with the result-only
 * constructor and successes with the two-argument one. Decoded messages go through the sequence
 * constructor, and toASN1Object chooses the encoded form from the result code.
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

public class SM9SignDataUpdateResp extends ASN1Encodable
{
        /*	SM9SignDataUpdateResp	::= SEQUENCE {
                result		INTEGER,
                hashValue	OCTET STRING OPTIONAL
        }*/

    private DERInteger result;
    private ASN1OctetString hashValue;

    public SM9SignDataUpdateResp(
            int result)
    {
        this.result = new DERInteger(result);
    }

    public SM9SignDataUpdateResp(
            int result,
            byte[] hashValue) throws IllegalArgumentException
    {
        // A nonzero result is refused here, so a stored hash always pairs with result 0, which is
        // the case in which the encoder includes it.
        if (result != 0)
        {
            throw new IllegalArgumentException("result is error");
        }
        if (hashValue == null)
        {
            throw new IllegalArgumentException("hashValue is null");
        }

        this.result = new DERInteger(result);
        this.hashValue = new DEROctetString(hashValue);
    }

    public SM9SignDataUpdateResp(
        ASN1Sequence seq) throws IllegalArgumentException
    {
        Enumeration						_enum = seq.getObjects();
        Object							obj;

        obj = _enum.nextElement();
        if ((obj instanceof DERInteger))
        {
            this.result = (DERInteger)obj;
        }
        else
        {
            throw new IllegalArgumentException((obj == null)
                    ? "result is null" : obj.getClass().getName()
                    + "is illegal object, it should be DERInteger");
        }

        // The second element is optional on input and read whenever present, independent of the
        // result; if it is absent, hashValue stays null.
        if (_enum.hasMoreElements())
        {
            obj = _enum.nextElement();
            if ((obj instanceof ASN1OctetString))
            {
                this.hashValue = (ASN1OctetString)obj;
            }
            else
            {
                throw new IllegalArgumentException((obj == null)
                        ? "hashValue is null" : obj.getClass().getName()
                        + "is illegal object, it should be ASN1OctetString");
            }
        }
    }

    public int getResult()
    {
        return this.result.getValue().intValue();
    }

    /**
     * Usable only when the response carried a hash.
     */
    public byte[] getHashValue()
    {
        return this.hashValue.getOctets();
    }

    public DERObject toASN1Object()
    {
        ASN1EncodableVector			v = new ASN1EncodableVector();

        v.add(this.result);
        // Result 0 yields SEQUENCE {result, hashValue}; result 2 yields SEQUENCE {result} only.
        if (this.result.getValue().intValue() == 0)
        {
            v.add(this.hashValue);
        }
        return new DERSequence(v);
    }

}
