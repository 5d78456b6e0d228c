/*
 * Holds the reply to a single-shot sign request as an ASN.1 SEQUENCE: an INTEGER result and, when
 * the result is 0, an OCTET STRING signature. Failure replies are built from the code alone, and
 * replies with a signature from the code plus a non-null array. Received replies are decoded by
 * the sequence constructor, which treats the signature as optional. toASN1Object decides by the
 * result code, not by whether a signature is set.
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

public class SignDataResp extends ASN1Encodable
{
    private DERInteger result;
    private ASN1OctetString signdata;

    public SignDataResp(int result)
    {
        this.result = new DERInteger(result);
    }

    /**
     * rst is not checked here; with a nonzero rst the signature is held, but toASN1Object drops
     * it.
     */
    public SignDataResp(int rst, byte[] signature) throws IllegalArgumentException
    {
        if (signature == null)
        {
            throw new IllegalArgumentException("signature is null");
        }

        this.result = new DERInteger(rst);
        this.signdata = new DEROctetString(signature);
    }

    /**
     * The second element, when present, is cast to ASN1OctetString without a type check.
     */
    public SignDataResp(ASN1Sequence seq) throws IllegalArgumentException
    {
        Enumeration e = seq.getObjects();

        Object rst = e.nextElement();
        if (rst != null && (rst instanceof DERInteger))
        {
            this.result = (DERInteger) rst;
        }
        else
        {
            if (rst == null)
                throw new IllegalArgumentException("rst is null");
            else
                throw new IllegalArgumentException(rst.getClass().getName() +
                        "is illegal object, it should be DERInteger");
        }

        // A one-element reply leaves signdata null, so getsigndata is only usable when a signature
        // was present.
        if (e.hasMoreElements())
        {
            Object signinfo = e.nextElement();
            if (signinfo != null)
            {
                this.signdata = (ASN1OctetString) signinfo;
            }
            else
            {
                throw new IllegalArgumentException("signinfo is null");
            }
        }
    }


    public int getResult()
    {
        return this.result.getValue().intValue();
    }

    public byte[] getsigndata()
    {
        return this.signdata.getOctets();
    }

    public DERObject toASN1Object()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(result);

        // Example: result 0 gives SEQUENCE { 0, signature }; result 1 gives SEQUENCE { 1 }.
        if(result.getValue().intValue() == 0)
            v.add(signdata);


        return new DERSequence(v);
    }
}
