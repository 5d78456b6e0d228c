/*
 * Carries the response to a QR-code signing request: a result code, plus signature bytes when the
 * result is 0. Two constructors build it for sending, with or without a signature, and a third
 * reads a received SEQUENCE of one or two elements. toASN1Object writes the result, then writes
 * the signature only for result 0.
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

/**
 * 二维码签名响应的 ASN.1 编解码类。
 */
public class SignQrCodeResp extends ASN1Encodable {

    private DERInteger result;
    private ASN1OctetString signData;

    public SignQrCodeResp(int result)
    {
        this.result = new DERInteger(result);
    }
    /**
     * Stores the signature whatever rst is, but toASN1Object drops it unless rst is 0.
     */
    public SignQrCodeResp(int rst, byte[] signature) throws IllegalArgumentException
    {
        if ( null == signature ) {
            throw new IllegalArgumentException("signature is null");
        }
        this.result = new DERInteger(rst);
        this.signData = new DEROctetString(signature);
    }

    /**
     * Reads by position: the result integer first, then the signature octets when a second
     * element is present.
     */
    public SignQrCodeResp(ASN1Sequence seq) throws IllegalArgumentException {
        Enumeration e = seq.getObjects();
        Object rst =  e.nextElement();
        if ((null == rst) || (!(rst instanceof DERInteger ))) {
        	if (null == rst) {
        		throw new IllegalArgumentException("rst is null");
        	} else {
        		throw new IllegalArgumentException(rst.getClass().getName() + "is illegal object, it should be DERInteger");
        	}
        }
        this.result = (DERInteger)(rst);
       
        if (e.hasMoreElements()) {
            Object signinfo =  e.nextElement();
            if ( null == signinfo ) {
                     throw new IllegalArgumentException("signinfo is null");
            }
            this.signData = (ASN1OctetString)(signinfo);
        }
     }

    public int getResult() {
        return result.getValue().intValue();
    }
    public byte[] getsigndata() {
        return signData.getOctets();
    }
    /**
     * Whether the signature goes out depends on the result code, not on whether signData was set.
     * Result 0 writes two elements; result 5 writes only one.
     */
    public DERObject toASN1Object() {
         ASN1EncodableVector v = new ASN1EncodableVector();
         v.add(this.result);
         if  (this.result.getValue().intValue() == 0) {
                   v.add(this.signData);
            }
         return new DERSequence(v);
     }

}
