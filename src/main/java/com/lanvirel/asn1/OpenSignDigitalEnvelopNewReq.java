/*
 * Carries two byte strings, the encrypted envelope data and a subject, encoded as a SEQUENCE of
 * two OCTET STRINGs in that fixed order, built either from raw bytes or from a decoded sequence.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1OctetString;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DEROctetString;
import fisher.man.asn1.DERSequence;

import java.util.Enumeration;

public class OpenSignDigitalEnvelopNewReq extends ASN1Encodable {
    //	加密证书数字信封
    private ASN1OctetString signEncData;
    private ASN1OctetString subject;

    /**
     * Neither array is checked for null before it is wrapped.
     */
    public OpenSignDigitalEnvelopNewReq(byte[] signEncData, byte[] subject) {
        this.signEncData = new DEROctetString(signEncData);
        this.subject = new DEROctetString(subject);
    }

    /**
     * Both elements are read by position and both are required. A one-element sequence throws
     * NoSuchElementException from the second nextElement, and a non-octet-string element fails its
     * cast with ClassCastException.
     */
    public OpenSignDigitalEnvelopNewReq(ASN1Sequence seq) throws IllegalArgumentException {
        Enumeration e = seq.getObjects();
        Object value = e.nextElement();
        if (value != null) {
            signEncData = (ASN1OctetString) value;
        } else {
            throw new IllegalArgumentException("signEncData is null");
        }

        Object data = e.nextElement();
        if (data != null) {
            subject = (ASN1OctetString) data;
        } else {
            throw new IllegalArgumentException("subject is null");
        }
    }


    public byte[] getSignEncData() {
        return signEncData.getOctets();
    }

    public byte[] getSubject() {
        return subject.getOctets();
    }

    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(signEncData);
        v.add(subject);
        return new DERSequence(v);
    }
}
