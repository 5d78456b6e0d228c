/*
 * Holds a method code, a user identifier with its byte count, and input data with its byte count,
 * and converts them to and from a five-element DER SEQUENCE. Built from Java values, both length
 * fields are computed from the arrays; parsed from a sequence, they are taken as encoded.
 * toASN1Object writes the fields in the order the sequence constructor reads them.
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

public class SM9VerifyDataInitReq extends ASN1Encodable {
    private DERInteger method;
    private DERInteger userIDLen;
    private ASN1OctetString userID;
    private DERInteger inDataLen;
    private ASN1OctetString inData;

    /**
     * Only inData is null-checked, and userID must be non-null since getBytes is called on it.
     * getBytes uses the platform default charset and is called once for the length and once for
     * the content, giving the same bytes both times.
     */
    public SM9VerifyDataInitReq(int method, String userID, byte[] inData) throws IllegalArgumentException {
        if (null == inData) {
            throw new IllegalArgumentException("para is null");
        }

        this.method = new DERInteger(method);
        // userIDLen counts encoded bytes, not characters: the ASCII ID user01 stores 6.
        this.userIDLen = new DERInteger(userID.getBytes().length);
        this.userID = new DEROctetString(userID.getBytes());
        this.inDataLen = new DERInteger(inData.length);
        this.inData = new DEROctetString(inData);
    }

    /**
     * Reads method, userIDLen, userID, inDataLen and inData by position. The first null or
     * wrong-typed element raises IllegalArgumentException naming that field, and trailing elements
     * are ignored.
     */
    public SM9VerifyDataInitReq(ASN1Sequence seq) throws IllegalArgumentException {
        Enumeration     e = seq.getObjects();

        Object  tmp_method = e.nextElement();
        if (tmp_method instanceof DERInteger) {
            this.method = (DERInteger)tmp_method;
        } else if (null == tmp_method) {
            throw new IllegalArgumentException("method is null");
        } else {
            throw new IllegalArgumentException(tmp_method.getClass().getName() + "is illegal object, it should be DERInteger");
        }

        Object  tmp_userIDLen = e.nextElement();
        if (tmp_userIDLen instanceof DERInteger) {
            this.userIDLen = (DERInteger)tmp_userIDLen;
        } else if (null == tmp_userIDLen) {
            throw new IllegalArgumentException("userIDLen is null");
        } else {
            throw new IllegalArgumentException(tmp_userIDLen.getClass().getName() + "is illegal object, it should be DERInteger");
        }

        Object  tmp_userID = e.nextElement();
        if (tmp_userID instanceof ASN1OctetString) {
            this.userID = (ASN1OctetString)tmp_userID;
        } else if(null == tmp_userID) {
            throw new IllegalArgumentException("userID is null");
        } else {
            throw new IllegalArgumentException(tmp_userID.getClass().getName() + "is illegal object, it should be ASN1OctetString");
        }

        Object  tmp_inDataLen  = e.nextElement();
        if (tmp_inDataLen instanceof DERInteger) {
            this.inDataLen = (DERInteger)tmp_inDataLen;
        } else if (null == tmp_inDataLen) {
            throw new IllegalArgumentException("inDataLen is null");
        } else {
            throw new IllegalArgumentException(tmp_inDataLen.getClass().getName() + "is illegal object, it should be DERInteger");
        }
        Object tmp_inData = e.nextElement();
        if (tmp_inData instanceof ASN1OctetString) {
            this.inData =(ASN1OctetString)tmp_inData;
        } else if (null == tmp_inData) {
            throw new IllegalArgumentException("inData is null");
        } else {
            throw new IllegalArgumentException(tmp_inData.getClass().getName() + "is illegal object, it should be ASN1OctetString");
        }

    }

    public int getMethod() {
        return this.method.getValue().intValue();
    }

    public int getUserIDLen() {
        return this.userIDLen.getValue().intValue();
    }

    /**
     * Unlike the other request types, this returns the user ID as raw bytes rather than decoding
     * it to a String.
     */
    public byte[] getUserID() {
        return (this.userID.getOctets());
    }

    public int getInDataLen() {
        return this.inDataLen.getValue().intValue();
    }

    public byte[] getInData() {
        return (this.inData.getOctets());
    }

    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();

        // Encodes the five elements in exactly the order the sequence constructor expects.
        v.add(this.method);
        v.add(this.userIDLen);
        v.add(this.userID);
        v.add(this.inDataLen);
        v.add(this.inData);
        return new DERSequence(v);

    }
}
