/*
 * Holds a request made of a method number, a user identifier, a key index, a key value and an
 * input buffer, and converts it to and from a six-element DER SEQUENCE. The field constructor
 * wraps Java values and derives inDataLen from the input length. The sequence constructor reads
 * the six elements back by position in the order method, userID, keyIndex, keyValue, inDataLen,
 * inData. toASN1Object emits them in that same order, and the getters unwrap each value into an
 * int, a String or a byte[].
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
 * SM9MakeSignDigitalEnvelopReq ::= Sequence{
 *     method              Integer
 *     userID              OctetString
 *     keyIndex            Integer
 *     keyValue            OctetString
 *     inDataLen           Integer
 *     inData              OctetString
 *
 */
public class SM9MakeSignDigitalEnvelopReq extends ASN1Encodable{
    private DERInteger method;
    private ASN1OctetString userID;
    private DERInteger keyIndex;
    private ASN1OctetString keyValue;
    private DERInteger inDataLen;
    private ASN1OctetString inData;
    /**
     * Only inData is null-checked, and inDataLen is its length: a 32-byte input encodes inDataLen
     * 32, and an empty array encodes 0.
     */
    public SM9MakeSignDigitalEnvelopReq (int method,String userID,int keyIndex,byte[] keyValue, byte[] inData) throws IllegalArgumentException{
        if(null == inData)
        {
            throw new IllegalArgumentException("para is null");
        }
        this.method = new DERInteger(method);
        // The identifier's bytes use the platform default charset, which getUserID also uses to
        // rebuild the String, so both ends need the same default for the text to match.
        this.userID = new DEROctetString(userID.getBytes());
        this.keyIndex = new DERInteger(keyIndex);
        this.keyValue = new DEROctetString(keyValue);
        this.inDataLen = new DERInteger(inData.length);
        this.inData = new DEROctetString(inData);
    }

    /**
     * Reads the elements strictly by position and checks each one's type before assigning it; a
     * mismatch throws IllegalArgumentException naming the class found. Elements beyond the sixth
     * are ignored.
     */
    public SM9MakeSignDigitalEnvelopReq(ASN1Sequence seq) throws IllegalArgumentException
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
        if(obj instanceof ASN1OctetString)
        {
            this.userID = (ASN1OctetString)obj;
        }
        else if(null == obj)
        {
            throw new IllegalArgumentException("userID is null");
        }
        else
        {
            throw new IllegalArgumentException(obj.getClass().getName() +
                    "is illegal object, it should be ASN1OctetString");
        }

        // keyIndex is third here, between userID and keyValue, whereas SM9OpenDigitalEnvelopReq
        // places it directly after method.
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
        if(obj instanceof DERInteger)
        {
            this.inDataLen = (DERInteger)obj;
        }
        else if(null == obj)
        {
            throw new IllegalArgumentException("inDataLen is null");
        }
        else
        {
            throw new IllegalArgumentException(obj.getClass().getName() +
                    "is illegal object, it should be DERInteger");
        }

        obj = e.nextElement();
        if(obj instanceof ASN1OctetString)
        {
            this.inData = (ASN1OctetString)obj;
        }
        else if(null == obj)
        {
            throw new IllegalArgumentException("inData is null");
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

    public String getUserID(){
        return new String(userID.getOctets());
    }

    public int getKeyIndex(){return  keyIndex.getValue().intValue();}
    public byte[] getKeyValue(){return keyValue.getOctets();}
    /**
     * Returns inDataLen as encoded, without comparing it to the length of inData.
     */
    public int getInDataLen(){return  inDataLen.getValue().intValue();}
    public byte[] getInData(){return inData.getOctets();}
    /**
     * The fields must be listed in exactly the order the sequence constructor reads them;
     * reordering them would make decoding reject or swap fields.
     */
    public DERObject toASN1Object(){
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(method);
        v.add(userID);
        v.add(keyIndex);
        v.add(keyValue);
        v.add(inDataLen);
        v.add(inData);
        return new DERSequence(v);
    }
}
