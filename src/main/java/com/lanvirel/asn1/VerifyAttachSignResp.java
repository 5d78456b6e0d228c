/*
 * Carries a verification result code and, for a result of 0, the signed content and the signer
 * certificate, as a DER sequence. The one-argument constructor sets only the result, and the
 * three-argument one also stores the content and the certificate. The parsing constructor reads
 * the result, then reads content and certificate only while further elements remain. toASN1Object
 * writes content and certificate only when the result is 0. A nonzero result therefore encodes as
 * SEQUENCE { result }, and a zero result encodes with all three fields.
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
import fisher.man.asn1.x509.X509CertificateStructure;
import fisher.man.jce.provider.X509CertificateObject;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * <P>验证附加签名应答</P>
 * <pre>
 * <code>
 * VerifyAttachSignResp ::= SEQUENCE {
 *      result INTEGER,
 *      inData OCTET STRING,
 *      cert Certificate
 * }
 * </code>
 * </pre>
 */
public class VerifyAttachSignResp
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
     * cert 
     */
    private X509Certificate cert;

    /**
     * Sets only the result; inData and cert stay null.
     */
    public VerifyAttachSignResp(int result) {

        this.result = new DERInteger(result);
    }

    /**
     * <P>构造函数</P>
     *
     * @param rst result
     * @param inData in_data
     * @param cert cert
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public VerifyAttachSignResp(int rst, byte[] inData, X509Certificate cert) throws IllegalArgumentException {

        // The content bytes are required, while the certificate is stored as given, without a null
        // check.
        if (inData == null) {
            
            throw new IllegalArgumentException("inData is null");
        }
        
        this.result = new DERInteger(rst);
        this.inData = new DEROctetString(inData);
        this.cert = cert;
    }

    /**
     * <P>构造函数</P>
     *
     * @param seq seq
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public VerifyAttachSignResp(ASN1Sequence seq) throws IllegalArgumentException {

        Enumeration e = seq.getObjects();
        
        // get rst
        Object rst = e.nextElement();
        // The result must be a non-null integer. Null and wrong types are reported with separate
        // messages.
        if (rst == null || !(rst instanceof DERInteger)) {
            
            if (rst == null) {
                
                throw new IllegalArgumentException("rst is null");
            }
            else {
                
                throw new IllegalArgumentException(rst.getClass().getName() 
                    + "is illegal object, it should be DERInteger");
            }
        }
        this.result = (DERInteger) rst;

        // Content is read only if a second element exists, so a one-element sequence holding just
        // the result parses without error.
        if (e.hasMoreElements()) {
            // get inData
            Object inData = e.nextElement();
            if (inData == null || !(inData instanceof ASN1OctetString)) {

                throw new IllegalArgumentException("inData is null");
            }
            this.inData = (ASN1OctetString) inData;            
        }
        
        if (e.hasMoreElements()) {
            // get cert
            Object ct = e.nextElement();
            // When present, the certificate must be a sequence. It goes through the same
            // structure-to-certificate conversion that ValidateCertReq uses.
            if (ct == null || !(ct instanceof ASN1Sequence)) {

                if (ct == null) {
                
                    throw new IllegalArgumentException("cert is null");
                }
                else {
                
                    throw new IllegalArgumentException(ct.getClass().getName() 
                        + "is illegal object, it should be X509Certificate");
                }
            }
        
            X509CertificateStructure certStructure
                = X509CertificateStructure.getInstance(ct);
            try {
            
                // A parsing failure is rethrown as IllegalArgumentException, matching the type
                // used by the checks above.
                this.cert = new X509CertificateObject(certStructure);
            }
            catch (CertificateParsingException e1) {
            
                throw new IllegalArgumentException(ct.getClass().getName() 
                    + "is illegal object, CertificateParsingException");
            }
        }
    }

    /**
     * @return result
     */
    public int getResult() {
        
        return this.result.getValue().intValue();
    }
    
    /**
     * @return in_data
     */
    public byte[] getInData() {
        
        return this.inData.getOctets();
    }

    /**
     * @return cert
     */
    public X509Certificate getCert() {

        return this.cert;
    }

    /**
     * construct the ASN.1 object
     *
     * @return return the DER sequence
     */
    public DERObject toASN1Object() {

        ASN1EncodableVector v = new ASN1EncodableVector();
        
        v.add(this.result);
        // A result of 0 means content and certificate follow. For example, a result of 2 encodes
        // as SEQUENCE { 2 }, while a result of 0 adds the octet string and the certificate.
        if (this.result.getValue().intValue() == 0) {
            
            v.add(this.inData);
            
            try {
                
                // Re-parses the certificate's DER bytes so it is nested as a sequence. An encoding
                // failure drops only the certificate and keeps the result and the content.
                v.add(ASN1Sequence.getInstance(this.cert.getEncoded()));
            } 
            catch (CertificateEncodingException e) {

                // 证书编码异常时不写入证书

            }
        }
        
        return new DERSequence(v);
    }
}
