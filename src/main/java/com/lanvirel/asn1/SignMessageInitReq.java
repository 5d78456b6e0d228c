/*
 * Carries the opening step of a multi-part message signature as an ASN.1 SEQUENCE. It starts with
 * a method INTEGER. For the SGD_SM3_SM2 and SGD_SM3_RSA methods, three implicitly tagged fields
 * follow: [0] public key, [1] id length and [2] id. It ends with an input length INTEGER and an
 * input OCTET STRING. The array constructor fills the tagged fields only for those two methods,
 * and toASN1Object writes them only when a public key is present. The sequence constructor finds
 * them by tag number between the fixed first and last positions. Getters for the optional fields
 * return null or 0 when the field is absent.
 */
package com.lanvirel.asn1;

import com.lanvirel.Util.Constants;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1OctetString;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DEROctetString;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.DERTaggedObject;

import java.util.Enumeration;

public class SignMessageInitReq extends ASN1Encodable
{
    private DERInteger method;
    private ASN1OctetString publickey;
    private DERInteger idlen;
    private ASN1OctetString id;
    private DERInteger indatalen;
    private ASN1OctetString indata;

    /**
     * indata must be non-null for every method; pubkey and id are used only for the two listed
     * methods, so any other method encodes as SEQUENCE { method, len, data }.
     */
    public SignMessageInitReq(int method, byte[] pubkey, byte[] id, byte[] indata)
    {
        this.method = new DERInteger(method);
        // only these methods carry the public key and signer id
        if (method == Constants.SGD_SM3_SM2 || method == Constants.SGD_SM3_RSA)
        {
            this.publickey = new DEROctetString(pubkey);
            this.idlen = new DERInteger(id.length);
            this.id = new DEROctetString(id);
        }

        this.indatalen = new DERInteger(indata.length);
        this.indata = new DEROctetString(indata);
    }

    public SignMessageInitReq(ASN1Sequence seq) throws IllegalArgumentException
    {
        Enumeration e = seq.getObjects();

        Object alg = e.nextElement();
        if (alg != null && (alg instanceof DERInteger))
        {
            this.method = (DERInteger) alg;
        }
        else
        {
            if (alg == null)
                throw new IllegalArgumentException("alg is null");
            else
                throw new IllegalArgumentException(alg.getClass().getName() +
                        "is illegal object, it should be DERInteger");
        }

        Object obj;
        // everything between the method and the trailing length/data pair is an optional tagged field
        int num = seq.size() - 3;
        // With all three tagged fields the sequence has six elements, so num is 3; with none it
        // has three, num is 0 and the loop is skipped.
        for (int i = 0; i < num; i++)
        {
            obj = e.nextElement();
            // Elements that are not tagged objects are consumed and skipped, as are unknown tag
            // numbers, so each still counts toward num.
            if (obj != null && (obj instanceof DERTaggedObject))
            {
                switch (((DERTaggedObject) obj).getTagNo())
                {
                    case 0:
                        this.publickey = (ASN1OctetString) ((DERTaggedObject) obj).getObj();
                        break;
                    case 1:
                        // The id length is read with implicit tagging through getInstance(...,
                        // false), matching the false flag used in toASN1Object; [0] and [2] are
                        // taken from getObj directly.
                        this.idlen = DERInteger.getInstance(((DERTaggedObject) obj), false);
                        break;
                    case 2:
                        this.id = (ASN1OctetString) ((DERTaggedObject) obj).getObj();
                        break;
                    default:
                        break;
                }
            }
        }

        // After the loop the enumeration sits on the trailing length/data pair.
        Object len = e.nextElement();
        if (len != null && (len instanceof DERInteger))
        {
            this.indatalen = (DERInteger) len;
        }
        else
        {
            if (len == null)
                throw new IllegalArgumentException("indatalen is null");
            else
                throw new IllegalArgumentException(len.getClass().getName() +
                        "is illegal object, it should be DERInteger");
        }

        Object data = e.nextElement();
        if (data != null)
        {
            this.indata = (ASN1OctetString) data;
        }
        else
        {
            throw new IllegalArgumentException("indata is null");
        }
    }

    public int getMethod()
    {
        return this.method.getValue().intValue();
    }

    public byte[] getPublickey()
    {
        // Null when the request carried no [0] field.
        if (this.publickey == null)
            return null;
        else
            return this.publickey.getOctets();
    }

    public int getIdlen()
    {
        // Returns 0 rather than failing when [1] is absent.
        if (this.idlen == null)
            return 0;
        else
            return this.idlen.getValue().intValue();
    }

    public byte[] getId()
    {
        if (this.id == null)
            return null;
        else
            return this.id.getOctets();
    }

    public int getIndatalen()
    {
        return this.indatalen.getValue().intValue();
    }

    public byte[] getIndata()
    {
        return this.indata.getOctets();
    }

    public DERObject toASN1Object()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(method);

        // publickey alone decides whether all three tags are written; the array constructor sets
        // idlen and id together with it.
        if(publickey != null)
        {
            v.add(new DERTaggedObject(false, 0, publickey));
            v.add(new DERTaggedObject(false, 1, idlen));
            v.add(new DERTaggedObject(false, 2, id));
        }

        v.add(indatalen);
        v.add(indata);

        return new DERSequence(v);
    }
}
