/*
 * Carries six request fields (a method code, a hash with its byte count, a user identifier, signed
 * bytes and a verify level) and converts them to and from a DER SEQUENCE. The array constructor
 * wraps caller values into ASN.1 objects. The sequence constructor takes already-parsed elements
 * in a fixed order, and toASN1Object writes them back in that same order, so the two round-trip.
 * Getters unwrap the stored objects into ints, byte arrays or a String on demand.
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

public class SM9VerifyDataFinalReq extends ASN1Encodable {
    /**
     * Each field keeps the ASN.1 wrapper rather than the Java value, so toASN1Object can add the
     * fields as they are, with no conversion.
     */
    private DERInteger          method;
    private DERInteger          hashValueLen;
    private ASN1OctetString     hashValue;
    private ASN1OctetString     userID;
    private ASN1OctetString     signedData;
    private DERInteger          verifyLevel;

    /**
     * hashValue and signedData are checked for null, and userID must be non-null too because
     * getBytes is called on it. Its bytes use the platform default charset, the same charset
     * getUserID decodes with.
     */
    public SM9VerifyDataFinalReq(int                    method,
                          byte[]                 hashValue,
                          String                 userID,
                          byte[]                 signedData,
                          int                    verifyLevel) throws IllegalArgumentException {
        if ((null == hashValue) || (null == signedData)) {
            throw new IllegalArgumentException("para is null");
        }

        this.method = new DERInteger(method);
        // The length is derived, not supplied: a 32-byte hash stores hashValueLen 32.
        this.hashValueLen = new DERInteger(hashValue.length);
        this.hashValue = new DEROctetString(hashValue);
        this.userID = new DEROctetString(userID.getBytes());
        this.signedData = new DEROctetString(signedData);
        this.verifyLevel = new DERInteger(verifyLevel);
    }


    /**
     * Reads six elements by position: method, hashValueLen, hashValue, userID, signedData,
     * verifyLevel. Elements past the sixth are ignored. The first null or wrong-typed element
     * raises IllegalArgumentException naming that field. hashValueLen is kept as encoded, not
     * recomputed from the octets.
     */
    public SM9VerifyDataFinalReq(ASN1Sequence seq) throws IllegalArgumentException {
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
            this.hashValue = (ASN1OctetString)tmp_hashValue;
        } else if (null == tmp_hashValue) {
            throw new IllegalArgumentException("hashValue is null");
        } else {
            throw new IllegalArgumentException(tmp_hashValue.getClass().getName() + "is illegal object, it should be ASN1OctetString");
        }

        Object  tmp_userID = e.nextElement();
        if (tmp_userID instanceof ASN1OctetString) {
            this.userID = (ASN1OctetString)tmp_userID;
        } else if (null == tmp_userID) {
            throw new IllegalArgumentException("userID is null");
        } else {
            throw new IllegalArgumentException(tmp_userID.getClass().getName() + "is illegal object, it should be ASN1OctetString");
        }

        Object  tmp_signedData = e.nextElement();
        if (tmp_signedData instanceof ASN1OctetString) {
            this.signedData = (ASN1OctetString)tmp_signedData;
        } else if (null == tmp_signedData) {
            throw new IllegalArgumentException("signedData is null");
        } else {
            throw new IllegalArgumentException(tmp_signedData.getClass().getName() + "is illegal object, it should be ASN1OctetString");
        }

        Object  tmp_verifyLevel = e.nextElement();
        if (tmp_verifyLevel instanceof DERInteger) {
            this.verifyLevel = (DERInteger)tmp_verifyLevel;
        } else if (null == tmp_verifyLevel) {
            throw new IllegalArgumentException("verifyLevel is null");
        } else {
            throw new IllegalArgumentException(tmp_verifyLevel.getClass().getName() + "is illegal object, it should be DERInteger");
        }

    }

    public int getMethod() {
        // intValue keeps only the low 32 bits of the encoded integer, so a value of 2^32 + 5 reads
        // as 5.
        return this.method.getValue().intValue();
    }

    public int getHashValueLen() {
        // For an object built from arrays this equals getHashValue().length; for a parsed one it
        // is whatever integer the sequence carried.
        return this.hashValueLen.getValue().intValue();
    }

    public byte[] getHashValue() {
        return (this.hashValue.getOctets());
    }

    public String getUserID() {
        // Decodes with the platform default charset used by the array constructor, so an ASCII ID
        // such as user01 comes back unchanged.
        return (new String(this.userID.getOctets()));
    }

    public byte[] getSignedData() {
        return (this.signedData.getOctets());
    }

    public int getVerifyLevel() {
        return this.verifyLevel.getValue().intValue();
    }

    /**
     * The order must match the sequence constructor exactly, since that constructor reads by
     * position and checks no tags.
     */
    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(this.method);
        v.add(this.hashValueLen);
        v.add(this.hashValue);
        v.add(this.userID);
        v.add(this.signedData);
        v.add(this.verifyLevel);
        return new DERSequence(v);

    }
}
