/*
 * Carries a request of five positional fields: a method code, a key index, key bytes, the input
 * length and the input bytes. These are encoded as SEQUENCE { INTEGER, INTEGER, OCTET STRING,
 * INTEGER, OCTET STRING }. The value constructor derives the length from the input array, while
 * the sequence constructor keeps whatever length was sent, so for a decoded request the two need
 * not agree.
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

public class OpenSignDigitalEnvelopReq extends ASN1Encodable {
    //操作方式
    private DERInteger method;
    //密钥索引
    private DERInteger keyid;
    //密钥值
    private ASN1OctetString keyvalue;
    //待解封数据长度
    private DERInteger indatalen;
    //待解封数据
    private ASN1OctetString indata;
   
    /**
     * Null key or input bytes are rejected before any field is set. Example: a 48-byte indata
     * gives indatalen 48.
     */
    public  OpenSignDigitalEnvelopReq (int method,int keyid, byte[] keyvalue,byte[] indata) throws IllegalArgumentException{
        if (keyvalue == null || indata ==null){
            throw new IllegalArgumentException("para is null");
        }
        this.method = new DERInteger(method);
        this.keyid = new DERInteger(keyid);
        this.keyvalue = new DEROctetString(keyvalue);
        indatalen = new DERInteger(indata.length);
        this.indata = new DEROctetString(indata);
    }

    /**
     * All five elements are required in order. Integer positions are type-checked and raise
     * IllegalArgumentException. Octet-string positions are only null-checked and then cast, so a
     * wrong type there throws ClassCastException. A sequence shorter than five throws
     * NoSuchElementException.
     */
    public  OpenSignDigitalEnvelopReq (ASN1Sequence seq) throws IllegalArgumentException {
        Enumeration e = seq.getObjects();
        Object alg = e.nextElement();
        if (alg != null && alg instanceof DERInteger) {
            method = (DERInteger)alg;
        } else {
            if (alg == null) {
                throw new IllegalArgumentException("alg is null");
            } else {
                throw new IllegalArgumentException(alg.getClass().getName() + "is illegal object, it should be DERInteger");
            }
        }

        Object id = e.nextElement();
        if (id != null && id instanceof DERInteger) {
            keyid = (DERInteger)id;
        } else {
            if (id == null) {
                throw new IllegalArgumentException("id is null");
            } else {
                throw new IllegalArgumentException(id.getClass().getName() + "is illegal object, it should be DERInteger");
            }
        }

        Object value = e.nextElement();
        if (value != null) {
            keyvalue = (ASN1OctetString) value;
        } else {
            throw new IllegalArgumentException("keyvalue is null");
        }

        // The decoded length is stored as sent and never compared with the indata read next.
        Object len = e.nextElement();
        if (len != null && len instanceof DERInteger) {
            indatalen = (DERInteger)len;
        } else {
            if (len == null) {
                throw new IllegalArgumentException("len is null");
            } else {
                throw new IllegalArgumentException(len.getClass().getName() + "is illegal object, it should be DERInteger");
            }
        }
        Object info = e.nextElement();
        if (info != null) {
            indata = (ASN1OctetString) info;
        } else {
            throw new IllegalArgumentException("indata is null");
        }
    }

    public int getMethod(){
        return method.getValue().intValue();
    }

    public int getKeyID(){
        return keyid.getValue().intValue();
    }

    public byte[] getKeyValue(){
        return keyvalue.getOctets();
    }

    /**
     * For a decoded request this is the sent length, which may differ from getInData().length.
     */
    public int getInDataLen(){
        return indatalen.getValue().intValue();
    }

    public byte[] getInData(){
        return indata.getOctets();
    }

    /**
     * Writes the fields in the order the sequence constructor reads them, so an encoded request
     * decodes back to the same five values.
     */
    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(method);
        v.add(keyid);
        v.add(keyvalue);
        v.add(indatalen);
        v.add(indata);
        return new DERSequence(v);
    }
}
