/*
 * Holds the reply to the opening step of a multi-part message signature as an ASN.1 SEQUENCE: an
 * INTEGER result and an optional OCTET STRING hash context. A code-only constructor builds failure
 * replies and a two-argument constructor builds success replies with a context. The sequence
 * constructor decodes either form. toASN1Object writes the context whenever it is set, whatever
 * the result code.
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

public class SignMessageInitResp extends ASN1Encodable
{
    private DERInteger result;
    private ASN1OctetString hashctx;

    public SignMessageInitResp(int result)
    {
        this.result = new DERInteger(result);
    }

    /**
     * Accepts only rst 0 with a non-null context, so these objects always encode as two elements.
     */
    public SignMessageInitResp(int rst, byte[] ctx) throws IllegalArgumentException
    {
        if (rst != 0)
        {
            throw new IllegalArgumentException("result is error");
        }
        if (ctx == null)
        {
            throw new IllegalArgumentException("hashctx is null");
        }

        this.result = new DERInteger(rst);
        this.hashctx = new DEROctetString(ctx);
    }

    /**
     * The second element, when present, is cast to ASN1OctetString without a type check.
     */
    public SignMessageInitResp(ASN1Sequence seq) throws IllegalArgumentException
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
                throw new IllegalArgumentException("result is null");
            else
                throw new IllegalArgumentException(rst.getClass().getName() +
                        "is illegal object, it should be DERInteger");
        }

        // A one-element reply leaves hashctx null; getHashCtx needs a reply that carried a
        // context.
        if (e.hasMoreElements())
        {
            Object ctx = e.nextElement();
            if (ctx != null)
            {
                this.hashctx = (ASN1OctetString) ctx;
            }
            else
            {
                throw new IllegalArgumentException("hashctx is null");
            }
        }
    }


    public int getResult()
    {
        return this.result.getValue().intValue();
    }

    public byte[] getHashCtx()
    {
        return this.hashctx.getOctets();
    }

    public DERObject toASN1Object()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(result);

        // Example: SignMessageInitResp(4) encodes as SEQUENCE { 4 }, while a decoded reply keeps
        // whatever second element it arrived with.
        if (hashctx != null)
            v.add(hashctx);

        return new DERSequence(v);
    }
}
