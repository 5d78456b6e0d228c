/*
 * Wraps signature bytes in a one-element DER sequence holding an octet string, and reads them
 * back. The byte-array constructor wraps the bytes as a DER octet string. The sequence constructor
 * accepts the first element only if it is already an octet string. toASN1Object emits that single
 * element, so the two constructors and the encoder share one field.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1OctetString;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DEROctetString;
import fisher.man.asn1.DERSequence;

import java.util.Enumeration;

/**
 * <P>验证附加签名请求</P>
 * <pre>
 * <code>
 * VerifyAttachSignReq ::= SEQUENCE {
 *      signature OCTET STRING
 * }
 * </code>
 * </pre>
 */
public class VerifyAttachSignReq
    extends ASN1Encodable {
    
    /** 
     * 签名 
     */
    private ASN1OctetString signature;

    /**
     * <P>构造函数</P>
     * 
     * @param signature 签名
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public VerifyAttachSignReq(byte[] signature)
        throws IllegalArgumentException {
        
        // Stored as a DER octet string, so toASN1Object can add it to the sequence unchanged.
        this.signature = new DEROctetString(signature);
    }
    
    /**
     * <P>构造函数</P>
     * 
     * @param seq seq
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public VerifyAttachSignReq(ASN1Sequence seq) throws IllegalArgumentException {
        
        Enumeration e = seq.getObjects();
        // Only the first element is read; any further elements in the sequence are ignored.
        Object signature = e.nextElement();
        
        if (signature instanceof ASN1OctetString) {
            
            this.signature = (ASN1OctetString) signature;
        }
        else {
            
            if (signature == null) {
                
                throw new IllegalArgumentException("signature is null");
            }
            else {
                
                throw new IllegalArgumentException(signature.getClass().getName() 
                    + "is illegal object, it should be ASN1OctetString");
            }
        }
    }
    
    /**
     * return signature
     * 
     * @return return signature
     */
    public byte[] getSignature() {
        
        // Returns the content bytes of the octet string, without its tag and length.
        return this.signature.getOctets();
    }
    
    /**
     * construct the ASN.1 object
     * 
     * @return return the DER sequence
     */
    public DERObject toASN1Object() {

        ASN1EncodableVector v = new ASN1EncodableVector();
        
        v.add(this.signature);
        
        return new DERSequence(v);
    }
}
