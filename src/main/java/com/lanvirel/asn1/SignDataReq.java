/*
 * Carries a single-shot signing request as an ASN.1 SEQUENCE of five elements in fixed order:
 * method INTEGER, key id INTEGER, key value OCTET STRING, input length INTEGER and input OCTET
 * STRING. The array constructor derives the length from the input itself. The sequence constructor
 * decodes a received request element by element in that order, and toASN1Object writes them back
 * in the same order, so encode and decode round-trip. Getters unwrap the INTEGERs to int and the
 * OCTET STRINGs to byte arrays.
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

public class SignDataReq extends ASN1Encodable
{
    private DERInteger method;
    private DERInteger keyid;
    private ASN1OctetString keyvalue;
    private DERInteger indatalen;
    private ASN1OctetString indata;

    /**
     * Both arrays must be non-null; indatalen comes from indata.length, so a 32-byte input encodes
     * length 32 and the two fields agree when built here.
     */
    public SignDataReq(int method, int keyid, byte[] keyvalue, byte[] indata) throws IllegalArgumentException
    {
        if (keyvalue == null || indata == null)
            throw new IllegalArgumentException("para is null");

        this.method = new DERInteger(method);
        this.keyid = new DERInteger(keyid);
        this.keyvalue = new DEROctetString(keyvalue);
        this.indatalen = new DERInteger(indata.length);
        this.indata = new DEROctetString(indata);
    }

    /**
     * Reads exactly five elements by position without checking how many remain; any elements after
     * the fifth are ignored.
     */
    public SignDataReq(ASN1Sequence seq) throws IllegalArgumentException
    {
        Enumeration e = seq.getObjects();
        Object alg = e.nextElement();
        if (alg != null && (alg instanceof DERInteger))
        {
            this.method = (DERInteger) alg;
        }
        else
        {
            if (alg == null)
                throw new IllegalArgumentException("alg is null");
            else
                throw new IllegalArgumentException(alg.getClass().getName() +
                        "is illegal object, it should be DERInteger");
        }

        Object id = e.nextElement();
        if (id != null && (id instanceof DERInteger))
        {
            this.keyid = (DERInteger) id;
        }
        else
        {
            if (id == null)
                throw new IllegalArgumentException("id is null");
            else
                throw new IllegalArgumentException(id.getClass().getName() +
                        "is illegal object, it should be DERInteger");
        }

        // Octet string positions get no instanceof check, so an element of another type fails at
        // the cast with ClassCastException.
        Object value = e.nextElement();
        if (value != null)
        {
            this.keyvalue = (ASN1OctetString) value;
        }
        else
        {
            throw new IllegalArgumentException("keyvalue is null");
        }

        // The length is kept as sent; getInDataLen returns it independently of getInData().length.
        Object len = e.nextElement();
        if (len != null && (len instanceof DERInteger))
        {
            this.indatalen = (DERInteger) len;
        }
        else
        {
            if (len == null)
                throw new IllegalArgumentException("len is null");
            else
                throw new IllegalArgumentException(len.getClass().getName() +
                        "is illegal object, it should be DERInteger");
        }

        Object data = e.nextElement();
        if (data != null)
        {
            this.indata = (ASN1OctetString) data;
        }
        else
        {
            throw new IllegalArgumentException("indata is null");
        }
    }

    public int getMethod()
    {
        return this.method.getValue().intValue();
    }

    public int getKeyID()
    {
        return this.keyid.getValue().intValue();
    }

    public byte[] getKeyValue()
    {
        return this.keyvalue.getOctets();
    }

    public int getInDataLen()
    {
        return this.indatalen.getValue().intValue();
    }

    public byte[] getInData()
    {
        return this.indata.getOctets();
    }

    public DERObject toASN1Object()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        // This order must match the positional decode in the sequence constructor; swapping any
        // two breaks round-tripping.
        v.add(method);
        v.add(keyid);
        v.add(keyvalue);
        v.add(indatalen);

        v.add(indata);

        return new DERSequence(v);
    }
}
