/*
 * Holds a reply of an integer result and the certificate parse output as bytes, converted to and
 * from SEQUENCE { INTEGER, OCTET STRING }. The octet string is written only when the result is 0.
 * The sender builds it from values, and the receiver builds it from a decoded sequence and reads
 * the code and bytes through the getters.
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

public class ParseCertResp extends ASN1Encodable {
    // 0表示成功 其他表示不成功
    private DERInteger result;
    // 解析证书结果
    private ASN1OctetString info;

    /**
     * Sets only the result and leaves info null.
     */
    public ParseCertResp(int result) {
        this.result = new DERInteger(result);
    }

    /**
     * info is wrapped without a null check; with a non-zero rst it is kept but never written by
     * toASN1Object.
     */
    public ParseCertResp(int rst, byte[] info) throws IllegalArgumentException {
        result = new DERInteger(rst);
        this.info = new DEROctetString(info);
    }

    /**
     * Both element types are checked, so a wrong type gives IllegalArgumentException. The info is
     * read only when present, so a one-element sequence, as toASN1Object writes for non-zero
     * results, leaves it null.
     */
    public ParseCertResp(ASN1Sequence seq) throws IllegalArgumentException {
        Enumeration e = seq.getObjects();
        Object rst = e.nextElement();
        if (rst != null && rst instanceof DERInteger) {
            result = (DERInteger) rst;
        } else {
            if (rst == null) {
                throw new IllegalArgumentException("result is null");
            } else {
                throw new IllegalArgumentException(rst.getClass().getName() + "is illegal object, it should be DERInteger");
            }
        }
        // Elements after the second are never read.
        if (e.hasMoreElements()) {
            Object octinfo = e.nextElement();
            if (octinfo != null && octinfo instanceof ASN1OctetString) {
                info = (ASN1OctetString) octinfo;
            } else {
                if (octinfo == null) {
                    throw new IllegalArgumentException("octinfo is null");
                } else {
                    throw new IllegalArgumentException(octinfo.getClass().getName() + "is illegal object, it should be ASN1OctetString");
                }
            }
        }
    }

    public int getResult() {
        return result.getValue().intValue();
    }

    /**
     * info is null when only the result was set or decoded.
     */
    public byte[] getInfo() {
        return info.getOctets();
    }

    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(result);
        // Example: result 0 gives SEQUENCE { 0, info }, result 2 gives SEQUENCE { 2 }.
        if (result.getValue().intValue() == 0) {
            v.add(info);
        }
        return new DERSequence(v);
    }
}
