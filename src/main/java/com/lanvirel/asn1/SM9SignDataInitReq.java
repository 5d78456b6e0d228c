/*
 * Models a four-field request (method, user identifier, data length and data) and moves it between
 * Java values and a DER SEQUENCE. The argument constructor turns the identifier string into bytes
 * and derives the length from the data array. The sequence constructor reads the four elements in
 * declared order. toASN1Object emits them in that same order, so parser and encoder must stay
 * aligned; getters unwrap each field to int or byte[].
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

public class SM9SignDataInitReq extends ASN1Encodable
{

    /*	SM9SignDataInitReq ::= SEQUENCE {
                method		INTEGER,
                userID		OCTET STRING,
                inDataLen	INTEGER,
                inData		OCTET STRING
        }*/
    private DERInteger method;
    private ASN1OctetString userID;
    /**
     * Equals inData.length when built from arguments; a parsed value is kept as received.
     */
    private DERInteger inDataLen;
    private ASN1OctetString inData;

    public SM9SignDataInitReq(
            int method,
            String userID,
            byte[] inData) throws IllegalArgumentException
    {
        // Only inData is checked here; userID is used directly on the lines below.
        if (inData == null)
        {
            throw new IllegalArgumentException("para is null");
        }

        this.method = new DERInteger(method);
        // String.getBytes() with no charset argument uses the platform default charset, so the
        // encoded identifier can differ between JVMs for non-ASCII text.
        this.userID = new DEROctetString(userID.getBytes());
        // For example, 100 bytes of input give inDataLen 100.
        this.inDataLen = new DERInteger(inData.length);
        this.inData = new DEROctetString(inData);
    }

    public SM9SignDataInitReq(
            ASN1Sequence seq) throws IllegalArgumentException
    {
        // Reads by position only; a sequence with more than four elements is accepted and the rest
        // are ignored.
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
        if ((obj instanceof ASN1OctetString))
        {
            this.userID = (ASN1OctetString)obj;
        }
        else
        {
            throw new IllegalArgumentException((obj == null)
                    ? "userID is null" : obj.getClass().getName()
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
     * Returns the raw identifier bytes, not a String, and callers decode them themselves.
     */
    public byte[] getUserID()
    {
        return this.userID.getOctets();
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
        ASN1EncodableVector		v = new ASN1EncodableVector();

        // Element order must match the parsing constructor: method, userID, inDataLen, inData.
        v.add(this.method);
        v.add(this.userID);
        v.add(this.inDataLen);
        v.add(this.inData);

        return new DERSequence(v);
    }

}
