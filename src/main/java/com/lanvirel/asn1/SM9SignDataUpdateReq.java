/*
 * Models a request that carries a hash value together with a block of input data: method, hash
 * length, hash, data length and data. It converts between those values and a DER SEQUENCE. The
 * argument constructor derives both length fields from the arrays, and the sequence constructor
 * reads five elements in declared order. toASN1Object writes them in the same order, so encoder
 * and parser must change together; getters unwrap each field to int or byte[].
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

public class SM9SignDataUpdateReq extends ASN1Encodable
{

    /*	SM9SignDataUpdateReq ::= SEQUENCE {
            method		INTEGER,
            hashValueLen	INTEGER,
            hashValue	OCTET STRING,
            inDataLen	INTEGER,
            inData		OCTET STRING
    }*/
    private DERInteger method;
    /**
     * Both length fields mirror their arrays when built from arguments; parsed lengths are kept as
     * received.
     */
    private DERInteger hashValueLen;
    private ASN1OctetString hashValue;
    private DERInteger inDataLen;
    private ASN1OctetString inData;

    public SM9SignDataUpdateReq(
            int method,
            byte[] hashValue,
            byte[] inData) throws IllegalArgumentException
    {
        // Checked before any field is set, so a null array leaves nothing half built.
        if (hashValue == null || inData == null)
        {
            throw new IllegalArgumentException("para is null");
        }

        this.method = new DERInteger(method);
        // With a 32-byte hash and 1024 bytes of data, hashValueLen becomes 32 and inDataLen 1024.
        this.hashValueLen = new DERInteger(hashValue.length);
        this.hashValue = new DEROctetString(hashValue);
        this.inDataLen = new DERInteger(inData.length);
        this.inData = new DEROctetString(inData);
    }

    public SM9SignDataUpdateReq(
        ASN1Sequence seq) throws IllegalArgumentException
    {
        // Elements are taken by position only, and extra trailing elements are ignored.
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
            this.hashValueLen = (DERInteger)obj;
        }
        else
        {
            throw new IllegalArgumentException((obj == null)
                    ? "hashValueLen is null" : obj.getClass().getName()
                    + "is illegal object, it should be DERInteger");
        }
        obj = _enum.nextElement();
        // Any ASN1OctetString subtype is accepted for the octet-string fields.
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
                    ? "inData is null" : obj.getClass().getName()
                    + "is illegal object, it should be ASN1OctetString");
        }
    }

    public int getMethod()
    {
        return this.method.getValue().intValue();
    }

    /**
     * Returns the encoded length, not a count taken from getHashValue().
     */
    public int getHashValueLen()
    {
        return this.hashValueLen.getValue().intValue();
    }

    public byte[] getHashValue()
    {
        return this.hashValue.getOctets();
    }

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

        // Each length field sits immediately before the array it describes; keep this order in
        // step with the parsing constructor.
        v.add(this.method);
        v.add(this.hashValueLen);
        v.add(this.hashValue);
        v.add(this.inDataLen);
        v.add(this.inData);

        return new DERSequence(v);
    }

}
