/*
 * Models a single-shot request of five fields (method, key index, key value, data length and data)
 * and converts it between Java values and a DER SEQUENCE. The argument constructor wraps the
 * arrays and derives the length field from the data. The sequence constructor reads the elements
 * strictly by position in the declared order. toASN1Object writes them back in that same order, so
 * any change to the field list must be made in both places; getters unwrap each ASN.1 object to
 * int or byte[].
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

public class SM9SignDataReq extends ASN1Encodable
{

    /*	SM9SignDataReq ::= SEQUENCE {
            method		INTEGER,
            keyIndex	INTEGER,
            keyValue	OCTET STRING,
            inDataLen	INTEGER,
            inData		OCTET STRING
    }*/
    private DERInteger method;
    private DERInteger keyIndex;
    private ASN1OctetString keyValue;
    /**
     * Equals inData.length when built from arguments; a parsed value is stored without being
     * compared to the data's size.
     */
    private DERInteger inDataLen;
    private ASN1OctetString inData;

    public SM9SignDataReq(
            int method,
            int keyid,
            byte[] keyValue,
            byte[] inData) throws IllegalArgumentException
    {
        // Both arrays are checked up front, so no field is set when either is null.
        if (keyValue == null || inData == null)
        {
            throw new IllegalArgumentException("para is null");
        }

        this.method = new DERInteger(method);
        // The keyid argument becomes the keyIndex element.
        this.keyIndex = new DERInteger(keyid);
        this.keyValue = new DEROctetString(keyValue);
        // A 64-byte input, for instance, gives inDataLen 64.
        this.inDataLen = new DERInteger(inData.length);
        this.inData = new DEROctetString(inData);
    }

    public SM9SignDataReq(
        ASN1Sequence seq) throws IllegalArgumentException
    {
        // Only the first five elements are read, and any further ones are ignored.
        Enumeration						_enum = seq.getObjects();
        Object							obj;

        obj = _enum.nextElement();
        if ((obj instanceof DERInteger))
        {
            this.method = (DERInteger)obj;
        }
        else
        {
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
        // Any subclass of ASN1OctetString is accepted here, not only DEROctetString.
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
            this.inDataLen = (DERInteger)obj;
        }
        else
        {
            throw new IllegalArgumentException((obj == null)
                    ? "inDataLen is null" : obj.getClass().getName()
                    + "is illegal object, it should be DERInteger");
        }
        obj = _enum.nextElement();
        if ((obj instanceof ASN1OctetString))
        {
            this.inData = (ASN1OctetString)obj;
        }
        else
        {
            throw new IllegalArgumentException((obj == null)
                    ? "keyValue is null" : obj.getClass().getName()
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

    /**
     * Reports the encoded length field, which for a parsed request may differ from
     * getInData().length.
     */
    public int getInDataLen()
    {
        return this.inDataLen.getValue().intValue();
    }

    public byte[] getInData()
    {
        return this.inData.getOctets();
    }

    public DERObject toASN1Object()
    {
        ASN1EncodableVector			v = new ASN1EncodableVector();

        // Order must match the parsing constructor: method, keyIndex, keyValue, inDataLen, inData.
        v.add(this.method);
        v.add(this.keyIndex);
        v.add(this.keyValue);
        v.add(this.inDataLen);
        v.add(this.inData);

        return new DERSequence(v);
    }

}
