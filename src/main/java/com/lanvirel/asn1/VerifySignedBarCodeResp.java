/*
 * Holds a result code and optional content bytes for a signed bar-code check, converting between
 * them and a DER sequence. The parsing constructor and toASN1Object use the same field order. The
 * encoder, however, writes inData only when the result is 0. As a result, a parsed object with a
 * nonzero result and content is re-encoded without that content.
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
 * <P>验证签名条码应答</P>
 * 
 * VerifySignedBarCodeResp ::= SEQUENCE {
 *      result INTEGER,
 *      inData OCTET STRING
 * }
 */
public class VerifySignedBarCodeResp
    extends ASN1Encodable {
    
    /**
     * result
     */
    private DERInteger result;
    
    /** 
     * in_data 
     */
    private ASN1OctetString inData;
    
    /**
     * Sets only the result; inData stays null.
     */
    public VerifySignedBarCodeResp(int result) {
        
        this.result = new DERInteger(result);
    } 
    
    /**
     * <P>构造函数</P>
     *
     * @param rst result
     * @param inData in_data
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public VerifySignedBarCodeResp(int rst, byte[] inData)
        throws IllegalArgumentException {
        
        // Content is required with this constructor, so the result-0 branch of toASN1Object has an
        // octet string to add.
        if (inData == null) {
            
            throw new IllegalArgumentException("inData is null");
        }
        
        this.result = new DERInteger(rst);
        this.inData = new DEROctetString(inData);
    }
    
    /**
     * <P>构造函数</P>
     * 
     * @param seq seq
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public VerifySignedBarCodeResp(ASN1Sequence seq) 
        throws IllegalArgumentException {
        
        // The parser reads result first, then inData when a second element is present.
        Enumeration e = seq.getObjects();
        
        // get result
        Object rst = e.nextElement();
        // The first element must be an integer. Null and wrong types are reported with separate
        // messages.
        if (rst == null || (!(rst instanceof DERInteger))) {

            if (rst == null) {
                
                throw new IllegalArgumentException("result is null");
            }
            else {
                
                throw new IllegalArgumentException(
                    rst.getClass().getName() 
                    + "is illegal object, " 
                    + "it should be DERInteger");
            }
        }
        this.result = (DERInteger) rst;
        
        // get inData
        if (e.hasMoreElements()) {
            Object inData = e.nextElement();
            // A null second element is rejected, and a non-null one is stored as the content.
            if (inData != null) {
            
                this.inData = (ASN1OctetString) inData;
            }
            else {

                throw new IllegalArgumentException("inData is null");
            }
        }
    }
    
    /**
     * @return result
     */
    public int getResult() {
        
        // Narrows the decoded value to an int through intValue.
        return this.result.getValue().intValue();
    }
    
    /**
     * @return in data
     */
    public byte[] getInData() {
        
        return this.inData.getOctets();
    }
    
    /**
     * construct the ASN.1 object
     * 
     * @return return the DER sequence
     */
    public DERObject toASN1Object() {

        ASN1EncodableVector v = new ASN1EncodableVector();
        
        v.add(this.result);
        
        // For example, VerifySignedBarCodeResp(0, data) encodes as SEQUENCE { 0, data }, while
        // VerifySignedBarCodeResp(4) encodes as SEQUENCE { 4 }.
        if (this.result.getValue().intValue() == 0) {
         
            v.add(this.inData);
        }
        
        return new DERSequence(v);
    }
}
