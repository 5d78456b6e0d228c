/*
 * Wraps a request of an integer parse type and an X.509 certificate, carried as SEQUENCE {
 * INTEGER, Certificate }. Decoding turns the certificate sequence into an X509CertificateObject
 * through X509CertificateStructure, so callers get a java.security.cert.X509Certificate. Encoding
 * reverses this with getEncoded and ASN1Sequence.getInstance. The value constructor requires a
 * certificate, but a decoded request may lack one.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.x509.X509CertificateStructure;
import fisher.man.jce.provider.X509CertificateObject;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class ParseCertReq extends ASN1Encodable {
    //解析类型
    private DERInteger type;
    //待解析的证书
    private X509Certificate cert;

    /**
     * Only null is rejected; the certificate is stored as given.
     */
    public ParseCertReq(int type,X509Certificate ct) throws IllegalArgumentException{
        if (ct == null) {
            throw new IllegalArgumentException("ct is null");
        }
        this.type = new DERInteger(type);
        cert = ct;
    }

    public ParseCertReq(ASN1Sequence seq) throws IllegalArgumentException {
        Enumeration e = seq.getObjects();
        Object info = e.nextElement();
        if (info != null && info instanceof DERInteger) {
            type = (DERInteger)info;
        } else {
            if (info == null) {
                throw new IllegalArgumentException("info is null");
            } else {
                throw new IllegalArgumentException(info.getClass().getName() + "is illegal object, it should be DERInteger");
            }
        }
        // A sequence holding only the type is accepted and leaves cert null.
        boolean hasElement = e.hasMoreElements();
        if (hasElement) {
            Object ct = e.nextElement();
            // The certificate must arrive as an ASN.1 sequence; an octet string or other element
            // is rejected with IllegalArgumentException.
            if (ct != null && ct instanceof ASN1Sequence) {
                X509CertificateStructure certStructure = X509CertificateStructure.getInstance(ct);
                try {
                    // A structure that cannot become an X509CertificateObject is reported as
                    // IllegalArgumentException.
                    cert = new X509CertificateObject(certStructure);
                } catch (CertificateParsingException ex) {
                    throw new IllegalArgumentException(ct.getClass().getName() + "is illegal object, CertificateParsingException");
                }
            } else {
                if (ct == null) {
                    throw new IllegalArgumentException("ct is null");
                } else {
                    throw new IllegalArgumentException(ct.getClass().getName() + "is illegal object, it should be X509Certificate");
                }
            }
        } else {
            cert = null;
        }
    }

    public int getType(){
        return type.getValue().intValue();
    }

    /**
     * Null for a decoded request whose sequence had no second element.
     */
    public X509Certificate getCert() {
        return cert;
    }

    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(type);
        // a request parsed without a certificate is encoded with the type only
        if (cert != null) {
            // A CertificateEncodingException is swallowed. The encoding then holds the type alone,
            // the same shape as a request without a certificate.
            try {
                v.add(ASN1Sequence.getInstance(cert.getEncoded()));
            } catch (CertificateEncodingException e) {
            }
        }
        return new DERSequence(v);
    }
}
