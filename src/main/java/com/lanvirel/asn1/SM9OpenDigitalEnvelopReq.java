/*
 * Holds a request to open an envelope, made of a method number, a key index, a key value and the
 * enveloped data, and converts it to and from a four-element DER SEQUENCE. The field constructor
 * wraps Java values. The sequence constructor reads them back by position in the order method,
 * keyIndex, keyValue, envelopedData, and toASN1Object writes them in that same order. Unlike the
 * make requests, it has no user identifier and no separate length field.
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
 * SM9OpenDigitalEnvelopReq ::= Sequence{
 *     method              Integer
 *     keyIndex            Integer
 *     keyValue            OctetString
 *     envelopedData       OctetString
 *
 */
public class SM9OpenDigitalEnvelopReq extends ASN1Encodable{
    private DERInteger method;
    private DERInteger keyIndex;
    private ASN1OctetString keyValue;
    private ASN1OctetString envelopedData;

    /**
     * Both byte arrays must be non-null; if either is missing, IllegalArgumentException is thrown
     * before any field is set.
     */
    public SM9OpenDigitalEnvelopReq (int method,int keyIndex,byte[] keyValue, byte[] envelopedData) throws IllegalArgumentException{
        if( keyValue== null || envelopedData == null)
        {
            throw new IllegalArgumentException("para is null");
        }
        this.method = new DERInteger(method);
        this.keyIndex = new DERInteger(keyIndex);
        this.keyValue = new DEROctetString(keyValue);
        this.envelopedData = new DEROctetString(envelopedData);
    }

    /**
     * Checks the element types one by one in fixed order. The third and fourth elements are both
     * octet strings, so input with keyValue and envelopedData swapped passes these checks and
     * leaves the two fields swapped.
     */
    public SM9OpenDigitalEnvelopReq(ASN1Sequence seq) throws IllegalArgumentException
    {
        Enumeration e = seq.getObjects();
        Object obj;

        obj = e.nextElement();
        if(obj instanceof DERInteger)
        {
            this.method = (DERInteger)obj;
        }
        else if(null == obj)
        {
            throw new IllegalArgumentException("method is null");
        }
        else
        {
            throw new IllegalArgumentException(obj.getClass().getName() +
                    "is illegal object, it should be DERInteger");
        }

        obj = e.nextElement();
        if(obj instanceof DERInteger)
        {
            this.keyIndex= (DERInteger)obj;
        }
        else if(null == obj)
        {
            throw new IllegalArgumentException("keyIndex is null");
        }
        else
        {
            throw new IllegalArgumentException(obj.getClass().getName() +
                    "is illegal object, it should be DERInteger");
        }

        obj = e.nextElement();
        if(obj instanceof ASN1OctetString)
        {
            this.keyValue = (ASN1OctetString)obj;
        }
        else if(null == obj)
        {
            throw new IllegalArgumentException("keyValue is null");
        }
        else
        {
            throw new IllegalArgumentException(obj.getClass().getName() +
                    "is illegal object, it should be ASN1OctetString");
        }

        obj = e.nextElement();
        if(obj instanceof ASN1OctetString)
        {
            this.envelopedData = (ASN1OctetString)obj;
        }
        else if(null == obj)
        {
            throw new IllegalArgumentException("keyValue is null");
        }
        else
        {
            throw new IllegalArgumentException(obj.getClass().getName() +
                    "is illegal object, it should be ASN1OctetString");
        }
    }

    public int getMethod() {
        return method.getValue().intValue();
    }
    public int getKeyIndex(){return  keyIndex.getValue().intValue();}
    public byte[] getKeyValue(){return keyValue.getOctets();}
    public byte[] getEnvelopedData(){return envelopedData.getOctets();}
    /**
     * Must match the read order of the sequence constructor, with keyIndex second, directly after
     * method.
     */
    public DERObject toASN1Object(){
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(method);
        v.add(keyIndex);
        v.add(keyValue);
        v.add(envelopedData);

        return new DERSequence(v);
    }
}
