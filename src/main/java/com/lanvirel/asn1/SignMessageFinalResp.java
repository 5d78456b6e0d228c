/*
 * Holds the reply to the closing step of a multi-part signature as an ASN.1 SEQUENCE: an INTEGER
 * result and an optional OCTET STRING signature. The two-argument constructor builds only
 * successful replies, the code-only constructor builds failure replies, and the sequence
 * constructor decodes either. toASN1Object writes the signature whenever one is set, without
 * testing the result code. So a decoded nonzero reply that carried a signature re-encodes with it.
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

public class SignMessageFinalResp extends ASN1Encodable
{
    private DERInteger result;
    private ASN1OctetString signdata;

    public SignMessageFinalResp(int result)
    {
        this.result = new DERInteger(result);
    }

    /**
     * Rejects a nonzero rst and a null signature, so objects built here always encode as two
     * elements.
     */
    public SignMessageFinalResp(int rst, byte[] signature) throws IllegalArgumentException
    {
        if (rst != 0)
        {
            throw new IllegalArgumentException("result is error");
        }
        if (signature == null)
        {
            throw new IllegalArgumentException("signature is null");
        }

        this.result = new DERInteger(rst);
        this.signdata = new DEROctetString(signature);
    }

    /**
     * Expects the result; a second element, when present, is cast to ASN1OctetString without a
     * type check.
     */
    public SignMessageFinalResp(ASN1Sequence seq) throws IllegalArgumentException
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

        // The signature is optional on decode; without it signdata stays null and getsigndata
        // cannot be used.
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

        // Presence, not the result value, decides the second element: the success constructor
        // gives SEQUENCE { 0, sig } and SignMessageFinalResp(2) gives SEQUENCE { 2 }.
        if(this.signdata != null)
            v.add(this.signdata);

        return new DERSequence(v);
    }
}
