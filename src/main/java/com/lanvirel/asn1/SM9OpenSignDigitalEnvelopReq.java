/*
 * Holds a request to open a signed envelope, made of a method number, a signer identifier, a key
 * index, a key value and the enveloped data, and converts it to and from a five-element DER
 * SEQUENCE. The field constructor wraps Java values. The sequence constructor reads the five
 * elements by position in the order method, signerID, keyIndex, keyValue, envelopedData.
 * toASN1Object writes them in that order, and the getters unwrap each one into an int, a String or
 * a byte[].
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
 * SM9OpenSignDigitalEnvelopReq ::= Sequence{
 *     method              Integer
 *     signerID            OctetString
 *     keyIndex            Integer
 *     keyValue            OctetString
 *     envelopedData       OctetString
 *
 */
public class SM9OpenSignDigitalEnvelopReq extends ASN1Encodable{
    private DERInteger method;
    private ASN1OctetString signerID;
    private DERInteger keyIndex;
    private ASN1OctetString keyValue;
    private ASN1OctetString envelopedData;

    /**
     * The two byte arrays are null-checked together before any field is set, so if either is
     * missing, IllegalArgumentException is thrown and no object is built.
     */
    public SM9OpenSignDigitalEnvelopReq (int method,String signerID,int keyIndex,byte[] keyValue, byte[] envelopedData) throws IllegalArgumentException{
        if( keyValue== null || envelopedData == null)
        {
            throw new IllegalArgumentException("para is null");
        }
        this.method = new DERInteger(method);
        // The signer identifier is encoded with the platform default charset, which getSignerID
        // also uses to decode it, so the String round-trips only when both ends share that
        // default.
        this.signerID = new DEROctetString(signerID.getBytes());
        this.keyIndex = new DERInteger(keyIndex);
        this.keyValue = new DEROctetString(keyValue);
        this.envelopedData = new DEROctetString(envelopedData);
    }

    /**
     * Takes each element in turn and checks its type before assigning it; a mismatch throws
     * IllegalArgumentException naming the class found. Elements beyond the fifth are not read.
     */
    public SM9OpenSignDigitalEnvelopReq(ASN1Sequence seq) throws IllegalArgumentException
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
            this.signerID = (ASN1OctetString)obj;
        }
        else if(null == obj)
        {
            throw new IllegalArgumentException("signerID is null");
        }
        else
        {
            throw new IllegalArgumentException(obj.getClass().getName() +
                    "is illegal object, it should be ASN1OctetString");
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

        // The last three positions alternate integer, octet string, octet string, so only the
        // position, not the type, tells keyValue apart from envelopedData.
        obj = e.nextElement();
        if(obj instanceof ASN1OctetString)
        {
            this.envelopedData = (ASN1OctetString)obj;
        }
        else if(null == obj)
        {
            throw new IllegalArgumentException("envelopedData is null");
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
    public String getSignerID(){ return new String(signerID.getOctets());}
    public int getKeyIndex(){return  keyIndex.getValue().intValue();}
    public byte[] getKeyValue(){return keyValue.getOctets();}
    public byte[] getEnvelopedData(){return envelopedData.getOctets();}
    /**
     * The order here must stay identical to the order the sequence constructor reads, with
     * signerID second and keyIndex third.
     */
    public DERObject toASN1Object(){
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(method);
        v.add(signerID);
        v.add(keyIndex);
        v.add(keyValue);
        v.add(envelopedData);

        return new DERSequence(v);
    }
}
