/*
 * Holds a method code, a hash value with its byte count, and a block of input data with its byte
 * count, and converts them to and from a five-element DER SEQUENCE. Built from arrays, both counts
 * come from the array lengths; parsed from a sequence, every field is taken as encoded. The
 * sequence constructor and toASN1Object share one positional order, so an encoded object decodes
 * to the same field values.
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

public class SM9VerifyDataUpdateReq extends ASN1Encodable {
    private DERInteger method;
    private DERInteger hashValueLen;
    private ASN1OctetString hashValue;
    private DERInteger inDataLen;
    private ASN1OctetString inData;

    /**
     * Both arrays must be non-null. An empty array is accepted and yields a length field of 0 and
     * an empty octet string.
     */
    public SM9VerifyDataUpdateReq(int method, byte[] hashValue, byte[] inData) throws IllegalArgumentException {
        if ((null == hashValue) || (null == inData)) {
            throw new IllegalArgumentException("para is null");
        }

        this.method = new DERInteger(method);
        this.hashValueLen = new DERInteger(hashValue.length);
        this.hashValue = new DEROctetString(hashValue);
        // inDataLen follows the input: a 1024-byte chunk stores 1024.
        this.inDataLen = new DERInteger(inData.length);
        this.inData = new DEROctetString(inData);
    }

    /**
     * Reads method, hashValueLen, hashValue, inDataLen and inData in that order, each
     * type-checked. The first null or mismatched element raises IllegalArgumentException naming
     * that field, and elements past the fifth are ignored.
     */
    public SM9VerifyDataUpdateReq(ASN1Sequence seq) throws IllegalArgumentException {
        Enumeration     e = seq.getObjects();

        Object  tmp_method = e.nextElement();
        if (tmp_method instanceof DERInteger) {
            this.method = (DERInteger)tmp_method;
        } else if (null == tmp_method) {
            throw new IllegalArgumentException("method is null");
        } else {
            throw new IllegalArgumentException(tmp_method.getClass().getName() + "is illegal object, it should be DERInteger");
        }

        Object  tmp_hashValueLen = e.nextElement();
        if (tmp_hashValueLen instanceof DERInteger) {
            this.hashValueLen = (DERInteger)tmp_hashValueLen;
        } else if (null == tmp_hashValueLen) {
            throw new IllegalArgumentException("hashValueLen is null");
        } else {
            throw new IllegalArgumentException(tmp_hashValueLen.getClass().getName() + "is illegal object, it should be DERInteger");
        }

        Object  tmp_hashValue = e.nextElement();
        if (tmp_hashValue instanceof ASN1OctetString) {
            this.hashValue =(ASN1OctetString)tmp_hashValue;
        } else if (null == tmp_hashValue) {
            throw new IllegalArgumentException("hashValue is null");
        } else {
            throw new IllegalArgumentException(tmp_hashValue.getClass().getName() + "is illegal object, it should be ASN1OctetString");
        }

        Object  tmp_inDataLen = e.nextElement();
        if (tmp_inDataLen instanceof DERInteger) {
            this.inDataLen = (DERInteger)tmp_inDataLen;
        } else if (null == tmp_inDataLen) {
            throw new IllegalArgumentException("inDataLen is null");
        } else {
            throw new IllegalArgumentException(tmp_inDataLen.getClass().getName() + "is illegal object, it should be DERInteger");
        }

        Object  tmp_inData = e.nextElement();
        if (tmp_inData instanceof ASN1OctetString) {
            this.inData = (ASN1OctetString)tmp_inData;
        } else if (null == tmp_inData) {
            throw new IllegalArgumentException("inData is null");
        } else {
            throw new IllegalArgumentException(tmp_inData.getClass().getName() + "is illegal object, it should be ASN1OctetString");
        }

    }


    public int getMethod() {
        return this.method.getValue().intValue();
    }

    public int getHashValueLen() {
        // Returns the encoded count, which matches getHashValue().length when the object was built
        // from arrays or the sender kept the two consistent.
        return this.hashValueLen.getValue().intValue();
    }

    public byte[] getHashValue() {
        return (this.hashValue.getOctets());
    }

    public int getInDataLen() {
        return this.inDataLen.getValue().intValue();
    }

    public byte[] getInData() {
        return (this.inData.getOctets());
    }

    public DERObject toASN1Object() {
        // This positional order is the contract with the sequence constructor; reordering the adds
        // would misplace fields on decoding.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.method);
        v.add(this.hashValueLen);
        v.add(this.hashValue);
        v.add(this.inDataLen);
        v.add(this.inData);
        return new DERSequence(v);

    }
}
