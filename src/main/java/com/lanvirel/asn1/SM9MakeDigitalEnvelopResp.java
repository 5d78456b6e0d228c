/*
 * Carries a result code and, when the result is 0, an enveloped-data payload, and converts them to
 * and from a DER SEQUENCE of one or two elements. The int-only constructor is for results without
 * a payload and the two-argument one for results with a payload. The sequence constructor accepts
 * either shape and reads the second element only when it is present. toASN1Object includes the
 * payload only for result 0.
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

/**
 * SM9MakeDigitalEnvelopResp ::= Sequence{
 *     result Integer
 *     envelopedData OCTET STRING ,exist when result equals to 0.
 *
 *
 */
public class SM9MakeDigitalEnvelopResp extends ASN1Encodable {
    private DERInteger result;
    private ASN1OctetString envelopedData;

    public SM9MakeDigitalEnvelopResp(int result)
    {
        this.result = new DERInteger(result);
    }

    public SM9MakeDigitalEnvelopResp(int rst,byte[] envelopedData) throws IllegalArgumentException{
        if(null == envelopedData)
        {
            throw new IllegalArgumentException("envelopedData is null");
        }
        this.result = new DERInteger(rst);
        this.envelopedData = new DEROctetString(envelopedData);
    }

    /**
     * The first element must be a DERInteger. A second element is optional but must be an
     * ASN1OctetString, so a one-element sequence leaves envelopedData unset.
     */
    public SM9MakeDigitalEnvelopResp(ASN1Sequence seq) throws IllegalArgumentException{
        Enumeration e = seq.getObjects();
        Object obj;

        obj = e.nextElement();
        if(obj instanceof DERInteger)
        {
            this.result = (DERInteger)obj;
        }
        else if(null == obj)
        {
            throw new IllegalArgumentException("result is null");
        }
        else
        {
            throw new IllegalArgumentException(obj.getClass().getName() +
                    "is illegal object, it should be DERInteger");
        }

        if(e.hasMoreElements())
        {
            obj = e.nextElement();
            if(obj instanceof ASN1OctetString)
            {
                this.envelopedData = (ASN1OctetString)obj;
            }
            else if(null == obj)
            {
                throw new IllegalArgumentException("envelopedData is null");
            }
            else
            {
                throw new IllegalArgumentException(obj.getClass().getName() +
                        "is illegal object, it should be ASN1OctetString");
            }
        }

    }

    public int getResult() {
        return result.getValue().intValue();
    }
    /**
     * Needs envelopedData to be set, which happens only through the two-argument constructor or by
     * decoding a two-element sequence.
     */
    public byte[] getEnvelopedData(){return envelopedData.getOctets();}

    public DERObject toASN1Object(){
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(result);
        // A nonzero result writes only the integer and drops any payload: result 5 with data
        // encodes as a one-element sequence, which decodes back with envelopedData unset.
        if(result.getValue().intValue()==0)
        {
            v.add(envelopedData);
        }
        return new DERSequence(v);
    }

}
