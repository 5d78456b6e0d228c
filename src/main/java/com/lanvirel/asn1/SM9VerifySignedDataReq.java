/*
 * Holds a user identifier, input data with its byte count, a signature and a verify level, and
 * converts them to and from a five-element DER SEQUENCE. Unlike the other requests it has no
 * method code and no user-ID length, so the user identifier is the first element. Values passed as
 * Java types are wrapped on construction; parsed values are kept as encoded and unwrapped by the
 * getters.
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

public class SM9VerifySignedDataReq extends ASN1Encodable {
    private ASN1OctetString userID;
    private DERInteger inDataLen;
    private ASN1OctetString inData;
    private ASN1OctetString signature;
    private DERInteger verifyLevel;


    /**
     * inData and signature are null-checked, and userID must be non-null because getBytes is
     * called on it. Its bytes use the platform default charset.
     */
    public SM9VerifySignedDataReq(String userID, byte[] inData, byte[] signature, int verifyLevel) throws IllegalArgumentException {
        if ((null == inData) || (null == signature)) {
            throw new IllegalArgumentException("para is null");
        }

        this.userID = new DEROctetString(userID.getBytes());
        // Only the input carries a length field; the signature's length is known from its octet
        // string alone.
        this.inDataLen = new DERInteger(inData.length);
        this.inData = new DEROctetString(inData);
        this.signature = new DEROctetString(signature);
        this.verifyLevel = new DERInteger(verifyLevel);
    }

    /**
     * Reads userID, inDataLen, inData, signature and verifyLevel by position. The first null or
     * wrong-typed element raises IllegalArgumentException, and extra trailing elements are
     * ignored.
     */
    public SM9VerifySignedDataReq(ASN1Sequence seq) throws IllegalArgumentException {
        Enumeration     e = seq.getObjects();

        Object  tmp_userID = e.nextElement();
        if (tmp_userID instanceof ASN1OctetString) {
            this.userID = (ASN1OctetString)tmp_userID;
        } else if (null == tmp_userID) {
            throw new IllegalArgumentException("userID is null");
        } else {
            throw new IllegalArgumentException(tmp_userID.getClass().getName() + "is illegal object, it should be ASN1OctetString");
        }

        Object  tmp_inDataLen= e.nextElement();
        if (tmp_inDataLen instanceof DERInteger) {
            this.inDataLen =(DERInteger)tmp_inDataLen;
        } else if (null == tmp_inDataLen) {
            throw new IllegalArgumentException("inDataLen is null");
        } else {
            throw new IllegalArgumentException(tmp_inDataLen.getClass().getName() + "is illegal object, it should be DERInteger");
        }

        Object  tmp_inData = e.nextElement();
        if (tmp_inData instanceof ASN1OctetString) {
            this.inData = (ASN1OctetString)tmp_inData;
        } else if(null == tmp_inData) {
            throw new IllegalArgumentException("inData is null");
        } else {
            throw new IllegalArgumentException(tmp_inData.getClass().getName() + "is illegal object, it should be ASN1OctetString");
        }

        Object  tmp_signature = e.nextElement();
        if (tmp_signature instanceof ASN1OctetString) {
            this.signature = (ASN1OctetString)tmp_signature;
        } else if (null == tmp_signature) {
            throw new IllegalArgumentException("signature is null");
        } else {
            throw new IllegalArgumentException(tmp_signature.getClass().getName() + "is illegal object, it should be ASN1OctetString");
        }

        Object  tmp_verifyLevel = e.nextElement();
        if (tmp_verifyLevel instanceof DERInteger) {
            this.verifyLevel =(DERInteger)tmp_verifyLevel;
        } else if (null == tmp_verifyLevel) {
            throw new IllegalArgumentException("verifyLevel is null");
        } else {
            throw new IllegalArgumentException(tmp_verifyLevel.getClass().getName() + "is illegal object, it should be DERInteger");
        }

    }


    public String getUserID() {
        // Decodes with the same default charset used when encoding, so the ASCII ID user01 comes
        // back unchanged.
        return (new String(this.userID.getOctets()));
    }

    public int getInDataLen() {
        // A count of 2^31 or more does not fit in an int, and intValue keeps only its low 32 bits.
        return this.inDataLen.getValue().intValue();
    }

    public byte[] getInData() {
        return (this.inData.getOctets());
    }

    public byte[] getSignature() {
        return (this.signature.getOctets());
    }

    public int getVerifyLevel() {
        return this.verifyLevel.getValue().intValue();
    }

    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        // The order must stay the one the sequence constructor reads by position.
        v.add(this.userID);
        v.add(this.inDataLen);
        v.add(this.inData);
        v.add(this.signature);
        v.add(this.verifyLevel);
        return new DERSequence(v);

    }
}
