/*
 * Carries a result integer and, for a zero result, a hash value, converting them to and from a DER
 * SEQUENCE of one or two elements. The one-argument constructor builds a result-only response, and
 * the two-argument one builds a zero-result response with its hash. toASN1Object decides from the
 * stored result whether the hash is written.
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

public class SM9VerifyDataInitResp extends ASN1Encodable {
    private DERInteger result;
    private ASN1OctetString   hashValue;

    /**
     * Leaves hashValue null, which suits a non-zero result, since toASN1Object then encodes the
     * result alone.
     */
    public SM9VerifyDataInitResp(int result) {
        this.result = new DERInteger(result);
    }

    /**
     * Accepts only result 0 with a non-null hash; any other result raises IllegalArgumentException
     * before a field is set.
     */
    public SM9VerifyDataInitResp(int result, byte[] hashValue) throws IllegalArgumentException {
        if (result != 0) {
            throw new IllegalArgumentException("result is error");
        }

        if (null == hashValue) {
            throw new IllegalArgumentException("hashValue is null");
        }

        this.result = new DERInteger(result);
        this.hashValue = new DEROctetString(hashValue);
    }

    /**
     * The hash value is read only when present. A sequence holding only the result leaves it
     * null.
     */
    public SM9VerifyDataInitResp(ASN1Sequence seq) throws IllegalArgumentException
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

        if (e.hasMoreElements()) {
            Object  tmp_hashValue = e.nextElement();
            if (tmp_hashValue instanceof ASN1OctetString) {
                this.hashValue = (ASN1OctetString)tmp_hashValue;
            } else if (null == tmp_hashValue) {
                throw new IllegalArgumentException("hashValue is null");
            } else {
                throw new IllegalArgumentException(tmp_hashValue.getClass().getName() + "is illegal object, it should be ASN1OctetString");
            }
        }

    }

    public int getResult() {
        // intValue keeps the low 32 bits of the encoded integer, so the result must fit in an int
        // to read back unchanged.
        return this.result.getValue().intValue();
    }

    public byte[] getHashValue() {
        // Has octets to return only when a hash was supplied or decoded; a result-only response
        // carries none.
        return this.hashValue.getOctets();
    }

    public DERObject toASN1Object()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(this.result);
        // the hash value is only encoded for a successful result
        if (result.getValue().intValue() == 0) {
            v.add(this.hashValue);
        }
        return new DERSequence(v);
    }
}
