/*
 * Carries one update step of a multi-part signing exchange as a five-element ASN.1 SEQUENCE:
 * method INTEGER, context length INTEGER, context OCTET STRING, input length INTEGER and input
 * OCTET STRING. Each request pairs a context byte string with the next chunk of input, and when it
 * is built locally both lengths are derived from the arrays. The sequence constructor reads the
 * five positions in the same order toASN1Object writes them, so the class round-trips through DER.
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

public class SignDataUpdateReq extends ASN1Encodable
{
    private DERInteger method;
    private DERInteger ctxlen;
    private ASN1OctetString ctx;
    private DERInteger inlen;
    private ASN1OctetString indata;


    /**
     * Both arrays must be non-null; for example, a 100-byte ctx and a 16-byte chunk give ctxlen
     * 100 and inlen 16.
     */
    public SignDataUpdateReq(int method, byte[] ctx, byte[] indata) throws IllegalArgumentException
    {
        if (ctx == null || indata == null)
            throw new IllegalArgumentException("para is null");

        this.method = new DERInteger(method);
        this.ctxlen = new DERInteger(ctx.length);
        this.ctx = new DEROctetString(ctx);
        this.inlen = new DERInteger(indata.length);
        this.indata = new DEROctetString(indata);
    }

    /**
     * Reads five elements in fixed order with no count check; any trailing extra elements are
     * ignored.
     */
    public SignDataUpdateReq(ASN1Sequence seq) throws IllegalArgumentException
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


        // len is reused below for the input length, so it is reassigned before that second check.
        Object len = e.nextElement();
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

        Object ctx = e.nextElement();
        if (ctx != null)
        {
            this.ctx = (ASN1OctetString) ctx;
        }
        else
        {
            throw new IllegalArgumentException("ctx is null");
        }


        // The second INTEGER, the input length, is kept as sent and not compared with the size of
        // indata.
        len = e.nextElement();
        if (len != null && (len instanceof DERInteger))
        {
            this.inlen = (DERInteger) len;
        }
        else
        {
            if (len == null)
                throw new IllegalArgumentException("indatalen is null");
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

    public int getCtxlen()
    {
        return this.ctxlen.getValue().intValue();
    }

    public byte[] getCtx()
    {
        return this.ctx.getOctets();
    }

    public int getInlen()
    {
        return this.inlen.getValue().intValue();
    }

    public byte[] getIndata()
    {
        return this.indata.getOctets();
    }

    public DERObject toASN1Object()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        // Write order mirrors the positional decode in the sequence constructor; reordering breaks
        // round-tripping.
        v.add(method);
        v.add(ctxlen);
        v.add(ctx);
        v.add(inlen);

        v.add(indata);

        return new DERSequence(v);
    }
}
