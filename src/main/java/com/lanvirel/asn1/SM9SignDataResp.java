/*
 * Represents a response made of an integer result code and, on success, the signed data, encoded
 * as a one- or two-element DER SEQUENCE. It is built from a result alone, from a result with a
 * signature, or from a decoded sequence. toASN1Object uses the result code to decide whether the
 * signed data is written.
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

public class SM9SignDataResp extends ASN1Encodable
{
        /*	SM9SignDataResp ::= SEQUENCE {
                result		INTEGER,
                signedData	OCTET STRING OPTIONAL
        }*/

    private DERInteger result;
    private ASN1OctetString signedData;

    public SM9SignDataResp(
            int result)
    {
        this.result = new DERInteger(result);
    }

    public SM9SignDataResp(
            int result,
            byte[] signature) throws IllegalArgumentException
    {
        // The result code is not checked, so a nonzero result with a signature is accepted, but
        // encoding will leave the signature out.
        if (signature == null)
        {
            throw new IllegalArgumentException("signature is null");
        }

        this.result = new DERInteger(result);
        this.signedData = new DEROctetString(signature);
    }

    public SM9SignDataResp(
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

        // An optional second element is read whenever present, and it must be of the concrete
        // DEROctetString class.
        if (_enum.hasMoreElements())
        {
            obj = _enum.nextElement();
            if ((obj instanceof DEROctetString))
            {
                this.signedData = (DEROctetString)obj;
            }
            else
            {
                throw new IllegalArgumentException((obj == null)
                        ? "signedData is null" : obj.getClass().getName()
                        + "is illegal object, it should be DEROctetString");
            }
        }
    }

    public int getResult()
    {
        return this.result.getValue().intValue();
    }

    /**
     * Returns the signedData field, so it is only usable when a signature was supplied or decoded.
     */
    public byte[] getSignData()
    {
        return this.signedData.getOctets();
    }

    public DERObject toASN1Object()
    {
        ASN1EncodableVector			v = new ASN1EncodableVector();

        v.add(this.result);
        // Result 0 gives SEQUENCE {result, signedData}; a result of 7 gives SEQUENCE {result}.
        if (this.result.getValue().intValue() == 0)
        {
            v.add(this.signedData);
        }

        return new DERSequence(v);
    }

}
