/*
 * Holds a reply made of an integer result code and, when the code is 0, the recovered data bytes.
 * It converts to and from an ASN.1 SEQUENCE with the same layout as OpenDigitalEnvelopResp.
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

public class OpenSignDigitalEnvelopResp extends ASN1Encodable {
    // 0表示成功 其他表示不成功
    private DERInteger result;
    // 解封结果
    private ASN1OctetString unSignEnvelopedData;

    /**
     * Sets only the result; unSignEnvelopedData stays null, so this form fits a non-zero code.
     */
    public OpenSignDigitalEnvelopResp(int rst) {
        result = new DERInteger(rst);
    }

    /**
     * Null data is rejected before any field is assigned.
     */
    public OpenSignDigitalEnvelopResp(int rst, byte[] data) throws IllegalArgumentException {
        if (data == null) {
            throw new IllegalArgumentException("unEnvelopedData is null");
        }
        result = new DERInteger(rst);
        unSignEnvelopedData = new DEROctetString(data);
    }

    /**
     * The data is read only when a second element follows the result.
     */
    public OpenSignDigitalEnvelopResp(ASN1Sequence seq) throws IllegalArgumentException {
        Enumeration e = seq.getObjects();
        Object rst = e.nextElement();
        if (rst != null && rst instanceof DERInteger) {
            result = (DERInteger) rst;
        } else {
            if (rst == null) {
                throw new IllegalArgumentException("rst is null");
            } else {
                throw new IllegalArgumentException(rst.getClass().getName() + "is illegal object, it should be DERInteger");
            }
        }
        // Elements after the second are never read.
        if (e.hasMoreElements()) {
            Object datainfo = e.nextElement();
            if (datainfo != null) {
                // The cast is unchecked, so a second element of another type throws
                // ClassCastException.
                unSignEnvelopedData = (ASN1OctetString) datainfo;
            } else {
                throw new IllegalArgumentException("envelopedinfo is null");
            }
        }
    }

    public int getResult() {
        return result.getValue().intValue();
    }

    /**
     * unSignEnvelopedData is null when only the result was set or decoded.
     */
    public byte[] getunEnvelopedData() {
        return unSignEnvelopedData.getOctets();
    }

    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(result);
        // Example: result 0 gives SEQUENCE { 0, data }; result 7 gives SEQUENCE { 7 } even if data
        // was set.
        if (result.getValue().intValue() == 0) {
            v.add(unSignEnvelopedData);
        }
        return new DERSequence(v);
    }
}
