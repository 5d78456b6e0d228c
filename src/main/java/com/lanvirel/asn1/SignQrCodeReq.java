/*
 * Carries a QR-code signing request as a six-element ASN.1 SEQUENCE: method, key id, key value,
 * picture-or-text flag, input length and input data, in that fixed order. One constructor builds
 * it from Java values for sending. The other reads a received sequence back by position, and
 * toASN1Object writes the fields in the same order that reader expects. The getters unwrap the
 * stored ASN.1 objects into int and byte[] values.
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
 * 二维码签名请求的 ASN.1 编解码类。
 */
public class SignQrCodeReq extends ASN1Encodable {
	private DERInteger method;//摘要算法标识
	private DERInteger keyId;//密钥索引
	private ASN1OctetString keyValue;//密钥
	private DERInteger picOrText;//二维码图片标识或者二维码文本标识
	private DERInteger inDataLen;//输入数据长度
    private ASN1OctetString inData;
    /**
     * Rejects null key or input bytes before building anything. inDataLen is not passed in but
     * computed here, so a 32-byte inData is encoded with a length of 32.
     */
    public SignQrCodeReq(int method, // 摘要算法标识
                         int keyId,
                         byte[] keyValue,
                         int picOrText,
                         byte[] inData) throws IllegalArgumentException
    {
        if ((null == keyValue) || (null == inData)) {
            throw new IllegalArgumentException("para is null");
        }
        this.method = new DERInteger(method);
        this.keyId = new DERInteger(keyId);
        this.keyValue = new DEROctetString(keyValue);
        this.picOrText = new DERInteger(picOrText);
        this.inDataLen = new DERInteger(inData.length);
        this.inData = new DEROctetString(inData);
    }
    /**
     * Elements are taken in the order toASN1Object writes them. Each integer slot must be a
     * DERInteger, while the keyValue and inData slots are cast to ASN1OctetString. The received
     * length is kept as sent, so getInDataLen returns that value and not inData's measured size.
     */
    public SignQrCodeReq(ASN1Sequence seq) throws IllegalArgumentException {
        Enumeration e = seq.getObjects();
        Object alg =  e.nextElement();
        if ((null == alg) || (!(alg instanceof DERInteger ))) {
        	if (null == alg) {
        		throw new IllegalArgumentException("alg is null");
        	} else {
        		throw new IllegalArgumentException(alg.getClass().getName() + "is illegal object, it should be DERInteger");
        	}
        }
        this.method = (DERInteger)(alg);
        
        Object id =  e.nextElement();
        if ((null == id) || (!(id instanceof DERInteger ))) {
            	if (null == id) {
            		throw new IllegalArgumentException("id is null");
            	} else {
            		throw new IllegalArgumentException(id.getClass().getName() + "is illegal object, it should be DERInteger");
            	}
        }
        this.keyId = (DERInteger)(id);
        
        Object value =  e.nextElement();
        if (null == value ) {
                 throw new IllegalArgumentException("keyValue is null");     	           	
        }
        this.keyValue = (ASN1OctetString)(value);
        
        Object picOr =  e.nextElement();
        if ((null == picOr) || (!(picOr instanceof DERInteger ))) {
            	if (null == picOr) {
            		throw new IllegalArgumentException("picOrText is null");
            	} else {
            		throw new IllegalArgumentException(picOr.getClass().getName() + "is illegal object, it should be DERInteger");
            	}
        }
        this.picOrText = (DERInteger)(picOr);
        
        Object len =  e.nextElement();
        if ((null == len) || (!(len instanceof DERInteger ))) {
        	if (null == len) {
        		throw new IllegalArgumentException("len is null");
        	} else {
        		throw new IllegalArgumentException(len.getClass().getName() + "is illegal object, it should be DERInteger");
        	}
        }
        this.inDataLen = (DERInteger)(len);
        
        Object data =  e.nextElement();
        if (null == data) {
                 throw new IllegalArgumentException("inData is null");     	           	
        }
        this.inData = (ASN1OctetString)(data);
     }
    public int getMethod() {
        // intValue keeps only the low 32 bits of the DER integer, so an encoded value above
        // Integer.MAX_VALUE comes back wrapped; the other int getters behave the same way.
        return method.getValue().intValue();
    }
    public int getKeyID() {
        return keyId.getValue().intValue();
    }
    public byte[] getKeyValue() {
        return keyValue.getOctets();
    }
    public int getPicOrText() {
        return picOrText.getValue().intValue();
    }
    public int getInDataLen() {
        return inDataLen.getValue().intValue();
    }
    public byte[] getInData() {
        return inData.getOctets();
    }


     /**
      * These add calls set the wire order that the sequence constructor depends on, so changing
      * the order on either side breaks decoding.
      */
     public DERObject toASN1Object() {
         ASN1EncodableVector v = new ASN1EncodableVector();
         v.add(this.method);
         v.add(this.keyId);
         v.add(this.keyValue);
         v.add(this.picOrText);
         v.add(this.inDataLen);
         v.add(this.inData);
         return new DERSequence(v);
     }
    
}
