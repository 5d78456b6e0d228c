/*
 * Carries the closing step of a multi-part signing exchange as a five-element ASN.1 SEQUENCE:
 * method INTEGER, key id INTEGER, key value OCTET STRING, context length INTEGER and context OCTET
 * STRING. When built locally, the context length is derived from the context array. When decoded,
 * each position is read in the same order toASN1Object writes it, so encode and decode round-trip.
 * Getters unwrap INTEGERs to int and OCTET STRINGs to byte arrays.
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

public class SignMessageFinalReq extends ASN1Encodable
{
    private DERInteger method;
    private DERInteger keyid;
    private ASN1OctetString keyValue;
    private DERInteger ctxlen;
    private ASN1OctetString ctx;


    /**
     * ctx and keyvalue must be non-null; a 64-byte ctx yields ctxlen 64.
     */
    public SignMessageFinalReq(int method, int keyid, byte[] keyvalue, byte[] ctx) throws IllegalArgumentException
    {
        if (ctx == null || keyvalue == null)
            throw new IllegalArgumentException("para is null");

        this.method = new DERInteger(method);
        this.keyid = new DERInteger(keyid);
        this.keyValue = new DEROctetString(keyvalue);
        this.ctxlen = new DERInteger(ctx.length);
        this.ctx = new DEROctetString(ctx);
    }


    /**
     * Reads exactly five elements in order without checking the count; any further elements are
     * ignored.
     */
    public SignMessageFinalReq(ASN1Sequence seq) throws IllegalArgumentException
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
                throw new IllegalArgumentException("keyid is null");
            else
                throw new IllegalArgumentException(id.getClass().getName() +
                        "is illegal object, it should be DERInteger");
        }

        // The key value is cast without an instanceof check, so an element that is not an octet
        // string throws ClassCastException here.
        Object value = e.nextElement();
        if (value != null)
        {
            this.keyValue = (ASN1OctetString) value;
        }
        else
        {
            throw new IllegalArgumentException("keyvalue is null");
        }

        // Kept as sent; getCtxlen does not recompute it from the decoded ctx.
        Object len = e.nextElement();       //ctxlen
        if (len != null && (len instanceof DERInteger))
        {
            this.ctxlen = (DERInteger) len;
        }
        else
        {
            if (len == null)
                throw new IllegalArgumentException("ctxlen is null");
            else
                throw new IllegalArgumentException(len.getClass().getName() +
                        "is illegal object, it should be DERInteger");
        }

        Object ctx = e.nextElement();           //ctx
        if (ctx != null)
        {
            this.ctx = (ASN1OctetString) ctx;
        }
        else
        {
            throw new IllegalArgumentException("ctx is null");
        }
    }

    public int getMethod()
    {
        return this.method.getValue().intValue();
    }

    public int getKeyid()
    {
        return this.keyid.getValue().intValue();
    }

    public byte[] getKeyValue()
    {
        return this.keyValue.getOctets();
    }

    public int getCtxlen()
    {
        return this.ctxlen.getValue().intValue();
    }

    public byte[] getCtx()
    {
        return this.ctx.getOctets();
    }

    public DERObject toASN1Object()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        // Order must stay aligned with the sequence constructor, which reads by position.
        v.add(method);
        v.add(keyid);
        v.add(keyValue);
        v.add(ctxlen);
        v.add(ctx);

        return new DERSequence(v);
    }
}
