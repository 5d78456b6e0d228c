/*
 * Holds a request made of a method number, a user identifier and an input buffer, and converts it
 * to and from a four-element DER SEQUENCE. The field constructor wraps Java values and derives
 * inDataLen from the buffer length. The sequence constructor reads the elements back by position
 * in the order method, userID, inDataLen, inData. toASN1Object writes them in that same order, so
 * one side can rebuild what the other produced.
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
 * SM9MakeDigitalEnvelopReq ::= Sequence{
 *     method              Integer
 *     userID              OctetString
 *     inDataLen           Integer
 *     inData              OctetString
 *
 */
public class SM9MakeDigitalEnvelopReq extends ASN1Encodable {
    private DERInteger method;
    private ASN1OctetString userID;
    private DERInteger inDataLen;
    private ASN1OctetString inData;
    /**
     * Only inData is null-checked, and inDataLen comes from its length: a 16-byte input encodes
     * inDataLen 16, and an empty array encodes 0.
     */
    public SM9MakeDigitalEnvelopReq (int method,String userID,byte[] inData) throws IllegalArgumentException{
        if(null == inData)
        {
            throw new IllegalArgumentException("para is null");
        }
        this.method = new DERInteger(method);
        // The identifier is stored as bytes in the platform default charset, which getUserID also
        // uses to rebuild the String, so the text matches only when both ends share that default.
        this.userID = new DEROctetString(userID.getBytes());
        this.inDataLen = new DERInteger(inData.length);
        this.inData = new DEROctetString(inData);
    }

    /**
     * Takes each element in turn and checks its ASN.1 type before assigning it; a mismatch throws
     * IllegalArgumentException naming the class found. Elements after the fourth are never read.
     */
    public SM9MakeDigitalEnvelopReq(ASN1Sequence seq) throws IllegalArgumentException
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

    /**
     * Returns inDataLen as it was derived or decoded; the decoding constructor does not compare it
     * with the length of inData.
     */
    public int getInDataLen(){return  inDataLen.getValue().intValue();}

    public byte[] getInData(){return inData.getOctets();}
    /**
     * The order here must match the order the sequence constructor reads, or decoding would reject
     * the types or mix up the fields.
     */
    public DERObject toASN1Object(){
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(method);
        v.add(userID);
        v.add(inDataLen);
        v.add(inData);
        return new DERSequence(v);
    }


}
