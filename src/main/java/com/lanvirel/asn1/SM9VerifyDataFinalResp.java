/*
 * Wraps a single integer result and converts it to and from a one-element DER SEQUENCE. The int
 * constructor builds it for sending, the sequence constructor reads the first element back, and
 * getResult unwraps it to an int.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DERSequence;

import java.util.Enumeration;

public class SM9VerifyDataFinalResp extends ASN1Encodable {
    private DERInteger result;


    public SM9VerifyDataFinalResp(int res) {
        this.result = new DERInteger(res);
    }

    /**
     * Only the first element is read and it must be a DERInteger; a null or other type raises
     * IllegalArgumentException, and extra elements are ignored.
     */
    public SM9VerifyDataFinalResp(ASN1Sequence seq) throws IllegalArgumentException
    {
        Enumeration     e = seq.getObjects();

        Object  tmp_result = e.nextElement();
        if (tmp_result instanceof DERInteger) {
            this.result = (DERInteger)tmp_result;
        } else if (null == tmp_result) {
            throw new IllegalArgumentException("result is null");
        } else {
            throw new IllegalArgumentException(tmp_result.getClass().getName() + "is illegal object, it should be DERInteger");
        }
    }

    public int getResult() {
        return this.result.getValue().intValue();
    }

    public DERObject toASN1Object()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(this.result);
        return new DERSequence(v);
    }
}
