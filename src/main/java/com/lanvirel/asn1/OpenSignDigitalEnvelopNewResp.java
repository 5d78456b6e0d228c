/*
 * Models a reply of an integer result, the recovered data and two certificate records, one for the
 * signing and one for the encryption certificate. The sender builds it from values and calls
 * toASN1Object, which writes SEQUENCE { result, inData, signCert, encCert } when the result is 0
 * and SEQUENCE { result } otherwise. The receiver passes the decoded sequence to the ASN1Sequence
 * constructor. That constructor reads the elements back in the same order and rebuilds each
 * certificate block, a sequence of seven octet strings, into a CertificateInfo with string fields.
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

public class OpenSignDigitalEnvelopNewResp extends ASN1Encodable {
    // 0表示成功 其他表示不成功
    private DERInteger result;
    /**
     * Recovered data; null after the one-argument constructor or when the decoded sequence held
     * only the result.
     */
    private ASN1OctetString inData;
    // 签名证书信息
    private CertificateInfo signCert;
    // 加密证书信息
    private CertificateInfo encCert;

    /**
     * Sets only the result; inData, signCert and encCert stay null.
     */
    public OpenSignDigitalEnvelopNewResp(int rst) {
        result = new DERInteger(rst);
    }

    /**
     * Only inData is null-checked. Each certificate argument is passed to the
     * CertificateInfo(CertificateInfo) constructor, and the new object is stored rather than the
     * caller's instance.
     */
    public OpenSignDigitalEnvelopNewResp(int rst, byte[] inData, CertificateInfo signCert, CertificateInfo encCert) throws IllegalArgumentException {
        if (inData == null) {
            throw new IllegalArgumentException("inData is null");
        }
        result = new DERInteger(rst);
        this.inData = new DEROctetString(inData);
        this.signCert = new CertificateInfo(signCert);
        this.encCert = new CertificateInfo(encCert);

    }

    /**
     * Result is required, and inData is read when present. The certificate blocks are optional and
     * positional: a single trailing block is always taken as the signing certificate, and encCert
     * stays null.
     */
    public OpenSignDigitalEnvelopNewResp(ASN1Sequence seq) throws IllegalArgumentException {
        Enumeration e = seq.getObjects();
        Object rst = e.nextElement();
        if (rst != null && rst instanceof DERInteger) {
            result = (DERInteger) rst;
        } else {
            if (rst == null) {
                throw new IllegalArgumentException("rst is null");
            } else {
                throw new IllegalArgumentException(rst.getClass().getName() + "is illegal object, it should be DERInteger");
            }
        }
        if (e.hasMoreElements()) {
            Object inData = e.nextElement();
            if (inData != null) {
                // The cast is unchecked, so a non-octet-string second element throws
                // ClassCastException.
                this.inData = (ASN1OctetString) inData;
            } else {
                throw new IllegalArgumentException("inData is null");
            }
        }
        if (e.hasMoreElements()) {
            signCert = new CertificateInfo();
            // The block must be a DERSequence or the cast throws ClassCastException. It also needs
            // at least seven elements, because each nextElement below is unconditional and a
            // shorter block throws NoSuchElementException.
            Enumeration e1 = ((DERSequence) e.nextElement()).getObjects();
            Object certDN = e1.nextElement();
            // A present element of another type is skipped and the field keeps its default. It
            // still uses up its position, so the later fields stay aligned.
            if (certDN != null && certDN instanceof ASN1OctetString) {
                // new String(byte[]) decodes with the platform default charset; with UTF-8 the
                // octets 0x43 0x4E give "CN".
                signCert.certDN = new String(((ASN1OctetString) certDN).getOctets());
            }
            Object issuerDN = e1.nextElement();
            if (issuerDN != null && issuerDN instanceof ASN1OctetString) {
                signCert.issuerDN = new String(((ASN1OctetString) issuerDN).getOctets());
            }
            Object certSN = e1.nextElement();
            if (certSN != null && certSN instanceof ASN1OctetString) {
                signCert.certSN = new String(((ASN1OctetString) certSN).getOctets());
            }
            Object validBegin = e1.nextElement();
            if (validBegin != null && validBegin instanceof ASN1OctetString) {
                signCert.validBegin = new String(((ASN1OctetString) validBegin).getOctets());
            }
            Object validEnd = e1.nextElement();
            if (validEnd != null && validEnd instanceof ASN1OctetString) {
                signCert.validEnd = new String(((ASN1OctetString) validEnd).getOctets());
            }
            Object keyUsage = e1.nextElement();
            if (keyUsage != null && keyUsage instanceof ASN1OctetString) {
                signCert.keyUsage = new String(((ASN1OctetString) keyUsage).getOctets());
            }
            Object certType = e1.nextElement();
            if (certType != null && certType instanceof ASN1OctetString) {
                signCert.certType = new String(((ASN1OctetString) certType).getOctets());
            }
        }
        // Read exactly like the signing block, but only when a fourth element exists, so a
        // three-element sequence leaves encCert null.
        if (e.hasMoreElements()) {
            encCert = new CertificateInfo();
            Enumeration e2 = ((DERSequence) e.nextElement()).getObjects();
            Object certDN = e2.nextElement();
            if (certDN != null && certDN instanceof ASN1OctetString) {
                encCert.certDN = new String(((ASN1OctetString) certDN).getOctets());
            }
            Object issuerDN = e2.nextElement();
            if (issuerDN != null && issuerDN instanceof ASN1OctetString) {
                encCert.issuerDN = new String(((ASN1OctetString) issuerDN).getOctets());
            }
            Object certSN = e2.nextElement();
            if (certSN != null && certSN instanceof ASN1OctetString) {
                encCert.certSN = new String(((ASN1OctetString) certSN).getOctets());
            }
            Object validBegin = e2.nextElement();
            if (validBegin != null && validBegin instanceof ASN1OctetString) {
                encCert.validBegin = new String(((ASN1OctetString) validBegin).getOctets());
            }
            Object validEnd = e2.nextElement();
            if (validEnd != null && validEnd instanceof ASN1OctetString) {
                encCert.validEnd = new String(((ASN1OctetString) validEnd).getOctets());
            }
            Object keyUsage = e2.nextElement();
            if (keyUsage != null && keyUsage instanceof ASN1OctetString) {
                encCert.keyUsage = new String(((ASN1OctetString) keyUsage).getOctets());
            }
            Object certType = e2.nextElement();
            if (certType != null && certType instanceof ASN1OctetString) {
                encCert.certType = new String(((ASN1OctetString) certType).getOctets());
            }
        }
    }

    public int getResult() {
        return result.getValue().intValue();
    }

    public byte[] getInData() {
        return inData.getOctets();
    }

    /**
     * Returns the stored record itself, so changes made through it appear in a later toASN1Object
     * encoding.
     */
    public CertificateInfo getSignCert() {
        return signCert;
    }

    public CertificateInfo getEncCert() {
        return encCert;
    }

    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(result);
        // Example: result 0 gives a four-element sequence; result 3 gives SEQUENCE { 3 }, which
        // the sequence constructor reads back with inData, signCert and encCert all null.
        if (result.getValue().intValue() == 0) {
            v.add(inData);
            v.add(signCert);
            v.add(encCert);
        }
        return new DERSequence(v);
    }
}
