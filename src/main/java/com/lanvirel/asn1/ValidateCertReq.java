/*
 * Carries one certificate and a boolean OCSP flag, converting between Java objects and a
 * two-element DER sequence. One constructor wraps a non-null X509Certificate and a Java boolean.
 * The other parses a decoded sequence, rebuilding its first element into a certificate object and
 * taking its second as the flag. toASN1Object writes the certificate from its own DER bytes and
 * then the flag, so a parsed request is written back in the same field order.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERBoolean;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.x509.X509CertificateStructure;
import fisher.man.jce.provider.X509CertificateObject;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * <P>证书校验请求</P>
 * <pre>
 * <code>
 * ValidateCertReq ::= SEQUENCE {
 *      cert Certificate,
 *      ocspFlag BOOLEAN
 * }
 * </code>
 * </pre>
 */
public class ValidateCertReq
    extends ASN1Encodable {

    /**
     * ocspflag
     */
    private DERBoolean ocspflag;

    /**
     * cert
     */
    private X509Certificate cert;

    /**
     * <P>构造函数</P>
     *
     * @param flag ocsp flag
     * @param ct cert
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public ValidateCertReq(boolean flag,
            X509Certificate ct) throws IllegalArgumentException {

        // A null certificate is refused here, so getCert never returns null for objects built by
        // this constructor.
        if (ct == null) {

            throw new IllegalArgumentException("cert is null");
        }

        this.ocspflag = new DERBoolean(flag);
        this.cert = ct;
    }

    /**
     * <P>构造函数</P>
     *
     * @param seq seq
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public ValidateCertReq(ASN1Sequence seq) throws IllegalArgumentException {

        Enumeration e = seq.getObjects();
        
        // get cert
        Object ct = e.nextElement();
        // The certificate must arrive as a plain sequence. Below it is turned into a certificate
        // structure and then into a provider certificate object.
        if (ct == null || !(ct instanceof ASN1Sequence)) {

            if (ct == null) {
                
                throw new IllegalArgumentException("cert is null");
            }
            else {
                
                throw new IllegalArgumentException(
                        ct.getClass().getName() 
                            + "is illegal object, " 
                            + "it should be X509Certificate");
            }
        }

        X509CertificateStructure certStructure = 
            X509CertificateStructure.getInstance(ct);

        try {

            // A parsing failure is rethrown as IllegalArgumentException, the same type as the
            // checks above, so callers catch one exception type.
            this.cert = new X509CertificateObject(certStructure);
        }
        catch (CertificateParsingException e1) {

            throw new IllegalArgumentException(
                    ct.getClass().getName() 
                        + "is illegal object, " 
                        + "CertificateParsingException");
        }
        
        Object info = e.nextElement();
        
        // A null second element does not fail the parse; the flag simply defaults to false.
        if (info == null) {
            
            this.ocspflag = DERBoolean.FALSE;
        }
        else if (!(info instanceof DERBoolean)) {

            throw new IllegalArgumentException(
                    info.getClass().getName() 
                        + "is illegal object, " 
                        + "it should be DERBoolean");
        }
        else {
            
            this.ocspflag = (DERBoolean) info;
        }
    }

    /**
     * @return ocsp flag
     */
    public boolean getOcspFlag() {
        
        // Unwraps the stored DERBoolean into a Java boolean.
        return this.ocspflag.isTrue();
    }

    /**
     * @return cert
     */
    public X509Certificate getCert() {

        return cert;
    }

    /**
     * construct the ASN.1 object
     *
     * @return return the DER sequence
     */
    public DERObject toASN1Object() {

        ASN1EncodableVector v = new ASN1EncodableVector();
        
        try {
            
            // The certificate's DER encoding is parsed back into a sequence, so it is nested as a
            // structure rather than an octet string. If encoding fails, the catch below leaves it
            // out, and the output holds only the flag.
            v.add(ASN1Sequence.getInstance(this.cert.getEncoded()));
        } 
        catch (CertificateEncodingException e) {

            // 证书编码异常时不写入证书

        }
        
        v.add(this.ocspflag);
        
        return new DERSequence(v);
    }
}
