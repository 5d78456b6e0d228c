/*
 * Holds a reply made of an integer result code and, when the code is 0, the opened data bytes, and
 * converts it to and from an ASN.1 SEQUENCE. The sender builds it from values and calls
 * toASN1Object. The receiver passes the decoded sequence to the ASN1Sequence constructor and reads
 * the fields through the getters.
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

public class OpenDigitalEnvelopResp extends ASN1Encodable {
    // 0表示成功 其他表示不成功
    private DERInteger result;
    // 解封结果
    private ASN1OctetString unEnvelopedData;

    /**
     * Sets only the result and leaves unEnvelopedData null. This suits a non-zero code, since
     * toASN1Object then writes no data.
     */
    public OpenDigitalEnvelopResp(int rst) {
        result = new DERInteger(rst);
    }

    /**
     * Null data is rejected before any field is assigned.
     */
    public OpenDigitalEnvelopResp(int rst, byte[] data) throws IllegalArgumentException {
        if (data == null) {
            throw new IllegalArgumentException("unEnvelopedData is null");
        }
        result = new DERInteger(rst);
        unEnvelopedData = new DEROctetString(data);
    }

    /**
     * Needs the result; the data is read only when a second element is present. Any extra
     * elements are ignored.
     */
    public OpenDigitalEnvelopResp(ASN1Sequence seq) throws IllegalArgumentException {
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
        if (e.hasMoreElements()) {
            Object datainfo = e.nextElement();
            if (datainfo != null) {
                // The cast is unchecked, so a second element of another type throws
                // ClassCastException, not IllegalArgumentException.
                unEnvelopedData = (ASN1OctetString) datainfo;
            } else {
                throw new IllegalArgumentException("envelopedinfo is null");
            }
        }
    }

    public int getResult() {
        return result.getValue().intValue();
    }

    public byte[] getunEnvelopedData() {
        return unEnvelopedData.getOctets();
    }

    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(result);
        // Example: result 0 gives SEQUENCE { 0, data }; result 5 gives SEQUENCE { 5 } even if data
        // was set.
        if (result.getValue().intValue() == 0) {
            v.add(unEnvelopedData);
        }
        return new DERSequence(v);
    }
}
