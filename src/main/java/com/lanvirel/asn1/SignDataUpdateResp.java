/*
 * Holds the reply to an update step as an ASN.1 SEQUENCE: an INTEGER result and, when that result
 * is 0, an OCTET STRING context. The code-only constructor builds a failure reply and the
 * two-argument one a reply with a context. The sequence constructor decodes either form, since the
 * context is optional. toASN1Object decides by the result code whether to write the context.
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

public class SignDataUpdateResp extends ASN1Encodable
{
    private DERInteger result;
    private ASN1OctetString ctx;

    public SignDataUpdateResp(int result)
    {
        this.result = new DERInteger(result);
    }

    /**
     * Nothing is checked here: any rst is accepted and the ctx array is wrapped as given.
     */
    public SignDataUpdateResp(int rst, byte[] ctx) throws IllegalArgumentException
    {
        this.result = new DERInteger(rst);
        this.ctx = new DEROctetString(ctx);
    }

    /**
     * Expects the result; a second element, when present, is cast to ASN1OctetString without a
     * type check.
     */
    public SignDataUpdateResp(ASN1Sequence seq) throws IllegalArgumentException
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

        // A one-element reply leaves ctx null, so getctx is only usable after decoding a reply
        // that had one.
        if (e.hasMoreElements())
        {
            Object ctx = e.nextElement();
            if (ctx != null)
            {
                this.ctx = (ASN1OctetString) ctx;
            }
            else
            {
                throw new IllegalArgumentException("ctx is null");
            }
        }
    }


    public int getResult()
    {
        return this.result.getValue().intValue();
    }

    public byte[] getctx()
    {
        return this.ctx.getOctets();
    }

    public DERObject toASN1Object()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(result);

        // A nonzero result drops any context; for example, result 3 encodes as SEQUENCE { 3 } even
        // when ctx was set.
        if(result.getValue().intValue() == 0)
            v.add(ctx);

        return new DERSequence(v);
    }
}
