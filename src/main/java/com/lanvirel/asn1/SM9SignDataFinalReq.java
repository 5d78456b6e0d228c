/*
 * Models a request of five fields (method, key index, key value, hash length and hash) and
 * converts it both ways between Java values and a DER SEQUENCE. The argument constructor wraps the
 * arrays and derives the length field from the hash. The sequence constructor rebuilds the object
 * by reading the elements strictly in declared order. toASN1Object writes them back in that same
 * order, so the parser and the encoder must change together; getters unwrap the stored ASN.1
 * objects into int or byte[] values.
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

public class SM9SignDataFinalReq extends ASN1Encodable
{

    /*	SM9SignDataFinalReq ::= SEQUENCE {
            method			INTEGER,
            keyIndex		INTEGER,
            keyValue		OCTET STRING,
            hashValueLen	INTEGER,
            hashValue		OCTET STRING
    }*/
    private DERInteger method;
    private DERInteger keyIndex;
    private ASN1OctetString keyValue;
    /**
     * Carries the hash length as its own INTEGER: when built from arguments it equals
     * hashValue.length, and when parsed it is kept as received without being compared to the
     * octets.
     */
    private DERInteger hashValueLen;
    private ASN1OctetString hashValue;

    public SM9SignDataFinalReq(
            int method,
            int keyIndex,
            byte[] keyValue,
            byte[] hashValue) throws IllegalArgumentException
    {
        // Both arrays are checked before any field is set, so a null argument leaves no partly
        // built object; the two int arguments need no check.
        if (hashValue == null || keyValue == null)
        {
            throw new IllegalArgumentException("para is null");
        }

        this.method = new DERInteger(method);
        this.keyIndex = new DERInteger(keyIndex);
        this.keyValue = new DEROctetString(keyValue);
        // Derived rather than passed in: a 32-byte hash gives hashValueLen 32.
        this.hashValueLen = new DERInteger(hashValue.length);
        this.hashValue = new DEROctetString(hashValue);
    }

    public SM9SignDataFinalReq(
            ASN1Sequence seq) throws IllegalArgumentException
    {
        // Elements are consumed by position with no count check, and anything after the fifth
        // element is ignored.
        Enumeration						_enum = seq.getObjects();
        Object							obj;

        obj = _enum.nextElement();
        if ((obj instanceof DERInteger))
        {
            this.method = (DERInteger)obj;
        }
        else
        {
            // The message names the offending class, or names the field when the element itself is
            // null.
            throw new IllegalArgumentException((obj == null)
                    ? "method is null" : obj.getClass().getName()
                    + "is illegal object, it should be DERInteger");
        }
        obj = _enum.nextElement();
        if ((obj instanceof DERInteger))
        {
            this.keyIndex = (DERInteger)obj;
        }
        else
        {
            throw new IllegalArgumentException((obj == null)
                    ? "keyIndex is null" : obj.getClass().getName()
                    + "is illegal object, it should be DERInteger");
        }
        obj = _enum.nextElement();
        if ((obj instanceof ASN1OctetString))
        {
            this.keyValue = (ASN1OctetString)obj;
        }
        else
        {
            throw new IllegalArgumentException((obj == null)
                    ? "keyValue is null" : obj.getClass().getName()
                    + "is illegal object, it should be ASN1OctetString");
        }
        obj = _enum.nextElement();
        if ((obj instanceof DERInteger))
        {
            this.hashValueLen = (DERInteger)obj;
        }
        else
        {
            throw new IllegalArgumentException((obj == null)
                    ? "hashValueLen is null" : obj.getClass().getName()
                    + "is illegal object, it should be DERInteger");
        }
        obj = _enum.nextElement();
        if ((obj instanceof ASN1OctetString))
        {
            this.hashValue = (ASN1OctetString)obj;
        }
        else
        {
            throw new IllegalArgumentException((obj == null)
                    ? "hashValue is null" : obj.getClass().getName()
                    + "is illegal object, it should be ASN1OctetString");
        }
    }

    public int getMethod()
    {
        return this.method.getValue().intValue();
    }

    public int getKeyIndex()
    {
        return this.keyIndex.getValue().intValue();
    }

    public byte[] getKeyValue()
    {
        return this.keyValue.getOctets();
    }

    public int getHashValueLen()
    {
        // Returns the length as encoded, which for a parsed request may differ from
        // getHashValue().length.
        return this.hashValueLen.getValue().intValue();
    }

    public byte[] getHashValue()
    {
        return this.hashValue.getOctets();
    }

    public DERObject toASN1Object()
    {
        ASN1EncodableVector			v = new ASN1EncodableVector();

        // Order must match the parsing constructor and the SEQUENCE definition above: method,
        // keyIndex, keyValue, hashValueLen, hashValue.
        v.add(this.method);
        v.add(this.keyIndex);
        v.add(this.keyValue);
        v.add(this.hashValueLen);
        v.add(this.hashValue);
        return new DERSequence(v);
    }

}
