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
 * <P>验证签名条码请求</P>
 * <pre>
 * <code>
 * VerifySignedBarCodeReq ::= SEQUENCE {
 *      signData OCTET STRING
 * }
 * </code>
 * </pre>
 */
public class VerifySignedBarCodeReq
    extends ASN1Encodable {
    
    /** 
     * sign data 
     */
    private ASN1OctetString signData;
            
    /**
     * <P>构造函数</P>
     *
     * @param sign 待验证电子条码
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public VerifySignedBarCodeReq(byte[] sign)
        throws IllegalArgumentException {
        
        // A null array is rejected before wrapping, so signData is never null after this
        // constructor.
        if (sign == null) {
            
            throw new IllegalArgumentException("para is null");
        }
        
        this.signData = new DEROctetString(sign);
    }
    
    /**
     * <P>构造函数</P>
     * 
     * @param seq seq
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public VerifySignedBarCodeReq(ASN1Sequence seq) throws IllegalArgumentException {
        
        // Only the first element is read. Any further elements are ignored.
        Enumeration e = seq.getObjects();
        
        // get sign data
        Object sign = e.nextElement();
        if (sign != null) {
            
            // The cast is unchecked. A non-OCTET STRING element throws ClassCastException rather
            // than IllegalArgumentException.
            this.signData = (ASN1OctetString) sign;
        }
        else {

            throw new IllegalArgumentException("signData is null");
        }
    }
    
    /**
     * @return sign data
     */
    public byte[] getSignData() {
        
        return this.signData.getOctets();
    }
    
    /**
     * construct the ASN.1 object
     * 
     * @return return the DER sequence
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public DERObject toASN1Object() throws IllegalArgumentException {

        ASN1EncodableVector v = new ASN1EncodableVector();
        
        // The sequence always holds exactly one element, the sign data.
        v.add(this.signData);
        
        return new DERSequence(v);
    }
}
